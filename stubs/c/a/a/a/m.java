package c.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

/*
 * Stand-in for the Play Billing client (shrunk names), written from the callers: there is no store
 * here, so the app stays unpaid. The buy request: with no store it
 * always answers 3 (BILLING_UNAVAILABLE) and holds no buy intent.
 */
public class m implements Callable<Bundle> {

    public m(d_2 client, SkuDetails sku, String skuType) {
    }

    @Override
    public Bundle call() {
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", 3);
        return response;
    }
}
