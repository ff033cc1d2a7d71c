package c.a.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/*
 * Stand-in for the Play Billing client (shrunk names), written from the callers: there is no store
 * here, so the app stays unpaid. The client: the connection always succeeds (0), every
 * feature is supported, and a buy request answers 3 (BILLING_UNAVAILABLE), so no purchase ever
 * completes.
 */
public class d_2 extends c_2 {

    /**
     * The store of the stand-in, empty as it comes: no products and no purchases. Only a test's own
     * call adds to them. purchases holds the owned purchases by type ("inapp" or "subs").
     */
    public static final List<SkuDetails> products = new ArrayList<>();
    public static final HashMap<String, List<Purchase>> purchases = new HashMap<>();

    public String b = "stand-in";
    /** Holds the listener told of purchase updates, as d.b.a. */
    public w d;
    public Context e;
    // Features: subscriptions, subscription update, extra buy params, acknowledge and pending
    // purchases, offer id tokens, package names, several products at once, pending purchases asked.
    public boolean h = true;
    public boolean i = true;
    public boolean k = true;
    public boolean l = true;
    public boolean n = true;
    public boolean o = true;
    public boolean p = true;
    public boolean q = false;
    public boolean connected;

    public d_2(Context context, j listener) {
        this.e = context.getApplicationContext();
        this.d = new w(new x(listener));
    }

    @Override
    public boolean a() {
        return connected;
    }

    @Override
    public Purchase.a_2 b(String type) {
        Purchase.a_2 result = new Purchase.a_2();
        result.a = new ArrayList<>(purchases.getOrDefault(type, Collections.emptyList()));
        return result;
    }

    /**
     * Answers at once with the added products of params.a's type whose ids are in params.b.
     */
    @Override
    public void c(k params, l listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : products) {
            if (details.b().equals(params.a) && params.b.contains(details.a())) {
                found.add(details);
            }
        }
        listener.a(u.k, found);
    }

    /**
     * The connection succeeds. It is answered on the main thread once the caller's current work is
     * done, as the callers set up their views after asking for it.
     */
    @Override
    public void d(final e_2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                listener.b(u.k);
            }
        });
    }

    /** The result when a request could not be run. */
    public g_2 f() {
        return connected ? u.m : u.l;
    }

    /**
     * Runs the request at once on the caller's thread: there is no store to wait for, so timeout
     * and onTimeout are not used.
     */
    public Future<?> g(Callable<?> request, long timeout, Runnable onTimeout) {
        FutureTask<?> task = new FutureTask<>(request);
        task.run();
        return task;
    }
}
