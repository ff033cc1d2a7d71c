package c.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.List;

/*
 * Stand-in for the Play Billing client (shrunk names), written from the callers: there is no store
 * here, so the app stays unpaid. Told of purchase updates.
 */
public interface j {
    void o(g_2 billingResult, List<Purchase> purchases);
}
