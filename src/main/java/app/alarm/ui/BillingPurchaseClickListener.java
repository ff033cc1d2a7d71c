/*
 * On tap, and only when the billing client's a() returns true, asks the client through c for
 * details of eleven fixed "inapp" product ids. A result code of 0 fills the activity's product
 * list with a ProductAdapter over the returned details; any other code shows a toast.
 */
package app.alarm.ui;

import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.SkuDetails;

import app.alarm.billing.ProductAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingPurchaseClickListener implements View.OnClickListener {

    public final PurchaseItemActivity activity;

    public BillingPurchaseClickListener(PurchaseItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When a() is false the tap does nothing and no message is shown.
        if (activity.billingClient.a()) {

            // Ids are "purchase" followed by "purchase1" to "purchase10", eleven in all; adding a
            // product means adding its id here.
            String[] skuArray = {
                    "purchase",
                    "purchase1",
                    "purchase2",
                    "purchase3",
                    "purchase4",
                    "purchase5",
                    "purchase6",
                    "purchase7",
                    "purchase8",
                    "purchase9",
                    "purchase10"
            };
            ArrayList<String> productIds = new ArrayList<>(Arrays.asList(skuArray));
            c.a.a.a.k params = new c.a.a.a.k();
            params.a = "inapp";
            params.b = productIds;

            activity.billingClient.c(params, new c.a.a.a.l() {
                @Override
                public void a(c.a.a.a.g_2 billingResult, List<SkuDetails> skuDetailsList) {
                    if (billingResult.a == 0) {
                        ProductAdapter im = new ProductAdapter(activity, skuDetailsList, activity.billingClient);
                        activity.productList.setAdapter(im);
                    } else {
                        Toast.makeText(activity, "Error code: " + billingResult.a, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }
}
