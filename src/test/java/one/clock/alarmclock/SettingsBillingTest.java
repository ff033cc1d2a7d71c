/*
 * Checks how settings switches change the editor and the list screen, the path from settings
 * through About to the purchase and subscribe screens, and those screens against the billing
 * client d_2. The static products list and purchases map on d_2 act as the store. Each test starts
 * with an emptied store, which it fills before building a screen. d_2 posts its connection answer
 * to the main looper, so tests run idle after building a billing screen and after each click,
 * before reading toasts or views.
 */
package one.clock.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.alarm.ui.AboutActivity;
import app.alarm.ui.PurchaseItemActivity;
import c.a.a.a.d_2;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsBillingTest {

    private SharedPreferences prefs;

    @Before
    public void emptyStore() {
        // These collections are static and outlive a test, so clearing them keeps one test's
        // products and purchases out of the next.
        d_2.products.clear();
        d_2.purchases.clear();
        prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("one.clock.alarmclock.SHARED_PREF_FILE", Context.MODE_PRIVATE);
    }

    private static void idle() {
        // The paused main looper holds posted work, including d_2's connection answer, until this
        // runs it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static RecyclerView laidOut(Activity activity) {
        RecyclerView recycler = activity.findViewById(R.id.recycler_product);
        // A RecyclerView makes no rows until it is measured and laid out; an exact 480 by 800
        // frame has room for both product rows, so getChildCount counts the bound rows.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        return recycler;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsSwitchesReachEditorAndListScreen() {
        // Starts with the battery dialog off, so the dialog appearing at the end shows that the
        // settings switch turned it back on.
        prefs.edit().putBoolean("one.clock.alarmclock.SHOW_BATTERY_OPTIM_DIALOG", false).commit();
        Activity_Settings settings = Robolectric.setupActivity(Activity_Settings.class);
        // The tone section starts collapsed; clicking its header shows the switch and turns the
        // arrow 180 degrees.
        assertEquals(View.GONE, settings.findViewById(R.id.settings_autoSetToneSwitch).getVisibility());

        click(settings, R.id.settings_toneHeader);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_autoSetToneSwitch).getVisibility());
        assertEquals(180f, settings.findViewById(R.id.settings_toneArrow).getRotation(), 0f);
        click(settings, R.id.settings_autoSetToneSwitch);
        click(settings, R.id.settings_batteryHeader);
        click(settings, R.id.settings_batteryDialogSwitch);

        Activity_AlarmDetails editor = Robolectric.setupActivity(Activity_AlarmDetails.class);
        click(editor, R.id.saveButton);
        assertTrue(editor.isFinishing());
        // With the autoSetTone switch toggled, saving a new alarm writes no default tone URI.
        assertFalse(prefs.contains("one.clock.alarmclock.DEFAULT_ALARM_TONE_URI"));

        Activity_AlarmsList list = Robolectric.setupActivity(Activity_AlarmsList.class);
        // Lets the list screen run its posted work before the dialog fragment is looked up by its
        // tag.
        idle();
        assertNotNull(list.getSupportFragmentManager().findFragmentByTag("BatteryOptimDialog"));
    }

    @Test
    public void aboutOpensPurchaseAndSubscribeScreens() {
        Activity_Settings settings = Robolectric.setupActivity(Activity_Settings.class);
        click(settings, R.id.settings_aboutRow);
        // Robolectric records started activities without running them, so each target is checked
        // by class name and AboutActivity is built separately.
        assertEquals(AboutActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        click(about, R.id.card_purchase_item);
        assertEquals(PurchaseItemActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        click(about, R.id.card_subscribe_item);
        assertEquals(SubscribeActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void purchaseScreenListsAddedProductsAndBuyingIsUnavailable() throws Exception {
        PurchaseItemActivity activity = Robolectric.setupActivity(PurchaseItemActivity.class);
        idle();
        // d_2.d answers the connection on the main looper, so this toast appears only after idle.
        assertEquals("Success to connect billing", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.btn_load_product);
        // An empty store gives an empty product list.
        assertEquals(0, laidOut(activity).getChildCount());

        // d_2.c keeps only products whose type and id match the request, and it keeps list order,
        // so both inapp products are listed and Silver is row 1.
        d_2.products.add(new SkuDetails(
                "{\"productId\":\"purchase\",\"type\":\"inapp\",\"title\":\"Gold\",\"price\":\"1.00\"}"));
        d_2.products.add(new SkuDetails(
                "{\"productId\":\"purchase1\",\"type\":\"inapp\",\"title\":\"Silver\",\"price\":\"0.50\"}"));
        click(activity, R.id.btn_load_product);
        RecyclerView recycler = laidOut(activity);
        assertEquals(2, recycler.getChildCount());
        assertEquals("Silver", text(recycler.getChildAt(1), R.id.txt_product_name));
        assertEquals("0.50", text(recycler.getChildAt(1), R.id.txt_price));

        recycler.getChildAt(0).performClick();
        // Every buy request in the client answers response code 3, which the screen shows as
        // BILLING_UNAVAILABLE.
        assertEquals("BILLING_UNAVAILABLE", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownedUnacknowledgedSubscriptionIsAcknowledged() throws Exception {
        // Wrapped in an ArrayList so the consume path's removeIf can remove from it, which a list
        // from Arrays.asList cannot do.
        d_2.purchases.put("subs", new ArrayList<>(Arrays.asList(new Purchase(
                "{\"productId\":\"subscribe_monthly\",\"purchaseToken\":\"t1\",\"acknowledged\":false}"))));
        SubscribeActivity activity = Robolectric.setupActivity(SubscribeActivity.class);
        idle();
        // On this visit the purchase is still unacknowledged, so the list stays visible while the
        // screen acknowledges it.
        assertEquals(View.VISIBLE, activity.premiumText.getVisibility());
        assertEquals("Premium", activity.premiumText.getText().toString());
        assertEquals(View.VISIBLE, activity.productsRecycler.getVisibility());

        // Once acknowledged, the next visit takes the premium branch, which hides the list.
        SubscribeActivity again = Robolectric.setupActivity(SubscribeActivity.class);
        idle();
        // e0 marked the same Purchase object held in d_2.purchases, because d_2.b copies the list
        // but not the purchases, so this second screen sees it acknowledged.
        assertEquals(View.GONE, again.productsRecycler.getVisibility());
    }
}
