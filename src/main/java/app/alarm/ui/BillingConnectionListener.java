/*
 * Reacts to results delivered through c.a.a.a.e_2 by showing toasts. On a result whose code a is
 * 0, it also reads the client's "inapp" purchases and hands them to the activity.
 */
package app.alarm.ui;

import android.widget.Toast;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class BillingConnectionListener implements c.a.a.a.e_2 {

    public final PurchaseItemActivity activity;

    public BillingConnectionListener(PurchaseItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(c.a.a.a.g_2 billingResult) {
        // Code 0 is the only path that reads purchases; any other code is shown in the toast.
        if (billingResult.a == 0) {
            Toast.makeText(activity, "Success to connect billing", Toast.LENGTH_SHORT).show();
            List<Purchase> onPurchases = activity.billingClient.b("inapp").a;
            activity.handlePurchases(onPurchases);
        } else {
            Toast.makeText(activity, "Error code: " + billingResult.a, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void a() {
        Toast.makeText(activity, "You are disconnected from Billing Service", Toast.LENGTH_SHORT).show();
    }
}
