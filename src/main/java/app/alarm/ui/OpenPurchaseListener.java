/*
 * Starts the purchase screen from the about screen on every tap of the view it is attached to.
 */
package app.alarm.ui;

import android.content.Intent;
import android.view.View;

public class OpenPurchaseListener implements View.OnClickListener {

    public final AboutActivity aboutActivity;

    public OpenPurchaseListener(AboutActivity activity) {
        this.aboutActivity = activity;
    }

    @Override
    public void onClick(View v) {
        aboutActivity.startActivity(new Intent(aboutActivity, PurchaseItemActivity.class));
    }
}
