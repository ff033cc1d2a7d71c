/*
 * Robolectric tests that drive Activity_AlarmDetails through its views and dialogs, then check the
 * bundle it returns as its result. Helpers open the activity either empty or from an AlarmData
 * bundle tagged ACTION_EXISTING_ALARM. They click views and idle the main looper so posted UI work
 * runs, and read the result bundle after Save. The tests cover default labels, the repeat, snooze,
 * message, type, volume, tone and date editors, stored dates already past, and the cancel dialog's
 * three answers.
 */
package one.clock.alarmclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import app.alarm.ui.AlarmData;

@RunWith(RobolectricTestRunner.class)
public class AlarmDetailsTest {

    /**
     * Prefix shared by every bundle key and intent action used here.
     */
    static final String P = "one.clock.alarmclock.";
    /**
     * Next year, so 10 February of YEAR is always after the day the tests run.
     */
    static final int YEAR = LocalDate.now().getYear() + 1;

    /**
     * Uses the system default alarm tone URI.
     */
    static Activity_AlarmDetails openStored(String message, boolean dateChosen) {
        return openStored(message, dateChosen, Settings.System.DEFAULT_ALARM_ALERT_URI);
    }

    /** A stored one-time alarm at 07:30 on 10 February next year, row id 7. */
    static Activity_AlarmDetails openStored(String message, boolean dateChosen, Uri tone) {
        AlarmData alarm = new AlarmData(7, 30, true, false, 5, 3, 3, false, 0, 10, 2, YEAR, tone, message, dateChosen);
        // Set apart from the constructor; the saved bundle's OLD_ALARM_ID is later checked to be
        // 7.
        alarm.oldAlarmId = 7;
        // The action marks the intent as editing a stored alarm, in contrast to the plain new
        // Intent() used for new alarms.
        Intent intent = new Intent().setAction(P + "ACTION_EXISTING_ALARM").putExtra(P + "ALARM_DETAILS_BUNDLE", alarm.toBundle());
        return Robolectric.buildActivity(Activity_AlarmDetails.class, intent).setup().get();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs anything the click posted, such as dialog or fragment work,
        // before the test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void back(Activity a) {
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Bundle saved(Activity a) {
        // Save must finish with RESULT_OK; the returned bundle is what the tests inspect.
        click(a, R.id.saveButton);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getBundleExtra(P + "ALARM_DETAILS_BUNDLE");
    }

    /**
     * Depth-first search of the view tree; it returns the first DatePicker found, such as one
     * nested several levels inside a dialog's decor view, or null when there is none.
     */
    static DatePicker findPicker(View v) {
        if (v instanceof DatePicker) return (DatePicker) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            DatePicker p = findPicker(((ViewGroup) v).getChildAt(i));
            if (p != null) return p;
        }
        return null;
    }

    @Test
    public void newAlarmIsEditedAndSavedWithEveryValue() {
        // An intent with no action and no bundle opens the screen for a new alarm with its
        // defaults.
        Activity_AlarmDetails a = Robolectric.buildActivity(Activity_AlarmDetails.class, new Intent()).setup().get();
        assertEquals("Never", text(a, R.id.currentRepeatOptionsTextView));
        assertEquals("Every 5 min, 3 times", text(a, R.id.currentSnoozeOptionTextView));
        assertEquals("Alarm", text(a, R.id.textView_alarmMessage));
        assertEquals("Default alarm tone", text(a, R.id.alarmToneTextView));

        TimePicker time = a.findViewById(R.id.addAlarmTimePicker);
        time.setHour(6);
        time.setMinute(45);

        // Opens the repeat editor; back closes it, and the label then lists the checked days in
        // week order.
        click(a, R.id.repeatConstraintLayout);
        click(a, R.id.checkBox_mon);
        click(a, R.id.checkBox_wed);
        back(a);
        assertEquals("Mon, Wed", text(a, R.id.currentRepeatOptionsTextView));

        click(a, R.id.snoozeConstraintLayout);
        click(a, R.id.intervalRadioButton_ten);
        // The custom frequency takes its count from the edit text, here 4.
        click(a, R.id.freqRadioButton_custom);
        ((EditText) a.findViewById(R.id.snoozeFreqEditText)).setText("4");
        back(a);
        assertEquals("Every 10 min, 4 times", text(a, R.id.currentSnoozeOptionTextView));

        click(a, R.id.alarmMessageConstraintLayout);
        ((EditText) a.findViewById(R.id.alarmMessageEditText)).setText("Gym");
        back(a);
        assertEquals("Gym", text(a, R.id.textView_alarmMessage));

        ((Spinner) a.findViewById(R.id.alarmTypeSpinner)).setSelection(1);
        // Spinner selection is delivered through the looper, so idling applies type 1 before Save.
        shadowOf(Looper.getMainLooper()).idle();

        Bundle b = saved(a);
        // Expected date rule: if 06:45 is still ahead today, the alarm keeps today, otherwise
        // tomorrow; at 07:00, for example, the expected day is tomorrow.
        LocalDate day = LocalTime.of(6, 45).isAfter(LocalTime.now()) ? LocalDate.now() : LocalDate.now().plusDays(1);
        assertEquals(6, b.getInt(P + "ALARM_HOUR"));
        assertEquals(45, b.getInt(P + "ALARM_MINUTES"));
        assertEquals(LocalDate.of(b.getInt(P + "ALARM_YEAR"), b.getInt(P + "ALARM_MONTH"), b.getInt(P + "ALARM_DAY")), day);
        // Monday and Wednesday are stored as 1 and 3, on the 1..7 scale used by repeat_days.
        assertEquals(Arrays.asList(1, 3), b.getIntegerArrayList(P + "REPEAT_DAYS"));
        assertTrue(b.getBoolean(P + "IS_REPEAT_ON"));
        assertTrue(b.getBoolean(P + "IS_SNOOZE_ON"));
        assertEquals(10, b.getInt(P + "SNOOZE_TIME_IN_MINS"));
        assertEquals(4, b.getInt(P + "SNOOZE_FREQUENCY"));
        assertEquals(1, b.getInt(P + "ALARM_TYPE"));
        assertEquals(3, b.getInt(P + "ALARM_VOLUME"));
        assertEquals("Gym", b.getString(P + "ALARM_MESSAGE"));
        assertTrue(b.getBoolean(P + "IS_ALARM_ON"));
        // No date was picked, so the flag stays off and the date comes from the time.
        assertFalse(b.getBoolean(P + "HAS_USER_CHOSEN_DATE"));
        // A new alarm carries 0 here, where a stored one carries its row id, 7 in the tests below.
        assertEquals(0, b.getInt(P + "OLD_ALARM_ID"));
        assertEquals(Settings.System.DEFAULT_ALARM_ALERT_URI, b.getParcelable(P + "ALARM_TONE_URI"));
        // The count pins the bundle to exactly the seventeen keys read above, so an extra or
        // missing key fails the test.
        assertEquals(17, b.keySet().size());
    }

    @Test
    public void savedToneIsTheNextNewAlarmsTone() {
        // RingtonePickerTest's provider names the tone BETA "Beta".
        Robolectric.setupContentProvider(RingtonePickerTest.Tones.class, "media");
        Activity_AlarmDetails a = openStored(null, false, RingtonePickerTest.BETA);
        assertEquals("Beta", text(a, R.id.alarmToneTextView));
        saved(a);
        // AUTO_SET_TONE is on by default, so the next new alarm starts with this tone.
        a = Robolectric.buildActivity(Activity_AlarmDetails.class, new Intent()).setup().get();
        assertEquals("Beta", text(a, R.id.alarmToneTextView));
        // Saving the new alarm returns the carried-over tone URI itself, not only its label.
        assertEquals(RingtonePickerTest.BETA, saved(a).getParcelable(P + "ALARM_TONE_URI"));
    }

    @Test
    public void pickingMarch31FromFebruarySavesThatDate() {
        Activity_AlarmDetails a = openStored("Wake", false);
        // The label reads day, full month name, a comma, then the year.
        assertEquals("10 February, " + YEAR, text(a, R.id.alarmDateTextView));
        click(a, R.id.alarmDateConstraintLayout);
        // DatePicker months are zero-based, so 2 is March; the label and ALARM_MONTH 3 show that
        // the screen stores months one-based.
        findPicker(a.dateDialog.getWindow().getDecorView()).updateDate(YEAR, 2, 31);
        a.dateDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("31 March, " + YEAR, text(a, R.id.alarmDateTextView));

        Bundle b = saved(a);
        assertEquals(31, b.getInt(P + "ALARM_DAY"));
        assertEquals(3, b.getInt(P + "ALARM_MONTH"));
        assertEquals(YEAR, b.getInt(P + "ALARM_YEAR"));
        // Picking a date turns on the chosen-date flag, which the stored alarm had off.
        assertTrue(b.getBoolean(P + "HAS_USER_CHOSEN_DATE"));
        assertEquals(7, b.getInt(P + "OLD_ALARM_ID"));
        assertEquals("Wake", b.getString(P + "ALARM_MESSAGE"));
    }

    /**
     * Builds an alarm at 07:30 on the given date; REPEAT_DAYS is added beside toBundle's keys and
     * is null when the alarm does not repeat.
     */
    static Activity_AlarmDetails open(LocalDate date, boolean repeat, Integer... days) {
        Bundle b = new AlarmData(7, 30, true, false, 5, 3, 3, repeat, 0, date.getDayOfMonth(), date.getMonthValue(),
                date.getYear(), Settings.System.DEFAULT_ALARM_ALERT_URI, null, false).toBundle();
        b.putIntegerArrayList(P + "REPEAT_DAYS", repeat ? new ArrayList<>(Arrays.asList(days)) : null);
        Intent intent = new Intent().setAction(P + "ACTION_EXISTING_ALARM").putExtra(P + "ALARM_DETAILS_BUNDLE", b);
        return Robolectric.buildActivity(Activity_AlarmDetails.class, intent).setup().get();
    }

    /**
     * Joins the saved date and time fields into one value, so a test can compare it with the
     * clock.
     */
    static LocalDateTime savedAt(Activity a) {
        Bundle b = saved(a);
        return LocalDateTime.of(b.getInt(P + "ALARM_YEAR"), b.getInt(P + "ALARM_MONTH"), b.getInt(P + "ALARM_DAY"),
                b.getInt(P + "ALARM_HOUR"), b.getInt(P + "ALARM_MINUTES"));
    }

    @Test
    public void passedStoredDateOpensAndSavesAhead() {
        LocalDateTime now = LocalDateTime.now();
        // Two days in the past and not repeating: the screen moves the date to the next 07:30
        // ahead of now.
        Activity_AlarmDetails a = open(LocalDate.now().minusDays(2), false);
        LocalDate next = LocalTime.of(7, 30).isAfter(LocalTime.now()) ? LocalDate.now() : LocalDate.now().plusDays(1);
        assertEquals(next.format(DateTimeFormatter.ofPattern("dd MMMM, yyyy")), text(a, R.id.alarmDateTextView));
        assertTrue(savedAt(a).isAfter(now));

        // Three weeks in the past and repeating on day 5; after the repeat days are edited, the
        // saved time must still be ahead of now.
        a = open(LocalDate.now().minusWeeks(3), true, 5);
        click(a, R.id.repeatConstraintLayout);
        click(a, R.id.checkBox_fri);
        back(a);
        assertTrue(savedAt(a).isAfter(now));
    }

    @Test
    public void timeOnAChosenDateKeepsThatDate() {
        // With dateChosen true, changing only the hour must keep 10 February rather than derive a
        // day from the time.
        Activity_AlarmDetails a = openStored(null, true);
        ((TimePicker) a.findViewById(R.id.addAlarmTimePicker)).setHour(6);
        Bundle b = saved(a);
        assertEquals(6, b.getInt(P + "ALARM_HOUR"));
        assertEquals(30, b.getInt(P + "ALARM_MINUTES"));
        assertEquals(10, b.getInt(P + "ALARM_DAY"));
        assertEquals(2, b.getInt(P + "ALARM_MONTH"));
    }

    @Test
    public void emptyMessageStoresNoMessage() {
        Activity_AlarmDetails a = openStored("Wake", false);
        assertEquals("Wake", text(a, R.id.textView_alarmMessage));
        click(a, R.id.alarmMessageConstraintLayout);
        ((EditText) a.findViewById(R.id.alarmMessageEditText)).setText("");
        back(a);
        // An empty message shows the default label but is saved as null, not as the label text.
        assertEquals("Alarm", text(a, R.id.textView_alarmMessage));
        assertNull(saved(a).getString(P + "ALARM_MESSAGE"));
    }

    @Test
    public void typeVolumeAndRepeatGreyTheirRows() {
        Activity_AlarmDetails a = openStored(null, false);
        SeekBar volume = a.findViewById(R.id.alarmVolumeSeekbar);
        ImageView icon = a.findViewById(R.id.alarmVolumeImageView);
        // Volume 0 swaps the icon to the off drawable and 2 swaps it back; the shadow records
        // which resource built the drawable.
        volume.setProgress(0);
        assertEquals(R.drawable.ic_icon_volume_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
        volume.setProgress(2);
        assertEquals(R.drawable.ic_icon_volume_on, shadowOf(icon.getDrawable()).getCreatedFromResId());

        ((Spinner) a.findViewById(R.id.alarmTypeSpinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Type 1 disables the volume bar and the tone row, and type 2 enables the volume bar
        // again.
        assertFalse(volume.isEnabled());
        assertFalse(a.findViewById(R.id.alarmToneConstraintLayout).isEnabled());
        ((Spinner) a.findViewById(R.id.alarmTypeSpinner)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(volume.isEnabled());

        assertTrue(a.findViewById(R.id.alarmDateConstraintLayout).isEnabled());
        click(a, R.id.repeatConstraintLayout);
        click(a, R.id.checkBox_fri);
        back(a);
        // Once a repeat day is set, the date row is disabled.
        assertFalse(a.findViewById(R.id.alarmDateConstraintLayout).isEnabled());
        // The volume of 2 set earlier survives the type changes and is saved.
        assertEquals(2, saved(a).getInt(P + "ALARM_VOLUME"));
    }

    static void answerCancel(Activity_AlarmDetails a, int button) {
        click(a, R.id.cancelButton);
        // The confirm dialog is found by its fragment tag.
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ConfirmDialogFragment");
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cancelAsksToSaveDiscardOrKeepEditing() {
        Activity_AlarmDetails a = openStored(null, false);
        // Neutral keeps editing, negative discards with RESULT_CANCELED, and positive saves as
        // Save does, returning the stored id 7.
        answerCancel(a, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(a.isFinishing());
        answerCancel(a, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());

        a = openStored("Wake", false);
        answerCancel(a, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(7, shadowOf(a).getResultIntent().getBundleExtra(P + "ALARM_DETAILS_BUNDLE").getInt(P + "OLD_ALARM_ID"));
    }
}
