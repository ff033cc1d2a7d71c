/*
 * On a result whose status a is 0, fills the subscribe screen's product list with a ProductAdapter
 * built from the returned details and the activity's billingClient. Any other status shows a toast
 * with that value.
 */
package app.alarm.ui;

import android.widget.Toast;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

import app.alarm.billing.ProductAdapter;
import one.clock.alarmclock.SubscribeActivity;

public class SkuDetailsListener implements c.a.a.a.l {

    public final SubscribeActivity activity;

    public SkuDetailsListener(SubscribeActivity context) {
        this.activity = context;
    }


    @Override
    public void a(c.a.a.a.g_2 result, List<SkuDetails> skuDetails) {
        if(result.a == 0) {
            ProductAdapter adapter = new ProductAdapter(this.activity, skuDetails, activity.billingClient);
            activity.productsRecycler.setAdapter(adapter);
        }
        else {
            Toast.makeText(this.activity, "Error: " + result.a, Toast.LENGTH_SHORT).show();
        }
    }
}
