/*
 * Hosts the premium purchase screen. onCreate builds the billing client from c.c.a.b.a_2.l, starts
 * its connection and sets up the product list. o receives a result code and a purchase list and
 * hands each purchase to handlePurchase, which either requests acknowledgement through the client,
 * with purchaseListener receiving the outcome, or swaps the product list for the premium text.
 */
package one.clock.alarmclock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.a.a.a.c_2;
import c.a.a.a.d_2;
import c.a.a.a.e0;
import c.a.a.a.f0;
import c.a.a.a.g_2;
import c.a.a.a.j;
import c.a.a.a.u;

import com.android.billingclient.api.Purchase;

import app.alarm.ui.StartConnectionListener;
import app.alarm.ui.SubscribeAckListener;

import java.util.List;

public class SubscribeActivity extends AppCompatActivity implements j {

    public RecyclerView productsRecycler;
    public c_2 billingClient;
    public TextView premiumText;
    public c.a.a.a.b_2 purchaseListener;

    /**
     * A purchaseState other than 4, including a missing one (default 1), maps to 1 and is
     * processed; 4 maps to 2 and the purchase is skipped. A missing "acknowledged" field defaults
     * to true, so such a purchase shows the premium view without an acknowledge call.
     */
    public final void handlePurchase(Purchase purchase) {
        StringBuilder sb = new StringBuilder(premiumText.getText());
        // purchase state 1 means the purchase is completed
        if ((purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1) {
            if (!purchase.c.optBoolean("acknowledged", true)) {
                String purchaseToken = purchase.a();
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                // Each failed check below passes one fixed result from u (l, i or b) to listener
                // and returns; when g, given a 30000 ms limit, returns null, clientImpl.f()
                // supplies the reported result instead.
                c.a.a.a.a_2 params = new c.a.a.a.a_2();
                params.a = purchaseToken;
                c_2 client = billingClient;
                c.a.a.a.b_2 listener = purchaseListener;

                d_2 clientImpl = (d_2) client;

                if (!clientImpl.a()) {
                    g_2 p = u.l;
                    listener.a(p);
                    return;
                }
                if (TextUtils.isEmpty(params.a)) {
                    c.c.a.a.a.a.a_2.b("BillingClient", "Please provide a valid purchase token.");
                    g_2 p = u.i;
                    listener.a(p);
                    return;
                }
                if (!clientImpl.l) {
                    g_2 p = u.b;
                    listener.a(p);
                    return;
                }
                if (clientImpl.g(new e0(clientImpl, params, listener), 30000L, new f0(listener)) == null) {
                    g_2 p = clientImpl.f();
                    listener.a(p);
                }
            } else {
                productsRecycler.setVisibility(View.GONE);
                premiumText.setVisibility(View.VISIBLE);
                premiumText.setText(R.string.premium_txt);
            }
        }
    }

    @Override
    public void o(g_2 billingResult, List<Purchase> list) {
        if (billingResult.a == 0 && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (billingResult.a == 1) {
            Toast.makeText(SubscribeActivity.this, "User ha been cancelled", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(SubscribeActivity.this, "Error " + billingResult.a, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        // purchaseListener exists before the client is built, so any acknowledgement started from
        // handlePurchase has a listener.
        purchaseListener = new SubscribeAckListener(this);
        billingClient = c.c.a.b.a_2.l(this, this);
        billingClient.d(new StartConnectionListener(this));
        premiumText = findViewById(R.id.txt_premium);
        Button loadAllProduct = findViewById(R.id.btn_load_product);
        productsRecycler = findViewById(R.id.recycler_product);
        // recycle view status
        productsRecycler.setHasFixedSize(true);
        // Orientation 1 is LinearLayoutManager.VERTICAL, and the divider takes that same
        // orientation from the manager.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, 1, false);
        productsRecycler.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, linearLayoutManager.getOrientation());
        productsRecycler.addItemDecoration(dividerItemDecoration);
    }
}
