package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stand-in for the Play Billing client (shrunk names), written from the callers: there is no store
 * here, so the app stays unpaid. A product's details: a is its JSON, b the
 * parsed object (productId, type, title, description, price, skuPackageName, ...).
 */
public class SkuDetails {
    public final String a;
    public final JSONObject b;

    public SkuDetails(String json) throws JSONException {
        this.a = json;
        this.b = new JSONObject(json);
    }

    /** The product id. */
    public String a() {
        return b.optString("productId");
    }

    /** The type: "inapp" or "subs". */
    public String b() {
        return b.optString("type");
    }

    /** The package name, empty when none is given. */
    public String c() {
        return b.optString("skuPackageName");
    }
}
