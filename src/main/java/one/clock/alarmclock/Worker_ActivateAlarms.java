package one.clock.alarmclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.alarm.ui.AlarmData;

import c.c.a.b.a_2;

import j$.time.LocalDate;
import j$.time.LocalDateTime;
import j$.time.LocalTime;
import j$.time.ZoneId;
import j$.time.ZonedDateTime;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Re-registers alarms that have no live PendingIntent. It does nothing while the ring or snooze
 * service is running.
 */
public class Worker_ActivateAlarms extends Worker {

    public boolean stopRequested;
    public Context appContext;

    public Worker_ActivateAlarms(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.appContext = context;
    }

    @Override
    public void b() {
        // Checked after each alarm, so already scheduled alarms stay in place.
        stopRequested = true;
    }

    @Override
    public ListenableWorker.a_2 g() {
        stopRequested = false;
        if (!Service_RingAlarm.isRunning && !Service_SnoozeAlarm.isRunning) {
            AlarmDatabase alarmDatabase;
            AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            alarmDatabase = AlarmDatabase.getInstance(appContext);
            // The query runs directly on the worker's thread. The cast assumes the DAO returns an
            // ArrayList.
            ArrayList<AlarmData> alarms = (ArrayList<AlarmData>) alarmDatabase.alarmDao().getAllAlarms();
            if (alarms.size() > 0) {
                for (AlarmData alarm : alarms) {
                    AtomicReference<ArrayList<Integer>> alarmRepeatDays;
                    alarmRepeatDays = new AtomicReference<>();
                    alarmDatabase.alarmDao().getRepeatDays(alarm.oldAlarmId);
                    ArrayList<Integer> repeatDays = alarmRepeatDays.get();
                    Intent intent = new Intent(appContext.getApplicationContext(), AlarmBroadcastReceiver.class);
                    intent.setAction("one.clock.alarmclock.DELIVER_ALARM");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle alarmBundle = alarm.toBundle();
                    alarmBundle.putIntegerArrayList("one.clock.alarmclock.REPEAT_DAYS", repeatDays);
                    intent.putExtra("one.clock.alarmclock.ALARM_DETAILS_BUNDLE", alarmBundle);
                    // FLAG_NO_CREATE only probes for an existing match, and extras do not affect
                    // matching. Alarms already registered keep their time.
                    PendingIntent pi = PendingIntent.getBroadcast(appContext.getApplicationContext(),
                            alarm.oldAlarmId, intent, PendingIntent.FLAG_NO_CREATE);
                    if (pi == null) {
                        LocalTime localTime = LocalTime.of(alarm.hour, alarm.minutes);
                        LocalDate date = LocalDate.of(alarm.year, alarm.month, alarm.day);
                        LocalDateTime alarmTime = a_2.f
                                (date, localTime, alarm.repeatOn, repeatDays);
                        // The system default zone is used. Seconds × 1000 gives the epoch
                        // milliseconds that AlarmClockInfo expects.
                        ZonedDateTime zonedAlarmTime = ZonedDateTime.of
                                (alarmTime, ZoneId.systemDefault());
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext.getApplicationContext(),
                                alarm.oldAlarmId, intent, 0);
                        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo
                                (zonedAlarmTime.toEpochSecond() * 1000L, pendingIntent), pendingIntent);
                    }
                    if (stopRequested && !d) {
                        return new ListenableWorker.a_2.a_3();
                    }
                    // If a ring or snooze starts mid-loop, the worker stops scheduling the
                    // remaining alarms.
                    if (Service_RingAlarm.isRunning ||
                            Service_SnoozeAlarm.isRunning) {
                        return new ListenableWorker.a_2.a_3();
                    }
                }
            } else {
                // An empty table returns the same result type as a completed loop.
                return new ListenableWorker.a_2.c_2();
            }
        } else {
            return new ListenableWorker.a_2.a_3();
        }
        return new ListenableWorker.a_2.c_2();
    }
}
