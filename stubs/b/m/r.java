package b.m;

/**
 * androidx.lifecycle.Observer in shrunk form: a(Object) is onChanged.
 */
public interface r<T> extends androidx.lifecycle.Observer<T> {

    void a(Object value);

    @Override
    default void onChanged(T value) {
        a(value);
    }
}
