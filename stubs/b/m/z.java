package b.m;

import androidx.lifecycle.ViewModel;

/**
 * androidx.lifecycle.ViewModel in shrunk form: the app's view models extend this name.
 */
public abstract class z extends ViewModel {
}
