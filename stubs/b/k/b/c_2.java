package b.k.b;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * androidx.fragment.app.DialogFragment in shrunk form: C(Context) is onAttach, G() onDetach,
 * a0(Bundle) onCreateDialog, Q() requireContext and Z(allowStateLoss, fromOnDismiss) dismisses.
 */
public class c_2 extends DialogFragment {

    public void C(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onAttach(Context context) {
        C(context);
    }

    public void G() {
        super.onDetach();
    }

    @Override
    public final void onDetach() {
        G();
    }

    public Dialog a0(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return a0(savedInstanceState);
    }

    public final Context Q() {
        return requireContext();
    }

    public final void Z(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }
}
