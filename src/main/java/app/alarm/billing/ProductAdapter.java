/*
 * Lists SkuDetails products as RecyclerView rows and, when a row is tapped, runs a purchase
 * request for that one product on the tapping thread. onBindViewHolder fills three text views from
 * each product's JSON fields and attaches a ProductClickHandler, which gives the holder's onClick
 * a route back to this adapter. onClick checks the single-SKU list, fills f_2 flow parameters and
 * tests the client's capability flags. It then builds a Bundle of extras, waits up to 5000 ms on
 * the Future from clientImpl.g and starts ProxyBillingActivity with the returned BUY_INTENT. Each
 * path through the launch block leaves a g_2 result, and its a field selects the toast shown at
 * the end.
 */
package app.alarm.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.alarm.listener.ItemClickListener;

import androidx.appcompat.app.AppCompatActivity;

import c.a.a.a.c_2;
import c.a.a.a.d_2;
import c.a.a.a.f_2;
import c.a.a.a.g_2;
import c.a.a.a.l0;
import c.a.a.a.m;
import c.a.a.a.m0;
import c.a.a.a.u;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import one.clock.alarmclock.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows products as rows and starts a purchase for the tapped row through billingClient, with host
 * as the launching activity. products is read live, so changes to that list show in getItemCount() and in
 * later taps.
 */
public class ProductAdapter extends RecyclerView.Adapter {
    /**
     * Cast to d_2 in onClick, where its flags and fields decide which checks pass and how the
     * request is built.
     */
    public c_2 billingClient;
    /**
     * Indexed by position both at bind and at click; a null entry makes a tap throw
     * IllegalArgumentException.
     */
    public List<SkuDetails> products;
    /**
     * Serves as the Activity that starts ProxyBillingActivity, as the context for toasts and
     * inflation, and as the source of the launching intent that is read for PROXY_PACKAGE.
     */
    public AppCompatActivity host;

    public ProductAdapter(AppCompatActivity host, List<SkuDetails> products, c_2 billingClient) {
        this.host = host;
        this.products = products;
        this.billingClient = billingClient;
    }

    @Override
    public int getItemCount() {
        return this.products.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductViewHolder productViewHolder = (ProductViewHolder) holder;
        // optString returns an empty string for a missing key, so a product without a title shows
        // a blank field instead of failing.
        productViewHolder.txt_product_name.setText(this.products.get(position).b.optString("title"));
        productViewHolder.txt_description.setText(this.products.get(position).b.optString("description"));
        productViewHolder.txt_price.setText(this.products.get(position).b.optString("price"));
        // A new handler is created on each bind and holds only this adapter. onClick casts
        // clickListener back to it to reach products, billingClient and host, so a tap depends on
        // this bind having run.
        productViewHolder.clickListener = new ProductClickHandler(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the layout must
        // contain the three ids that the holder looks up.
        return new ProductViewHolder(LayoutInflater.from(host.getBaseContext()).inflate(R.layout.layout_product_display, parent, false));
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ItemClickListener clickListener;
        public TextView txt_description;
        public TextView txt_product_name;
        public TextView txt_price;

        public ProductViewHolder(View itemView) {
            super(itemView);
            txt_description = itemView.findViewById(R.id.txt_description);
            txt_product_name = itemView.findViewById(R.id.txt_product_name);
            txt_price = itemView.findViewById(R.id.txt_price);
            // The holder is its own click listener, so a tap anywhere in the row runs onClick
            // below.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            ItemClickListener listener = this.clickListener;
            // The position is read at tap time, so it indexes the products list as it stands now,
            // not as it was at bind.
            int position = getAdapterPosition();
            ProductClickHandler handler = (ProductClickHandler) listener;
            // The handler's adapter supplies the products list, and the value from getAdapterPosition() indexes it.
            SkuDetails selected = handler.adapter.products.get(position);
            // The request carries exactly one SKU: the tapped product.
            ArrayList<SkuDetails> skuList = new ArrayList<>();
            skuList.add(selected);

            // Validate the purchase parameters
            if (skuList.isEmpty()) {
                throw new IllegalArgumentException("SkuDetails must be provided.");
            }
            // Each entry is checked for null, so a null product ends the tap with
            // IllegalArgumentException before any client call is made.
            int skuCount = skuList.size();
            for (int index = 0; index < skuCount; index++) {
                if (skuList.get(index) == null) {
                    throw new IllegalArgumentException("SKU cannot be null.");
                }
            }
            // Mixed lists are accepted when either side is play_pass_subs; otherwise every entry
            // must match the first in b() and in c().
            if (skuList.size() > 1) {
                SkuDetails first = skuList.get(0);
                String firstType = first.b();
                int typeCount = skuList.size();
                for (int index = 0; index < typeCount; index++) {
                    SkuDetails other = skuList.get(index);
                    if (!firstType.equals("play_pass_subs") && !other.b().equals("play_pass_subs")
                            && !firstType.equals(other.b())) {
                        throw new IllegalArgumentException("SKUs should have the same type.");
                    }
                }
                String firstPackage = first.c();
                int packageCount = skuList.size();
                for (int index = 0; index < packageCount; index++) {
                    SkuDetails other = skuList.get(index);
                    if (!firstType.equals("play_pass_subs") && !other.b().equals("play_pass_subs")
                            && !firstPackage.equals(other.c())) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                    }
                }
            }

            // Purchase flow parameters
            f_2 flowParams = new f_2();
            // Only a depends on the product, and it is true when the first SKU's c() is non-empty;
            // every other optional field is left null, 0 or false.
            flowParams.a = !skuList.get(0).c().isEmpty();
            flowParams.b = null;
            flowParams.e = null;
            flowParams.c = null;
            flowParams.d = null;
            flowParams.f = 0;
            flowParams.g = skuList;
            flowParams.h = false;

            ProductAdapter adapter = handler.adapter;
            c_2 client = adapter.billingClient;
            Activity activity = adapter.host;
            d_2 clientImpl = (d_2) client;
            g_2 result;
            // Each branch assigns result and then either falls to the end of the block or leaves
            // by break launch, so the switch after the block always has a result to read.
            launch:
            {
                // When clientImpl.a() is false, no request is made: result is u.l, and it is
                // passed to clientImpl.d.b.a.o with a null second argument, the same call that
                // every failure branch below makes.
                if (!clientImpl.a()) {
                    result = u.l;
                    clientImpl.d.b.a.o(result, null);
                } else {
                    ArrayList skus = new ArrayList<>();
                    skus.addAll(flowParams.g);
                    SkuDetails firstSku = (SkuDetails) skus.get(0);
                    String skuType = firstSku.b();
                    // The capability gates run in this order: a subs SKU needs h, a SKU to replace
                    // in flowParams.c needs i, any extra parameter needs k, and several SKUs need
                    // p. The first gate that fails ends the flow with its own result. Example: a
                    // subs product on a client whose h is false stops here with u.n.
                    if (skuType.equals("subs") && !clientImpl.h) {
                        c.c.a.a.a.a.a_2.b("BillingClient", "Current client doesn't support subscriptions.");
                        result = u.n;
                        clientImpl.d.b.a.o(result, null);
                    } else {
                        String oldSku = flowParams.c;
                        if (oldSku != null && !clientImpl.i) {
                            c.c.a.a.a.a.a_2.b("BillingClient", "Current client doesn't support subscriptions update.");
                            result = u.o;
                            clientImpl.d.b.a.o(result, null);
                        } else if ((flowParams.h || flowParams.b != null || flowParams.e != null || flowParams.f != 0
                                || flowParams.a) && !clientImpl.k) {
                            c.c.a.a.a.a.a_2.b("BillingClient",
                                    "Current client doesn't support extra params for buy intent.");
                            // Because a is true whenever the first SKU has a non-empty c(), such a
                            // product on a client whose k is false ends here with u.g.
                            result = u.g;
                            clientImpl.d.b.a.o(result, null);
                        } else if (skus.size() > 1 && !clientImpl.p) {
                            c.c.a.a.a.a.a_2.b("BillingClient", "Current client doesn't support multi-item purchases.");
                            result = u.p;
                            clientImpl.d.b.a.o(result, null);
                        } else {
                            // skuNames joins each SKU's String.valueOf with ", " and is used only
                            // in message text; with the single SKU here, it is that SKU's string
                            // with no separator.
                            String skuNames = "";
                            for (int index = 0; index < skus.size(); index++) {
                                skuNames = skuNames + String.valueOf(skus.get(index));
                                if (index < skus.size() - 1) {
                                    skuNames = skuNames + ", ";
                                }
                            }
                            c.c.a.a.a.a.a_2.a("BillingClient",
                                    "Constructing buy intent for " + skuNames + ", item type: " + skuType);
                            Future future;
                            // When k is set, the request carries the Bundle of extras built below
                            // and runs as an l0. Without k, m0 is used when flowParams.c names a
                            // SKU to replace, and m otherwise; neither takes extras.
                            if (clientImpl.k) {
                                boolean pendingSupported = clientImpl.l;
                                boolean pendingEnabled = clientImpl.q;
                                String libraryVersion = clientImpl.b;
                                // A key is added only for a value that is set, so an unset option
                                // is absent from the Bundle rather than present as empty; for
                                // example, a prorationMode of 0 writes no key.
                                Bundle extras = new Bundle();
                                extras.putString("playBillingLibraryVersion", libraryVersion);
                                int prorationMode = flowParams.f;
                                if (prorationMode != 0) {
                                    extras.putInt("prorationMode", prorationMode);
                                }
                                if (!TextUtils.isEmpty(flowParams.b)) {
                                    extras.putString("accountId", flowParams.b);
                                }
                                if (!TextUtils.isEmpty(flowParams.e)) {
                                    extras.putString("obfuscatedProfileId", flowParams.e);
                                }
                                if (flowParams.h) {
                                    extras.putBoolean("vr", true);
                                }
                                if (!TextUtils.isEmpty(flowParams.c)) {
                                    extras.putStringArrayList("skusToReplace",
                                            new ArrayList<>(Arrays.asList(new String[]{flowParams.c})));
                                }
                                if (!TextUtils.isEmpty(flowParams.d)) {
                                    extras.putString("oldSkuPurchaseToken", flowParams.d);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    extras.putString("oldSkuPurchaseId", null);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    extras.putString("paymentsPurchaseParams", null);
                                }
                                // enablePendingPurchases goes in only when clientImpl.l and
                                // clientImpl.q are both true.
                                if (pendingSupported && pendingEnabled) {
                                    extras.putBoolean("enablePendingPurchases", true);
                                }

                                // Collect the per-SKU tokens and offers
                                ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                ArrayList<String> offerIdTokens = new ArrayList<>();
                                ArrayList<String> offerIds = new ArrayList<>();
                                ArrayList<Integer> offerTypes = new ArrayList<>();
                                // The three offer lists gain one entry per SKU, in skus order, so
                                // index i of each refers to SKU i. skuDetailsTokens skips empty
                                // tokens and so need not line up.
                                int count = skus.size();
                                boolean hasOfferIdToken = false;
                                boolean hasOfferId = false;
                                boolean hasOfferType = false;
                                for (int index = 0; index < count; index++) {
                                    SkuDetails details = (SkuDetails) skus.get(index);
                                    if (!details.b.optString("skuDetailsToken").isEmpty()) {
                                        skuDetailsTokens.add(details.b.optString("skuDetailsToken"));
                                    }
                                    // The offer token comes from parsing the string in details.a,
                                    // not from b. A parse failure leaves it empty, which counts as
                                    // no token.
                                    String originalJson = details.a;
                                    String offerIdToken = "";
                                    try {
                                        offerIdToken = new JSONObject(originalJson).optString("offer_id_token");
                                    } catch (JSONException ignored) {
                                        // keep the empty token
                                    }
                                    String offerId = details.b.optString("offer_id");
                                    int offerType = details.b.optInt("offer_type");
                                    offerIdTokens.add(offerIdToken);
                                    // Each flag turns true once any SKU has a non-empty value, or
                                    // a non-zero type. The matching list is written whole, empty
                                    // entries included, only when its flag is set. Example: one
                                    // SKU with offer_id "x" and offer_type 0 writes
                                    // SKU_OFFER_ID_LIST ["x"] and no type list.
                                    hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                    offerIds.add(offerId);
                                    hasOfferId |= !TextUtils.isEmpty(offerId);
                                    offerTypes.add(Integer.valueOf(offerType));
                                    hasOfferType |= offerType != 0;
                                }
                                if (!skuDetailsTokens.isEmpty()) {
                                    extras.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                }
                                if (hasOfferIdToken) {
                                    // Offer tokens require clientImpl.n; without it the flow ends
                                    // with u.h and leaves the block before any request is started.
                                    if (!clientImpl.n) {
                                        result = u.h;
                                        clientImpl.d.b.a.o(result, null);
                                        break launch;
                                    }
                                    extras.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                }
                                if (hasOfferId) {
                                    extras.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                }
                                if (hasOfferType) {
                                    extras.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                }
                                boolean hasSkuPackageName;
                                // hasSkuPackageName records whether skuPackageName was written,
                                // and it feeds the API version choice below.
                                if (!TextUtils.isEmpty(firstSku.c())) {
                                    extras.putString("skuPackageName", firstSku.c());
                                    hasSkuPackageName = true;
                                } else {
                                    hasSkuPackageName = false;
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    extras.putString("accountName", null);
                                }
                                if (skus.size() > 1) {
                                    // The first SKU travels as firstSku, so only SKUs from index 1
                                    // onward go into the additional lists, each one paired with
                                    // its b() type.
                                    ArrayList<String> additionalSkus = new ArrayList<>(skus.size() - 1);
                                    ArrayList<String> additionalSkuTypes = new ArrayList<>(skus.size() - 1);
                                    for (int index = 1; index < skus.size(); index++) {
                                        additionalSkus.add(((SkuDetails) skus.get(index)).a());
                                        additionalSkuTypes.add(((SkuDetails) skus.get(index)).b());
                                    }
                                    extras.putStringArrayList("additionalSkus", additionalSkus);
                                    extras.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                }
                                // PROXY_PACKAGE is read from the intent that started host. When it
                                // is present, its version is looked up through clientImpl.e's
                                // package manager, and a package that is not installed is recorded
                                // as "package not found" instead of failing the flow.
                                if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                                    String proxyPackage = activity.getIntent().getStringExtra("PROXY_PACKAGE");
                                    extras.putString("proxyPackage", proxyPackage);
                                    try {
                                        extras.putString("proxyPackageVersion",
                                                clientImpl.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                    } catch (PackageManager.NameNotFoundException notFound) {
                                        extras.putString("proxyPackageVersion", "package not found");
                                    }
                                }
                                // The first true condition picks the version: 15 when o is set and
                                // skuPackageName was written, then 9 when l is set, then 7 when
                                // flowParams.h is set, else 6. Example: with o true, an empty c()
                                // on the SKU and l true, the result is 9.
                                int apiVersion = clientImpl.o && hasSkuPackageName ? 15
                                        : clientImpl.l ? 9 : flowParams.h ? 7 : 6;
                                // The request goes to clientImpl.g with 5000L, and the returned
                                // Future is waited on below.
                                future = clientImpl.g(new l0(clientImpl, apiVersion, firstSku, skuType, flowParams, extras),
                                        5000L, null);
                            } else {
                                future = oldSku != null ? clientImpl.g(new m0(clientImpl, flowParams, firstSku), 5000L, null)
                                        : clientImpl.g(new m(clientImpl, firstSku, skuType), 5000L, null);
                            }

                            // Wait for the buy intent and launch it
                            try {
                                // onClick runs on the main thread, so this get holds that thread
                                // for up to 5000 ms; an answer that comes later throws
                                // TimeoutException.
                                Bundle response = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                // code is the int that a_2.d returns for response. Any code other
                                // than 0 ends the flow with a new g_2 carrying that code, so the
                                // switch below can name it; for example, code 7 shows
                                // ITEM_ALREADY_OWNED.
                                int code = c.c.a.a.a.a.a_2.d(response, "BillingClient");
                                c.c.a.a.a.a.a_2.e(response, "BillingClient");
                                if (code != 0) {
                                    c.c.a.a.a.a.a_2.b("BillingClient",
                                            "Unable to buy item, Error response code: " + code);
                                    result = new g_2();
                                    result.a = code;
                                    clientImpl.d.b.a.o(result, null);
                                    break launch;
                                }
                                // On code 0, the PendingIntent stored under BUY_INTENT is handed
                                // to ProxyBillingActivity, which is started from host, and result
                                // becomes u.k.
                                Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                intent.putExtra("BUY_INTENT", (PendingIntent) response.getParcelable("BUY_INTENT"));
                                activity.startActivity(intent);
                                result = u.k;
                                break launch;
                            } catch (TimeoutException | CancellationException timeout) {
                                // handled as a timeout below
                            } catch (Exception exception) {
                                // Any other exception ends with u.l, including an
                                // ExecutionException from the Future or a failure in
                                // startActivity.
                                c.c.a.a.a.a.a_2.b("BillingClient",
                                        "Exception while launching billing flow: ; for sku: " + skuNames
                                                + "; try to reconnect");
                                result = u.l;
                                clientImpl.d.b.a.o(result, null);
                                break launch;
                            }
                            // This point is reached only after a TimeoutException or
                            // CancellationException, since every other path through the try leaves
                            // by break launch; it ends with u.m.
                            c.c.a.a.a.a.a_2.b("BillingClient",
                                    "Time out while launching billing flow: ; for sku: " + skuNames
                                            + "; try to reconnect");
                            result = u.m;
                            clientImpl.d.b.a.o(result, null);
                        }
                    }
                }
            }

            int responseCode = result.a;
            // Only the listed codes show a toast naming the code; any other value shows nothing,
            // and the tap simply returns.
            switch (responseCode) {
                case 3:
                    Toast.makeText(adapter.host, "BILLING_UNAVAILABLE", Toast.LENGTH_SHORT).show();
                    return;
                case 4:
                    Toast.makeText(adapter.host, "ITEM_UNAVAILABLE", Toast.LENGTH_SHORT).show();
                    return;
                case 5:
                    Toast.makeText(adapter.host, "DEVELOPER_ERROR", Toast.LENGTH_SHORT).show();
                    return;
                case 7:
                    Toast.makeText(adapter.host, "ITEM_ALREADY_OWNED", Toast.LENGTH_SHORT).show();
                    return;
                case -3:
                    Toast.makeText(adapter.host, "SERVICE_TIMEOUT", Toast.LENGTH_SHORT).show();
                    return;
                case -2:
                    Toast.makeText(adapter.host, "FEATURE_NOT_SUPPORTED", Toast.LENGTH_SHORT).show();
                    return;
                case -1:
                    Toast.makeText(adapter.host, "SERVICE_DISCONNECTED", Toast.LENGTH_SHORT).show();
                    return;
            }
        }
    }
}
