package one.clock.alarmclock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;

import app.alarm.ui.AlarmData;
import app.alarm.ui.AlarmDetailsFragment;
import app.alarm.ui.AlarmMessageFragment;
import app.alarm.ui.AlarmViewModel;
import app.alarm.ui.ConfirmDialogFragment;
import app.alarm.ui.DateChangeListener;
import app.alarm.ui.RepeatDaysFragment;
import app.alarm.ui.SnoozeFragment;

/**
 * Editor for one alarm, new or stored. All fragments share one AlarmViewModel. Save returns
 * RESULT_OK with the alarm's bundle under ALARM_DETAILS_BUNDLE; discard returns RESULT_CANCELED.
 */
public class Activity_AlarmDetails extends AppCompatActivity implements AlarmDetailsFragment.AlarmDetailsListener, ConfirmDialogFragment.DialogListener {

    public AlarmViewModel viewModel;
    /**
     * The date dialog last shown by onDateClick. Dismissing it refreshes the date text.
     */
    public AlertDialog dateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_details);
        viewModel = new ViewModelProvider(this).get(AlarmViewModel.class);

        // After a recreation the view model and the fragments are already there.
        if (savedInstanceState == null) {
            if ("one.clock.alarmclock.ACTION_EXISTING_ALARM".equals(getIntent().getAction()))
                loadExistingAlarm(getIntent().getBundleExtra("one.clock.alarmclock.ALARM_DETAILS_BUNDLE"));
            else
                loadNewAlarm();

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.alarmDetailsContainer, new AlarmDetailsFragment())
                    .commit();
        }
    }

    /**
     * A new alarm rings at the next whole minute. Every other value is the view model's default,
     * except the tone, which is the stored default tone when one is set.
     */
    public final void loadNewAlarm() {
        LocalDateTime alarmDateTime = LocalDateTime.now().withSecond(0).withNano(0).plusMinutes(1);
        viewModel.setAlarmDateTime(alarmDateTime);
        viewModel.setMinimumDate(alarmDateTime.toLocalDate());
        viewModel.setRepeatDays(null);

        SharedPreferences prefs = getSharedPreferences("one.clock.alarmclock.SHARED_PREF_FILE", Context.MODE_PRIVATE);
        String defaultTone = prefs.getString("one.clock.alarmclock.DEFAULT_ALARM_TONE_URI", null);
        if (defaultTone != null)
            viewModel.setRingtone(Uri.parse(defaultTone));
    }

    /**
     * Fills the view model from a stored alarm's bundle, REPEAT_DAYS included. The minimum date
     * follows the details screen's rule: tomorrow once the alarm's time has passed today,
     * otherwise today. A stored date before it becomes the minimum date.
     */
    public final void loadExistingAlarm(Bundle bundle) {
        viewModel.setAlarmDateTime(LocalDateTime.of(bundle.getInt("one.clock.alarmclock.ALARM_YEAR"),
                bundle.getInt("one.clock.alarmclock.ALARM_MONTH"),
                bundle.getInt("one.clock.alarmclock.ALARM_DAY"),
                bundle.getInt("one.clock.alarmclock.ALARM_HOUR"),
                bundle.getInt("one.clock.alarmclock.ALARM_MINUTES")));
        if (viewModel.getAlarmDateTime().toLocalTime().isAfter(LocalTime.now()))
            viewModel.setMinimumDate(LocalDate.now());
        else
            viewModel.setMinimumDate(LocalDate.now().plusDays(1));
        if (viewModel.getAlarmDateTime().toLocalDate().isBefore(viewModel.getMinimumDate()))
            viewModel.setAlarmDateTime(LocalDateTime.of(viewModel.getMinimumDate(), viewModel.getAlarmDateTime().toLocalTime()));

        viewModel.setEnabled(bundle.getBoolean("one.clock.alarmclock.IS_SNOOZE_ON"));
        viewModel.setSnoozeInterval(bundle.getInt("one.clock.alarmclock.SNOOZE_TIME_IN_MINS"));
        viewModel.setSnoozeCount(bundle.getInt("one.clock.alarmclock.SNOOZE_FREQUENCY"));
        viewModel.setRingDuration(bundle.getInt("one.clock.alarmclock.ALARM_VOLUME"));
        viewModel.setVibrate(bundle.getBoolean("one.clock.alarmclock.IS_REPEAT_ON"));
        viewModel.setRepeatDays(bundle.getIntegerArrayList("one.clock.alarmclock.REPEAT_DAYS"));
        viewModel.setDelaySeconds(bundle.getInt("one.clock.alarmclock.ALARM_TYPE"));
        viewModel.setRepeat(bundle.getBoolean("one.clock.alarmclock.HAS_USER_CHOSEN_DATE"));
        viewModel.setRingtone(bundle.getParcelable("one.clock.alarmclock.ALARM_TONE_URI"));
        viewModel.setTitle(bundle.getString("one.clock.alarmclock.ALARM_MESSAGE"));
    }

    /**
     * Replaces the main view with a sub-screen. Back pops it, and the main view is built again
     * from the view model.
     */
    public final void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.alarmDetailsContainer, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onSaveClick() {
        LocalDateTime alarmDateTime = viewModel.getAlarmDateTime();
        AlarmData alarm = new AlarmData(alarmDateTime.getHour(), alarmDateTime.getMinute(), true,
                viewModel.isEnabled(), viewModel.getSnoozeInterval(), viewModel.getSnoozeCount(),
                viewModel.getRingDuration(), viewModel.isVibrate(), viewModel.getDelaySeconds(),
                alarmDateTime.getDayOfMonth(), alarmDateTime.getMonthValue(), alarmDateTime.getYear(),
                viewModel.getRingtone(), viewModel.getTitle(), viewModel.isRepeat());

        // A stored alarm keeps its row id; a new one stays at 0.
        if ("one.clock.alarmclock.ACTION_EXISTING_ALARM".equals(getIntent().getAction()))
            alarm.oldAlarmId = getIntent().getBundleExtra("one.clock.alarmclock.ALARM_DETAILS_BUNDLE").getInt("one.clock.alarmclock.OLD_ALARM_ID");

        Bundle bundle = alarm.toBundle();
        bundle.putIntegerArrayList("one.clock.alarmclock.REPEAT_DAYS", viewModel.getRepeatDays());
        setResult(RESULT_OK, new Intent().putExtra("one.clock.alarmclock.ALARM_DETAILS_BUNDLE", bundle));
        finish();
    }

    @Override
    public void onCancelClick() {
        new ConfirmDialogFragment().show(getSupportFragmentManager(), "ConfirmDialogFragment");
    }

    @Override
    public void onRepeatClick() {
        showFragment(new RepeatDaysFragment());
    }

    @Override
    public void onSnoozeClick() {
        showFragment(new SnoozeFragment());
    }

    @Override
    public void onMessageClick() {
        showFragment(new AlarmMessageFragment());
    }

    /**
     * The picker writes each change straight to the view model through DateChangeListener. Dates
     * before getMinimumDate() can't be picked.
     */
    @Override
    public void onDateClick() {
        LocalDate date = viewModel.getAlarmDateTime().toLocalDate();
        DatePicker datePicker = new DatePicker(this);
        datePicker.init(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth(), new DateChangeListener(viewModel));
        datePicker.setMinDate(viewModel.getMinimumDate().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());

        dateDialog = new AlertDialog.Builder(this)
                .setView(datePicker)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.alarmDetailsContainer);
                    if (fragment instanceof AlarmDetailsFragment && fragment.getView() != null)
                        ((AlarmDetailsFragment) fragment).updateDateText();
                })
                .show();
    }

    /**
     * Save from the dialog goes through the save button, so the default tone is stored as on a
     * direct save.
     */
    @Override
    public void onDialogPositiveClick(ConfirmDialogFragment dialog) {
        findViewById(R.id.saveButton).performClick();
    }

    @Override
    public void onDialogNegativeClick(ConfirmDialogFragment dialog) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
