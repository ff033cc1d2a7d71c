package b.m;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * androidx.lifecycle.ViewModelProvider in shrunk form: a(Class) is get.
 */
public class a0 extends ViewModelProvider {

    public a0(ViewModelStoreOwner owner) {
        super(owner);
    }

    public <T extends ViewModel> T a(Class<T> modelClass) {
        return get(modelClass);
    }
}
