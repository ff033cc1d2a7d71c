package app.alarm.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import one.clock.alarmclock.R;

/**
 * Asks whether the edited alarm is saved, discarded or edited further. The host context must
 * implement DialogListener; it is taken in C and dropped in G.
 */
public class ConfirmDialogFragment extends b.k.b.c_2 {

    public DialogListener listener;

    @Override
    public void C(Context context) {
        super.C(context);
        // The host must implement DialogListener, or the cast fails here rather than on a click.
        listener = (DialogListener) context;
    }

    @Override
    public void G() {
        super.G();
        listener = null;
    }

    @Override
    public Dialog a0(Bundle savedInstanceState) {
        // Positive saves, negative discards, neutral only closes the dialog.
        return new AlertDialog.Builder(Q())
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
