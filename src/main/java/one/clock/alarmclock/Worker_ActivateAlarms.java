/*
 * Runs as a WorkManager Worker, whose doWork runs off the main thread, so it reads alarms and
 * repeat days straight from alarmDao. For each alarm it rebuilds the DELIVER_ALARM broadcast
 * intent and uses a FLAG_NO_CREATE lookup to see whether a registration exists. Missing ones get
 * their time from a_2.f and are set through AlarmManager.setAlarmClock, with the ring and snooze
 * flags checked before the loop and after each alarm.
 */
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

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Re-registers the alarms that are on and have no live PendingIntent. It does nothing while the ring or snooze
 * service is running.
 */
public class Worker_ActivateAlarms extends Worker {

    /**
     * Set by onStopped and cleared at the start of each doWork; the loop reads it after each
     * alarm.
     */
    public boolean stopRequested;
    public Context appContext;

    public Worker_ActivateAlarms(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.appContext = context;
    }

    @Override
    public void onStopped() {
        stopRequested = true;
    }

    @Override
    public ListenableWorker.Result doWork() {
        stopRequested = false;
        if (!Service_RingAlarm.isRunning && !Service_SnoozeAlarm.isRunning) {
            AlarmDatabase alarmDatabase;
            AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            alarmDatabase = AlarmDatabase.getInstance(appContext);
            ArrayList<AlarmData> alarms = (ArrayList<AlarmData>) alarmDatabase.alarmDao().getAllAlarms();
            if (alarms.size() > 0) {
                for (AlarmData alarm : alarms) {
                    AtomicReference<ArrayList<Integer>> alarmRepeatDays;
                    alarmRepeatDays = new AtomicReference<>();
                    // The holder wraps a fresh ArrayList copied from the DAO result.
                    alarmRepeatDays.set(new ArrayList<>(alarmDatabase.alarmDao().getRecurringDays(alarm.oldAlarmId)));
                    ArrayList<Integer> repeatDays = alarmRepeatDays.get();
                    // Must match the registered intent in component, action and request code (the
                    // alarm id), or the lookup misses the existing PendingIntent; extras do not
                    // affect the match.
                    Intent intent = new Intent(appContext.getApplicationContext(), AlarmBroadcastReceiver.class);
                    intent.setAction("one.clock.alarmclock.DELIVER_ALARM");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle alarmBundle = alarm.toBundle();
                    alarmBundle.putIntegerArrayList("one.clock.alarmclock.REPEAT_DAYS", repeatDays);
                    intent.putExtra("one.clock.alarmclock.ALARM_DETAILS_BUNDLE", alarmBundle);
                    PendingIntent pi = PendingIntent.getBroadcast(appContext.getApplicationContext(),
                            alarm.oldAlarmId, intent, PendingIntent.FLAG_NO_CREATE);
                    // pi is null only when no broadcast with this id is registered, so alarms that
                    // are off, or that already have a live registration, are left untouched. The
                    // trigger is the zoned time's epoch seconds times 1000 in the device's current
                    // zone.
                    if (pi == null && alarm.alarmOn) {
                        LocalTime localTime = LocalTime.of(alarm.hour, alarm.minutes);
                        LocalDate date = LocalDate.of(alarm.year, alarm.month, alarm.day);
                        LocalDateTime alarmTime = a_2.f
                                (date, localTime, alarm.repeatOn, repeatDays);
                        ZonedDateTime zonedAlarmTime = ZonedDateTime.of
                                (alarmTime, ZoneId.systemDefault());
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext.getApplicationContext(),
                                alarm.oldAlarmId, intent, 0);
                        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo
                                (zonedAlarmTime.toEpochSecond() * 1000L, pendingIntent), pendingIntent);
                    }
                    // Checked after each alarm, so alarms already set in this run stay set when
                    // the loop exits early with failure.
                    if (stopRequested && !isStopped()) {
                        return ListenableWorker.Result.failure();
                    }
                    if (Service_RingAlarm.isRunning ||
                            Service_SnoozeAlarm.isRunning) {
                        return ListenableWorker.Result.failure();
                    }
                }
            } else {
                // No stored alarms means nothing to restore, and the run reports success.
                return ListenableWorker.Result.success();
            }
        } else {
            return ListenableWorker.Result.failure();
        }
        return ListenableWorker.Result.success();
    }
}
