package c.a.a.a;

import com.android.billingclient.api.Purchase;

/*
 * Stand-in for the Play Billing client (shrunk names), written from the callers: there is no store
 * here, so the app stays unpaid. The billing client as the app calls it; d_2 answers.
 */
public abstract class c_2 {

    /** True once the connection is made. */
    public abstract boolean a();

    /** The owned purchases of a type ("inapp" or "subs"). */
    public abstract Purchase.a_2 b(String type);

    /** Asks for the details of the products named in params; the answer goes to listener. */
    public abstract void c(k params, l listener);

    /** Makes the connection; the answer goes to listener. */
    public abstract void d(e_2 listener);
}
