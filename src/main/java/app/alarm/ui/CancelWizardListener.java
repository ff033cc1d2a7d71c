/*
 * Passes a negative click on the confirm dialog to the dialog's listener, without calling dismiss
 * itself.
 */
package app.alarm.ui;

import android.content.DialogInterface;

public final class CancelWizardListener implements DialogInterface.OnClickListener {
    public final ConfirmDialogFragment dialog;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ConfirmDialogFragment dialog = this.dialog;
        // Throws if the dialog's listener field is null.
        dialog.listener.onDialogNegativeClick(dialog);
    }

    public CancelWizardListener(ConfirmDialogFragment dialog) {
        this.dialog = dialog;
    }
}
