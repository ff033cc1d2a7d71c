package c.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

/*
 * Stand-in for the Play Billing client (shrunk names), written from the callers: there is no store
 * here, so the app stays unpaid. Purchase flow parameters, as ProductAdapter fills them.
 */
public class f_2 {
    public boolean a;
    public String b;
    public String c;
    public String d;
    public String e;
    public int f;
    public ArrayList<SkuDetails> g;
    public boolean h;
}
