/*
 * Shows the purchase screen, creates billingClient with this activity passed as both arguments,
 * and gives it a BillingConnectionListener. Results come back through o, and when the status is 0,
 * handlePurchases receives them. There, each purchase whose product id is "purchase" has its token
 * sent for consumption, with purchaseHandler receiving the outcome. Every product id is appended
 * to the premium text, which is then shown.
 */
package app.alarm.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.concurrent.Future;

import one.clock.alarmclock.R;

public class PurchaseItemActivity extends AppCompatActivity implements c.a.a.a.j {

    public Button loadButton;
    public RecyclerView productList;
    public TextView premiumText;

    public c.a.a.a.i purchaseHandler;

    public c.a.a.a.c_2 billingClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_item);
        // Must be created before any purchase result arrives and must stay a
        // BillingConsumeListener, because handlePurchases casts it to that type.
        purchaseHandler = new BillingConsumeListener(this);
        billingClient = c.c.a.b.a_2.l(this, this);
        billingClient.d(new BillingConnectionListener(this));
        this.premiumText = findViewById(R.id.txt_premium);
        this.loadButton = findViewById(R.id.btn_load_product);
        this.productList = findViewById(R.id.recycler_product);
        productList.setHasFixedSize(true);
        // The 1 matches LinearLayoutManager.VERTICAL, and the divider reads its orientation back
        // from the manager, so the two always agree.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
        productList.setLayoutManager(layoutManager);
        productList.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(this, layoutManager.getOrientation()));
        loadButton.setOnClickListener(new BillingPurchaseClickListener(this));
    }

    @Override
    public void o(c.a.a.a.g_2 result, List<Purchase> purchases) {
        // A status of 0 with a null list falls through to the error toast, as does any status
        // other than 0 or 1.
        if(result.a == 0 && purchases != null) {
            handlePurchases(purchases);
        }
        else if(result.a == 1) {
            Toast.makeText(this, "User ha been cancelled", Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(this, "Error " + result.a, Toast.LENGTH_SHORT).show();
        }
    }

    public final void handlePurchases(List<Purchase> purchases) {
        // Starts from the text already shown, so each call appends to it; with "Premium" shown and
        // one purchase of product "purchase", the text becomes "Premium", "purchase" and an empty
        // line.
        StringBuilder purchaseInfoBuilder = new StringBuilder(premiumText.getText());
        for (Purchase purchase: purchases) {
            if(purchase.c.optString("productId").equals("purchase")) {
                // consume the purchased product
                String purchaseToken = purchase.a();
                // A null token throws out of the loop before setText runs, so nothing from this
                // call is shown.
                if(purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                c.a.a.a.h_2 consumeParams = new c.a.a.a.h_2();
                consumeParams.a = purchaseToken;
                c.a.a.a.c_2 billingClient = this.billingClient;
                c.a.a.a.i purchaseHandler = this.purchaseHandler;
                c.a.a.a.d_2 client = (c.a.a.a.d_2)billingClient;
                // When client.a() returns false, the handler's a is called at once with the fixed
                // result u.l and the token, and client.g is not reached.
                if (!client.a()) {
                    c.a.a.a.g_2 errorResult = c.a.a.a.u.l;
                    String purchaseToken1 = consumeParams.a;
                    ((BillingConsumeListener) purchaseHandler).a(errorResult, purchaseToken1);
                }
                else if ((Future) client.g(new c.a.a.a.a0(client, consumeParams, purchaseHandler), 30000L, new c.a.a.a.b0(purchaseHandler, consumeParams)) == null) {
                    c.a.a.a.g_2 errorResult = client.f();
                    String purchaseToken1 = consumeParams.a;
                    ((BillingConsumeListener) purchaseHandler).a(errorResult, purchaseToken1);
                }
            }
            // Runs for every purchase, whether or not it was sent for consumption.
            purchaseInfoBuilder.append("\n" + purchase.c.optString("productId"));
            purchaseInfoBuilder.append("\n");
        }
        premiumText.setText(purchaseInfoBuilder.toString());
        premiumText.setVisibility(View.VISIBLE);
    }
}
