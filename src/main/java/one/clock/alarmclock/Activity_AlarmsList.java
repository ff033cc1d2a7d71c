package one.clock.alarmclock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.alarm.ui.AlarmAdapter;
import app.alarm.ui.AlarmCountTask;
import app.alarm.ui.AlarmDao_Impl;
import app.alarm.ui.AlarmData;
import app.alarm.ui.AlarmDisabler;
import app.alarm.ui.AlarmItem;
import app.alarm.ui.AlarmListViewModel;
import app.alarm.ui.AlarmLoadTask;
import app.alarm.ui.AlarmRepeatTask;
import app.alarm.ui.AlarmRescheduler;
import app.alarm.ui.AlarmSaveTask2;
import app.alarm.ui.AlarmSnoozeSaver;
import app.alarm.ui.BatteryOptimDialog;

import java.time.LocalDateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The launcher: lists the alarms and adds, edits, switches on and off and deletes them. Every
 * database call runs on a worker thread that the main thread waits for, so the list and the
 * database agree when a method returns.
 */
public class Activity_AlarmsList extends AppCompatActivity implements AlarmAdapter.OnAlarmActionListener, View.OnClickListener {

    /**
     * Request code of the details screen opened for a new alarm. 3178 is the one for an edit.
     */
    public static final int NEW_ALARM_REQUEST = 3177;

    public AlarmListViewModel viewModel;
    public AlarmDatabase database;
    public AlarmAdapter adapter;
    public RecyclerView recyclerView;
    public TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarms_list);

        database = AlarmDatabase.getInstance(this);
        viewModel = new ViewModelProvider(this).get(AlarmListViewModel.class);
        // The model outlives a recreation, so its list is filled only once. getAlarms throws on
        // a null holder, and AlarmRescheduler appends to the list it holds.
        if (viewModel.alarms == null) {
            viewModel.alarms = new MutableLiveData<>(new ArrayList<AlarmItem>());
            runAndWait(new AlarmRescheduler(viewModel, database));
        }

        adapter = new AlarmAdapter(viewModel.getAlarms(), this);
        recyclerView = findViewById(R.id.alarmsList_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, layoutManager.getOrientation()));
        recyclerView.setAdapter(adapter);

        emptyText = findViewById(R.id.alarmsList_emptyText);
        showEmptyText();

        findViewById(R.id.alarmsList_addButton).setOnClickListener(this);
        findViewById(R.id.alarmsList_settingsButton).setOnClickListener(this);

        // The dialog is asked for until its neutral button stores false, and only while the app
        // is not exempt. After a recreation the fragment manager shows it again by itself.
        SharedPreferences preferences = getSharedPreferences("one.clock.alarmclock.SHARED_PREF_FILE", Context.MODE_PRIVATE);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (savedInstanceState == null
                && preferences.getBoolean("one.clock.alarmclock.SHOW_BATTERY_OPTIM_DIALOG", true)
                && !powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
            new BatteryOptimDialog().show(getSupportFragmentManager(), "BatteryOptimDialog");
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.alarmsList_addButton) {
            // Without ACTION_EXISTING_ALARM the details screen starts a new alarm.
            startActivityForResult(new Intent(this, Activity_AlarmDetails.class), NEW_ALARM_REQUEST);
        } else if (view.getId() == R.id.alarmsList_settingsButton) {
            startActivity(new Intent(this, Activity_Settings.class));
        }
    }

    /**
     * Saves the alarm the details screen returns. A new alarm is added to the end of the list.
     * An edited one replaces its old row, found by the id the details screen kept, and takes that
     * id back, so its schedule keeps the same request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null
                || (requestCode != NEW_ALARM_REQUEST && requestCode != 3178)) {
            return;
        }
        Bundle bundle = data.getBundleExtra("one.clock.alarmclock.ALARM_DETAILS_BUNDLE");
        AlarmData alarm = readAlarm(bundle);
        ArrayList<Integer> repeatDays = bundle.getIntegerArrayList("one.clock.alarmclock.REPEAT_DAYS");
        ArrayList<AlarmItem> alarms = viewModel.getAlarms();

        if (requestCode == NEW_ALARM_REQUEST) {
            alarm.oldAlarmId = saveAlarm(alarm, repeatDays);
            c.c.a.b.a_2.scheduleAlarm(this, alarm, repeatDays);
            alarms.add(createItem(alarm, repeatDays));
            adapter.notifyItemInserted(alarms.size() - 1);
            recyclerView.scrollToPosition(alarms.size() - 1);
        } else {
            // The old time is read from the stored row, then the row is deleted by that time.
            AtomicReference<List<AlarmData>> oldAlarms = new AtomicReference<>();
            int oldId = bundle.getInt("one.clock.alarmclock.OLD_ALARM_ID");
            runAndWait(() -> oldAlarms.set(((AlarmDao_Impl) database.alarmDao()).getAlarmsWithId(oldId)));
            AlarmData oldAlarm = oldAlarms.get().get(0);
            int index = viewModel.indexOfAlarm(oldAlarm.hour, oldAlarm.minutes);

            AtomicInteger countResult = new AtomicInteger();
            runAndWait(new AlarmSnoozeSaver(countResult, database, oldAlarm.hour, oldAlarm.minutes));
            c.c.a.b.a_2.t(this, countResult.get());

            saveAlarm(alarm, repeatDays);
            if (index < 0) {
                alarms.add(createItem(alarm, repeatDays));
            } else {
                alarms.set(index, createItem(alarm, repeatDays));
            }
            // The new row takes the old id back; the index is the row to scroll to.
            index = viewModel.findAlarmIndex(database, alarm.hour, alarm.minutes, countResult.get());
            alarm.oldAlarmId = countResult.get();
            c.c.a.b.a_2.scheduleAlarm(this, alarm, repeatDays);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(index);
        }
        showEmptyText();
    }

    /**
     * 509 switches the alarm at the time off in the database; its schedule was cancelled by the
     * caller. 504 deletes it from the database, the schedule and the list.
     */
    @Override
    public void dispatchTimeAction(int action, int hours, int minutes) {
        if (action == 509) {
            AtomicReference<Object> alarmReference = new AtomicReference<>();
            runAndWait(new AlarmLoadTask(alarmReference, database, hours, minutes));
            runAndWait(new AlarmDisabler(this, (AlarmData) alarmReference.get()));
        } else if (action == 504) {
            AtomicInteger alarmId = new AtomicInteger();
            runAndWait(new AlarmSnoozeSaver(alarmId, database, hours, minutes));
            c.c.a.b.a_2.t(this, alarmId.get());
            int index = viewModel.indexOfAlarm(hours, minutes);
            if (index >= 0) {
                viewModel.getAlarms().remove(index);
                adapter.notifyItemRemoved(index);
            }
            showEmptyText();
        }
    }

    /**
     * 604 switches the alarm on in the database and schedules it. A passed one-time alarm first
     * moves forward a day at a time to its next time, in the database and its row.
     */
    @Override
    public void dispatchAlarmAction(int action, AlarmData alarm, ArrayList<Integer> repeatDays) {
        if (action == 604) {
            alarm.alarmOn = true;
            if (!alarm.repeatOn) {
                LocalDateTime time = LocalDateTime.of(alarm.year, alarm.month, alarm.day, alarm.hour, alarm.minutes);
                while (time.isBefore(LocalDateTime.now())) {
                    time = time.plusDays(1L);
                }
                alarm.day = time.getDayOfMonth();
                alarm.month = time.getMonthValue();
                alarm.year = time.getYear();
                int index = viewModel.indexOfAlarm(alarm.hour, alarm.minutes);
                if (index >= 0) {
                    viewModel.getAlarms().get(index).date = time.toLocalDate();
                    adapter.notifyItemChanged(index);
                }
            }
            runAndWait(() -> {
                AlarmDao_Impl dao = (AlarmDao_Impl) database.alarmDao();
                SupportSQLiteStatement dateStatement = dao.dateStatement.acquire();
                dateStatement.bindLong(1, alarm.day);
                dateStatement.bindLong(2, alarm.month);
                dateStatement.bindLong(3, alarm.year);
                dateStatement.bindLong(4, alarm.hour);
                dateStatement.bindLong(5, alarm.minutes);
                SupportSQLiteStatement statement = dao.flagStatement.acquire();
                statement.bindLong(1, 1);
                statement.bindLong(2, alarm.oldAlarmId);
                dao.db.beginTransaction();
                try {
                    dateStatement.executeUpdateDelete();
                    statement.executeUpdateDelete();
                    dao.db.setTransactionSuccessful();
                } finally {
                    dao.db.endTransaction();
                    dao.dateStatement.release(dateStatement);
                    dao.flagStatement.release(statement);
                }
            });
            c.c.a.b.a_2.scheduleAlarm(this, alarm, repeatDays);
        }
    }

    /**
     * Stores the alarm, with its days when it repeats, and returns its row id.
     */
    public final int saveAlarm(AlarmData alarm, ArrayList<Integer> repeatDays) {
        AtomicInteger alarmId = new AtomicInteger();
        if (alarm.repeatOn) {
            runAndWait(new AlarmRepeatTask(database, alarm, alarmId, repeatDays));
        } else {
            runAndWait(new AlarmSaveTask2(database, alarm, alarmId));
        }
        return alarmId.get();
    }

    public final AlarmItem createItem(AlarmData alarm, ArrayList<Integer> repeatDays) {
        LocalDateTime dateTime = LocalDateTime.of(alarm.year, alarm.month, alarm.day, alarm.hour, alarm.minutes);
        return viewModel.createAlarm(alarm, dateTime, repeatDays);
    }

    /**
     * The empty text shows while AlarmCountTask counts no row.
     */
    public final void showEmptyText() {
        AtomicInteger count = new AtomicInteger();
        runAndWait(new AlarmCountTask(count, database));
        emptyText.setVisibility(count.get() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the alarm from the keys AlarmData.toBundle writes.
     */
    public static AlarmData readAlarm(Bundle bundle) {
        AlarmData alarm = new AlarmData(bundle.getInt("one.clock.alarmclock.ALARM_HOUR"),
                bundle.getInt("one.clock.alarmclock.ALARM_MINUTES"),
                bundle.getBoolean("one.clock.alarmclock.IS_ALARM_ON"),
                bundle.getBoolean("one.clock.alarmclock.IS_SNOOZE_ON"),
                bundle.getInt("one.clock.alarmclock.SNOOZE_TIME_IN_MINS"),
                bundle.getInt("one.clock.alarmclock.SNOOZE_FREQUENCY"),
                bundle.getInt("one.clock.alarmclock.ALARM_VOLUME"),
                bundle.getBoolean("one.clock.alarmclock.IS_REPEAT_ON"),
                bundle.getInt("one.clock.alarmclock.ALARM_TYPE"),
                bundle.getInt("one.clock.alarmclock.ALARM_DAY"),
                bundle.getInt("one.clock.alarmclock.ALARM_MONTH"),
                bundle.getInt("one.clock.alarmclock.ALARM_YEAR"),
                bundle.getParcelable("one.clock.alarmclock.ALARM_TONE_URI"),
                bundle.getString("one.clock.alarmclock.ALARM_MESSAGE"),
                bundle.getBoolean("one.clock.alarmclock.HAS_USER_CHOSEN_DATE"));
        alarm.oldAlarmId = bundle.getInt("one.clock.alarmclock.OLD_ALARM_ID");
        return alarm;
    }

    /**
     * Runs the task on a worker thread and waits for it. An interrupt is swallowed, as in the
     * loaders' callers.
     */
    public static void runAndWait(Runnable task) {
        Thread worker = new Thread(task);
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException ignored) {
        }
    }
}
