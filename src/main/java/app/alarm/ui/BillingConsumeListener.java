/*
 * Receives a result and purchase token from the billing client and shows a short toast only when
 * the result's code a is 0.
 */
package app.alarm.ui;

import android.widget.Toast;

public class BillingConsumeListener implements c.a.a.a.i {

    public final PurchaseItemActivity activity;

    public BillingConsumeListener(PurchaseItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(c.a.a.a.g_2 billingResult, String purchaseToken) {
        if (billingResult.a == 0) {
            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
        }
    }
}
