package app.alarm.ui;

import android.content.DialogInterface;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final ConfirmDialogFragment dialog;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The positive callback fires before dismiss, the same order as in ConfirmAlarmListener.
        this.dialog.listener.onDialogPositiveClick(this.dialog);
        this.dialog.dismiss();
    }

    public ConfirmDialogListener(ConfirmDialogFragment dialog) {
        this.dialog = dialog;
    }
}
