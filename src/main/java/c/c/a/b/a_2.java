package c.c.a.b;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.TemporalAdjusters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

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
     * The next time the alarm rings. A repeating alarm with days takes the same rule as
     * Service_UpdateAlarm: today if its time is still ahead and today is one of the days, else
     * the next of its days. Any other alarm rings at its date and time.
     */
    public static LocalDateTime f(LocalDate date, LocalTime time, boolean repeatOn,
                                  ArrayList<Integer> repeatDays) {
        if (repeatOn && repeatDays != null && repeatDays.size() > 0) {
            Collections.sort(repeatDays);
            LocalDateTime localDateTime = LocalDateTime.of(LocalDate.now(), time);
            int day = localDateTime.getDayOfWeek().getValue();
            for (int j = 0; j < repeatDays.size(); j++) {
                if (repeatDays.get(j) == day) {
                    if (time.isAfter(LocalTime.now())) {
                        break;
                    }
                } else if (repeatDays.get(j) > day) {
                    localDateTime = localDateTime.with(TemporalAdjusters.next(
                            DayOfWeek.of(repeatDays.get(j))));
                    break;
                }
                if (j == repeatDays.size() - 1) {
                    localDateTime = localDateTime.with(TemporalAdjusters.next(
                            DayOfWeek.of(repeatDays.get(0))));
                }
            }
            return localDateTime;
        }
        return LocalDateTime.of(date, time);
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
