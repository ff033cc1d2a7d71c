package c.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.concurrent.Callable;

/*
 * Stand-in for the Play Billing client (shrunk names), written from the callers: there is no store
 * here, so the app stays unpaid. The consume request: the purchase with the
 * token is no longer owned, and the listener hears 0.
 */
public class a0 implements Callable<Void> {
    public final h_2 params;
    public final i listener;

    public a0(d_2 client, h_2 params, i listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Void call() {
        for (List<Purchase> owned : d_2.purchases.values()) {
            owned.removeIf(purchase -> params.a.equals(purchase.a()));
        }
        listener.a(u.k, params.a);
        return null;
    }
}
