package c.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.concurrent.Callable;

/*
 * Stand-in for the Play Billing client (shrunk names), written from the callers: there is no store
 * here, so the app stays unpaid. The acknowledge request: the purchase with
 * the token is marked acknowledged, and the listener hears 0.
 */
public class e0 implements Callable<Void> {
    public final a_2 params;
    public final b_2 listener;

    public e0(d_2 client, a_2 params, b_2 listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Void call() throws Exception {
        for (List<Purchase> owned : d_2.purchases.values()) {
            for (Purchase purchase : owned) {
                if (params.a.equals(purchase.a())) {
                    purchase.c.put("acknowledged", true);
                }
            }
        }
        listener.a(u.k);
        return null;
    }
}
