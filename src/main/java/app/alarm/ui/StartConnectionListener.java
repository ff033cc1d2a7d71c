/*
 * Reacts to the result passed to b. When its code a is 0, it requests details for the two
 * subscription ids and hands each owned subscription to the activity. Any other code, and any call
 * to a, only shows a short toast.
 */
package app.alarm.ui;

import android.widget.Toast;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import one.clock.alarmclock.SubscribeActivity;

public class StartConnectionListener implements c.a.a.a.e_2 {

    public final SubscribeActivity activity;

    public StartConnectionListener(SubscribeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(c.a.a.a.g_2 billingResult) {
        // On a successful connection, the subscriptions are listed through SkuDetailsListener and
        // each subscription already owned is passed to handlePurchase.
        if (billingResult.a == 0) {
            c.a.a.a.k params = new c.a.a.a.k();
            params.a = "subs";
            // Both ids are wrapped in an ArrayList, so the params object gets its own list rather
            // than the fixed-size one from Arrays.asList.
            params.b = new ArrayList<>(Arrays.asList("subscribe_monthly", "subscribe_yearly"));
            activity.billingClient.c(params, new SkuDetailsListener(activity));
            // Purchases are handled in the order the returned list gives them, one handlePurchase
            // call each.
            List<Purchase> ownedSubscriptions = activity.billingClient.b("subs").a;
            for (Purchase purchase : ownedSubscriptions) {
                activity.handlePurchase(purchase);
            }
        } else {
            // The raw code number is shown, so a non-zero result can be told apart on screen.
            Toast.makeText(activity, "Error code: " + billingResult.a, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void a() {
        Toast.makeText(activity, "You are disconnected from Billing Service", Toast.LENGTH_SHORT).show();
    }
}
