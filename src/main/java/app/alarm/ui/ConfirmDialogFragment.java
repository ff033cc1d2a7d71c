package app.alarm.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import one.clock.alarmclock.R;

/**
 * Asks whether the edited alarm is saved, discarded or edited further. The host context must
 * implement DialogListener; it is taken in onAttach and dropped in onDetach.
 */
public class ConfirmDialogFragment extends DialogFragment {

    public DialogListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement DialogListener, or the cast fails here rather than on a click.
        listener = (DialogListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Positive saves, negative discards, neutral only closes the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.confirmDialog_title)
                .setMessage(R.string.confirmDialog_message)
                .setPositiveButton(R.string.confirmDialog_save, new ConfirmAlarmListener(this))
                .setNegativeButton(R.string.confirmDialog_discard, new CancelWizardListener(this))
                .setNeutralButton(R.string.confirmDialog_keepEditing, new DismissAlarmListener(this))
                .create();
    }

    /**
     * The host's contract: positive is save, negative is discard.
     */
    public interface DialogListener {
        void onDialogPositiveClick(ConfirmDialogFragment dialog);
        void onDialogNegativeClick(ConfirmDialogFragment dialog);
    }
}
