package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stand-in for the Play Billing client (shrunk names), written from the callers: there is no store
 * here, so the app stays unpaid. An owned purchase: c is its parsed JSON
 * (productId, purchaseToken, purchaseState, acknowledged, ...).
 */
public class Purchase {
    public final JSONObject c;

    public Purchase(String json) throws JSONException {
        this.c = new JSONObject(json);
    }

    /** The purchase token. */
    public String a() {
        return c.optString("purchaseToken");
    }

    /** The answer to a purchases query: a holds the purchases. */
    public static class a_2 {
        public List<Purchase> a;
    }
}
