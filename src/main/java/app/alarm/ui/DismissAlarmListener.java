package app.alarm.ui;

import android.content.DialogInterface;

public final class DismissAlarmListener implements DialogInterface.OnClickListener {
    public final ConfirmDialogFragment dialog;

    /**
     * Only calls Z. The dialog's listener gets no callback for this button.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.dialog.Z(false, false);
    }

    public DismissAlarmListener(ConfirmDialogFragment dialog) {
        this.dialog = dialog;
    }
}
