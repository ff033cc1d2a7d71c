package c.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

/*
 * Stand-in for the Play Billing client (shrunk names), written from the callers: there is no store
 * here, so the app stays unpaid. The buy request with extra params: with no store it
 * always answers 3 (BILLING_UNAVAILABLE) and holds no buy intent.
 */
public class l0 implements Callable<Bundle> {

    public l0(d_2 client, int apiVersion, SkuDetails sku, String skuType, f_2 params, Bundle extras) {
    }

    @Override
    public Bundle call() {
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", 3);
        return response;
    }
}
