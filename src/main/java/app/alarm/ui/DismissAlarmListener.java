package app.alarm.ui;

import android.content.DialogInterface;

public final class DismissAlarmListener implements DialogInterface.OnClickListener {
    public final ConfirmDialogFragment dialog;

    /**
     * Only calls dismiss. The dialog's listener gets no callback for this button.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.dialog.dismiss();
    }

    public DismissAlarmListener(ConfirmDialogFragment dialog) {
        this.dialog = dialog;
    }
}
