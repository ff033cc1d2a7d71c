/*
 * Drives Activity_AlarmsList under Robolectric and checks that the list rows, the stored rows and
 * the AlarmManager schedule agree after each user action: launch, add, edit, switch on or off,
 * delete, the battery dialog and the settings button. The helpers take the place of the details
 * screen. add clicks the add button, and save then takes the intent that click started and returns
 * a RESULT_OK bundle through receiveResult, so every add or edit has to be followed by exactly one
 * save. Database reads go through onThread, and tearDown closes the shared AlarmDatabase.instance
 * and clears it.
 */
package one.clock.alarmclock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.alarm.ui.AlarmAdapter;
import app.alarm.ui.AlarmDao_Impl;
import app.alarm.ui.AlarmData;
import app.alarm.ui.AlarmRepeatTask;
import app.alarm.ui.AlarmSaveTask2;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The alarm list, driven from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsListTest {

    /**
     * Prefix for every intent action, extra key and preference key used here, for example P +
     * "OLD_ALARM_ID".
     */
    private static final String P = "one.clock.alarmclock.";
    /**
     * Drawable resource ids that icon() compares with the resource id the shadow records for the
     * toggle's drawable.
     */
    private static final int ON = R.drawable.ic_alarm_on, OFF = R.drawable.ic_alarm_off;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Computed once per test instance; save dates every alarm to this day, so the expected trigger
     * times in addTwoAlarms and editReplacesRowUnderSameId are tomorrow at the saved hour and
     * minute.
     */
    private final LocalDate tomorrow = LocalDate.now().plusDays(1);
    private Activity_AlarmsList activity;

    @After
    public void tearDown() {
        // Closing and then nulling the field leaves no closed database in AlarmDatabase.instance
        // for the next test.
        AlarmDatabase.instance.close();
        AlarmDatabase.instance = null;
    }

    /**
     * Runs the job on a new thread and blocks in get until it finishes, so its result or its
     * exception (wrapped in ExecutionException) reaches the test thread.
     */
    private static <T> T onThread(Callable<T> job) throws Exception {
        FutureTask<T> task = new FutureTask<>(job);
        new Thread(task).start();
        return task.get();
    }

    private AlarmDao_Impl dao() {
        return (AlarmDao_Impl) AlarmDatabase.getInstance(app).alarmDao();
    }

    /**
     * Builds an enabled alarm with the message "Wake"; the repeat flag is true only when days are
     * given, so alarm(6, 0, d, 5, 1) repeats and alarm(7, 30, d) does not. The days themselves
     * travel separately, in REPEAT_DAYS or in AlarmRepeatTask's list.
     */
    private static AlarmData alarm(int h, int m, LocalDate date, Integer... days) {
        return new AlarmData(h, m, true, false, 5, 3, 50, days.length > 0, 0, date.getDayOfMonth(),
                date.getMonthValue(), date.getYear(), null, "Wake", false);
    }

    private void launch() {
        // setup() takes the activity through create, start and resume, and idling the main looper
        // afterwards runs the work posted during startup before any assertion.
        activity = Robolectric.buildActivity(Activity_AlarmsList.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    /** Answers the details screen last started, as its save button does. */
    private void save(int h, int m, Integer... days) {
        // getNextStartedActivity removes the intent it returns, so each save consumes exactly one
        // start of the details screen.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_AlarmDetails.class.getName(), started.getComponent().getClassName());
        AlarmData a = alarm(h, m, tomorrow, days);
        Bundle old = started.getBundleExtra(P + "ALARM_DETAILS_BUNDLE");
        // Only an edit carries this bundle, and copying its OLD_ALARM_ID makes the result replace
        // that row; for a new alarm the bundle is null and oldAlarmId keeps the constructor's
        // value.
        if (old != null) a.oldAlarmId = old.getInt(P + "OLD_ALARM_ID");
        Bundle b = a.toBundle();
        // Added beside the fields toBundle writes, so add(6, 0, 1, 5) returns [1, 5] here.
        b.putIntegerArrayList(P + "REPEAT_DAYS", new ArrayList<>(Arrays.asList(days)));
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(P + "ALARM_DETAILS_BUNDLE", b));
    }

    private void add(int h, int m, Integer... days) {
        activity.findViewById(R.id.alarmsList_addButton).performClick();
        save(h, m, days);
    }

    private AlarmAdapter.AlarmViewHolder row(int h, int m) {
        // A negative index means the view model holds no alarm at h:m, and the null return is how
        // the edit and delete tests prove a row has gone.
        int index = activity.viewModel.indexOfAlarm(h, m);
        if (index < 0) return null;
        // Forces a measure and layout at a fixed 1080x1920, so the adapter binds holders;
        // findViewHolderForAdapterPosition gives null for a position that has no laid-out holder.
        activity.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        activity.recyclerView.layout(0, 0, 1080, 1920);
        return (AlarmAdapter.AlarmViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(index);
    }

    private List<ScheduledAlarm> scheduled() {
        // Every alarm the shadow holds, whatever its intent; unlike DataTest, nothing is filtered
        // out here.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private int icon(AlarmAdapter.AlarmViewHolder row) {
        return shadowOf(row.toggleIcon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsStoredAlarmsAndMovesPassedOneTimeAlarm() throws Exception {
        LocalDate yesterday = LocalDate.now().minusDays(1);
        onThread(() -> {
            AlarmDatabase db = AlarmDatabase.getInstance(app);
            new AlarmSaveTask2(db, alarm(7, 30, yesterday), new AtomicInteger()).run();
            new AlarmRepeatTask(db, alarm(6, 0, yesterday, 5, 1), new AtomicInteger(), new ArrayList<>(Arrays.asList(5, 1))).run();
            return null;
        });
        launch();

        // Both seeded rows are listed and the empty text is hidden.
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals(View.GONE, activity.emptyText.getVisibility());
        // The next 7:30 is today if the clock is still before 7:30, otherwise tomorrow; a run at
        // 09:00 expects tomorrow's date.
        LocalDate next = LocalTime.now().isBefore(LocalTime.of(7, 30)) ? LocalDate.now() : tomorrow;
        assertEquals(next, activity.viewModel.getAlarms().get(activity.viewModel.indexOfAlarm(7, 30)).date);
        assertTrue(row(7, 30).timeText.getText().toString().startsWith("07:30"));
        // The passed one-time alarm moves to its next date but is shown off, and the stored row
        // agrees.
        assertEquals(OFF, icon(row(7, 30)));
        assertFalse(onThread(() -> dao().getAlarms(7, 30).get(0).alarmOn));
        // The days were stored as 5, 1 but are shown as "Mon, Fri", in weekday order.
        assertEquals("Mon, Fri", row(6, 0).dateText.getText().toString());
        assertEquals("Wake", row(6, 0).messageText.getText().toString());
        assertEquals(ON, icon(row(6, 0)));
    }

    @Test
    public void addTwoAlarms() throws Exception {
        launch();
        assertEquals(View.VISIBLE, activity.emptyText.getVisibility());
        add(7, 30);
        add(6, 0, 1, 5);

        assertEquals(2, activity.adapter.getItemCount());
        assertEquals(View.GONE, activity.emptyText.getVisibility());
        // Each enabled alarm gives one schedule entry.
        assertEquals(2, scheduled().size());
        int id = onThread(() -> dao().getAlarmIdByTime(7, 30));
        // The entry is picked by request code, which equals the row id, because the order of the
        // two entries is not fixed.
        ScheduledAlarm first = scheduled().stream().filter(a -> shadowOf(a.operation).getRequestCode() == id).findFirst().get();
        // Tomorrow at 7:30 in local time, as epoch milliseconds, because save dates every alarm to
        // tomorrow.
        assertEquals(tomorrow.atTime(7, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), first.triggerAtTime);
        assertEquals(id, shadowOf(first.operation).getRequestCode());
        Intent delivered = shadowOf(first.operation).getSavedIntent();
        assertEquals(P + "DELIVER_ALARM", delivered.getAction());
        assertEquals(AlarmBroadcastReceiver.class.getName(), delivered.getComponent().getClassName());
        // The delivered bundle names the row, which ties the broadcast back to it.
        assertEquals(id, delivered.getBundleExtra(P + "ALARM_DETAILS_BUNDLE").getInt(P + "OLD_ALARM_ID"));
        // Days given as 1, 5 are read back in the same order.
        assertEquals(Arrays.asList(1, 5), onThread(() -> dao().getRecurringDays(dao().getAlarmIdByTime(6, 0))));
    }

    @Test
    public void editReplacesRowUnderSameId() throws Exception {
        launch();
        add(7, 30);
        add(6, 0, 1, 5);
        int id = onThread(() -> dao().getAlarmIdByTime(7, 30));

        row(7, 30).itemView.performClick();
        // The details screen starts some time after the click, so the test polls up to 300 times
        // with 10 ms sleeps (about 3 s) and idles the looper on each pass to run what has been
        // posted.
        for (int i = 0; i < 300 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // The peek calls leave the intent in place so that save can consume it next. 3178 is the
        // request code this start is expected to carry.
        assertEquals(3178, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        assertEquals(P + "ACTION_EXISTING_ALARM", shadowOf(activity).peekNextStartedActivity().getAction());
        // The started bundle carries OLD_ALARM_ID, so this result is an edit of the 7:30 row and
        // not a third alarm.
        save(8, 15);

        assertEquals(2, activity.adapter.getItemCount());
        assertNull(row(7, 30));
        assertTrue(row(8, 15).timeText.getText().toString().startsWith("08:15"));
        // The 8:15 row took over the old id, and a result of 0 on the next line means no row is
        // left at 7:30.
        assertEquals(id, (int) onThread(() -> dao().getAlarmIdByTime(8, 15)));
        assertEquals(0, (int) onThread(() -> dao().getAlarmIdByTime(7, 30)));
        // The count stays at 2, so the 7:30 entry was replaced and not kept beside the new one.
        assertEquals(2, scheduled().size());
        long at = tomorrow.atTime(8, 15).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        ScheduledAlarm edited = scheduled().stream().filter(a -> a.triggerAtTime == at).findFirst().get();
        assertEquals(id, shadowOf(edited.operation).getRequestCode());
    }

    @Test
    public void switchOffAndOn() throws Exception {
        launch();
        add(6, 0, 1, 5);

        row(6, 0).toggleIcon.performClick();
        // Switching off removes the only schedule entry.
        assertEquals(0, scheduled().size());
        assertEquals(OFF, icon(row(6, 0)));
        assertFalse(onThread(() -> dao().getAlarms(6, 0).get(0).alarmOn));

        row(6, 0).toggleIcon.performClick();
        assertEquals(ON, icon(row(6, 0)));
        assertTrue(onThread(() -> dao().getAlarms(6, 0).get(0).alarmOn));
        // Switching back on schedules a single future entry, on a Monday or a Friday at 06:00, the
        // stored days of the repeating alarm.
        assertEquals(1, scheduled().size());
        Instant at = Instant.ofEpochMilli(scheduled().get(0).triggerAtTime);
        assertTrue(at.isAfter(Instant.now()));
        DayOfWeek day = at.atZone(ZoneId.systemDefault()).getDayOfWeek();
        assertTrue(day == DayOfWeek.MONDAY || day == DayOfWeek.FRIDAY);
        assertEquals(6, at.atZone(ZoneId.systemDefault()).getHour());
    }

    @Test
    public void switchingOnPassedOneTimeAlarmMovesItToItsNextTime() throws Exception {
        // A one-time alarm dated two days back and stored off, as it would be after being
        // dismissed.
        AlarmData dismissed = alarm(7, 30, LocalDate.now().minusDays(2));
        dismissed.alarmOn = false;
        onThread(() -> {
            new AlarmSaveTask2(AlarmDatabase.getInstance(app), dismissed, new AtomicInteger()).run();
            return null;
        });
        launch();
        row(7, 30).toggleIcon.performClick();

        // Same next-7:30 rule as in the first test; switching on also rewrites the stored date.
        LocalDate next = LocalTime.now().isBefore(LocalTime.of(7, 30)) ? LocalDate.now() : tomorrow;
        assertEquals(next.atTime(7, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), scheduled().get(0).triggerAtTime);
        // A one-time row shows its date in the MEDIUM localized format, where a repeating row
        // shows its days.
        assertEquals(next.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)), row(7, 30).dateText.getText().toString());
        AlarmData stored = onThread(() -> dao().getAlarms(7, 30).get(0));
        assertEquals(next, LocalDate.of(stored.year, stored.month, stored.day));
    }

    @Test
    public void deleteRemovesRowDatabaseRowAndSchedule() throws Exception {
        launch();
        add(8, 15);
        add(6, 0, 1, 5);

        row(8, 15).deleteButton.performClick();
        assertNull(row(8, 15));
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals(0, (int) onThread(() -> dao().getAlarmIdByTime(8, 15)));
        // Only the 6:00 entry is left, and the empty text stays hidden while one row remains.
        assertEquals(1, scheduled().size());
        assertEquals(View.GONE, activity.emptyText.getVisibility());

        row(6, 0).deleteButton.performClick();
        assertEquals(0, scheduled().size());
        // Deleting the last row empties the schedule and shows the empty text.
        assertEquals(View.VISIBLE, activity.emptyText.getVisibility());
    }

    private AlertDialog batteryDialog() {
        // The dialog is looked up by its fragment tag; null means it was not shown on this launch.
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BatteryOptimDialog");
        return f == null ? null : (AlertDialog) f.getDialog();
    }

    @Test
    public void batteryDialogOpensSettingsAndCanBeSilenced() {
        launch();
        // The positive button must start the system screen for battery optimization exemptions.
        batteryDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());

        // A second launch builds a new activity; the dialog is still shown because the positive
        // button changed no preference.
        launch();
        batteryDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(getMainLooper()).idle();
        // The neutral button stores false under SHOW_BATTERY_OPTIM_DIALOG, which lasts across
        // launches within this test, so the third launch shows no dialog.
        assertFalse(app.getSharedPreferences(P + "SHARED_PREF_FILE", 0).getBoolean(P + "SHOW_BATTERY_OPTIM_DIALOG", true));
        launch();
        assertNull(batteryDialog());
    }

    @Test
    public void noBatteryDialogWhenExempt() {
        // Marks this package as exempt in the PowerManager shadow, and launch must then show no
        // dialog.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        launch();
        assertNull(batteryDialog());
    }

    @Test
    public void settingsButtonOpensSettings() {
        launch();
        // The settings button must start Activity_Settings.
        activity.findViewById(R.id.alarmsList_settingsButton).performClick();
        assertEquals(Activity_Settings.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
