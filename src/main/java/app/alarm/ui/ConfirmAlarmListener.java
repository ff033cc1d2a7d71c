package app.alarm.ui;

import android.content.DialogInterface;

public final class ConfirmAlarmListener implements DialogInterface.OnClickListener {
    public final ConfirmDialogFragment dialog;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The positive callback always runs before dismiss. Keep this order when editing.
        this.dialog.listener.onDialogPositiveClick(this.dialog);
        this.dialog.dismiss();
    }

    public ConfirmAlarmListener(ConfirmDialogFragment dialog) {
        this.dialog = dialog;
    }
}
