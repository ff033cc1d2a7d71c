package app.alarm.ui;

import android.content.DialogInterface;

public final class CancelAlarmListener implements DialogInterface.OnClickListener {
    public final ConfirmDialogFragment dialog;

    /**
     * Only reports the negative click. Unlike DismissAlarmListener, dismiss is not called.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ConfirmDialogFragment dialog = this.dialog;
        dialog.listener.onDialogNegativeClick(dialog);
    }

    public CancelAlarmListener(ConfirmDialogFragment dialog) {
        this.dialog = dialog;
    }
}
