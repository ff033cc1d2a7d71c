package b.m;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

/**
 * androidx.lifecycle.MutableLiveData in shrunk form: d() is getValue, i(T) is setValue and
 * e(owner, observer) is observe.
 */
public class q<T> extends MutableLiveData<T> {

    public q() {
        super();
    }

    public q(T value) {
        super(value);
    }

    public T d() {
        return getValue();
    }

    public void i(T value) {
        setValue(value);
    }

    @SuppressWarnings("unchecked")
    public void e(LifecycleOwner owner, r observer) {
        observe(owner, observer);
    }
}
