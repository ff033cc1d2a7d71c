package c.c.a.b;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.alarm.ui.AlarmData;

import one.clock.alarmclock.AlarmBroadcastReceiver;
import one.clock.alarmclock.Worker_ActivateAlarms;

/**
 * The app's own static helpers.
 */
public class a_2 {

    /**
     * Builds the billing client. Purchase updates go to listener.
     */
    public static c.a.a.a.c_2 l(Context context, c.a.a.a.j listener) {
        return new c.a.a.a.d_2(context, listener);
    }

    /** Name of the unique periodic work that re-registers the alarms. */
    public static final String ACTIVATE_ALARMS_WORK = "one.clock.alarmclock.ACTIVATE_ALARMS";

    /**
     * Cancels the alarm's scheduled DELIVER_ALARM broadcast, matched by action, receiver and the
     * request code id, and the pending broadcast itself.
     */
    public static void t(Context context, int id) {
        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        intent.setAction("one.clock.alarmclock.DELIVER_ALARM");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
            pi.cancel();
        }
    }

    /**
     * Registers the alarm's next time with AlarmManager, if it is on: a DELIVER_ALARM broadcast
     * to AlarmBroadcastReceiver with the alarm's bundle and its days, whose request code is the
     * row id that t cancels by.
     */
    public static void scheduleAlarm(Context context, AlarmData alarm, ArrayList<Integer> repeatDays) {
        if (!alarm.alarmOn) {
            return;
        }
        LocalDateTime ringTime = f(LocalDate.of(alarm.year, alarm.month, alarm.day),
                LocalTime.of(alarm.hour, alarm.minutes), alarm.repeatOn, repeatDays);
        Intent intentAlarm = new Intent(context.getApplicationContext(), AlarmBroadcastReceiver.class);
        intentAlarm.setAction("one.clock.alarmclock.DELIVER_ALARM");
        intentAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle alarmBundle = alarm.toBundle();
        alarmBundle.putIntegerArrayList("one.clock.alarmclock.REPEAT_DAYS", repeatDays);
        intentAlarm.putExtra("one.clock.alarmclock.ALARM_DETAILS_BUNDLE", alarmBundle);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
                alarm.oldAlarmId, intentAlarm, 0);
        long triggerMillis = ZonedDateTime.of(ringTime, ZoneId.systemDefault()).toEpochSecond() * 1000L;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerMillis, pendingIntent), pendingIntent);
    }

    /**
     * The next time the alarm rings. A repeating alarm with days rings today if its time is still
     * ahead and today is one of the days, else on the next of its days (see Service_UpdateAlarm).
     * Any other alarm rings at its date and time.
     */
    public static LocalDateTime f(LocalDate date, LocalTime localTime, boolean repeatOn,
                                  ArrayList<Integer> repeatDays) {
        if (repeatOn && repeatDays != null && repeatDays.size() > 0) {
            Collections.sort(repeatDays);
            LocalDateTime localDateTime = LocalDateTime.of(LocalDate.now(), localTime);
            int day = localDateTime.getDayOfWeek().getValue();
            for (int j = 0; j < repeatDays.size(); j++) {
                if (repeatDays.get(j) == day) {
                    // Today is kept only if the time is strictly later than now. An equal
                    // minute counts as passed.
                    if (localTime.isAfter(LocalTime.now())) {
                        break;
                    }
                } else if (repeatDays.get(j) > day) {
                    localDateTime = localDateTime.with(TemporalAdjusters.next(
                            DayOfWeek.of(repeatDays.get(j))));
                    break;
                }
                // Reached only when no later day matched this week. TemporalAdjusters.next
                // is strictly after today, so with [3] on Wednesday after the time, the
                // alarm lands 7 days later.
                if (j == repeatDays.size() - 1) {
                    localDateTime = localDateTime.with(TemporalAdjusters.next(
                            DayOfWeek.of(repeatDays.get(0))));
                }
            }
            return localDateTime;
        }
        return LocalDateTime.of(date, localTime);
    }

    /** Cancels the periodic Worker_ActivateAlarms work. */
    public static void a(Context context) {
        WorkManager.getInstance(context).cancelUniqueWork(ACTIVATE_ALARMS_WORK);
    }

    /** Enqueues the periodic Worker_ActivateAlarms work, once every 15 minutes. */
    public static void J(Context context) {
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(Worker_ActivateAlarms.class,
                PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS, TimeUnit.MILLISECONDS).build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(ACTIVATE_ALARMS_WORK,
                ExistingPeriodicWorkPolicy.REPLACE, request);
    }
}
