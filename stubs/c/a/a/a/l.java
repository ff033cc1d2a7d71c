package c.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/*
 * Stand-in for the Play Billing client (shrunk names), written from the callers: there is no store
 * here, so the app stays unpaid. Told of the product details asked for.
 */
public interface l {
    void a(g_2 billingResult, List<SkuDetails> skuDetails);
}
