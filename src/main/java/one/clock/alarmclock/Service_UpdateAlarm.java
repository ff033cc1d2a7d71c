/*
 * Rebuilds the system alarm schedule from the stored alarms while running as a foreground service.
 * onStartCommand goes to the foreground, loads every alarm on a thread it waits for, and cancels
 * each alarm's existing delivery broadcast. It then walks the list again: an alarm with a future
 * fire time is registered through AlarmManager.setAlarmClock, and any other alarm is disabled
 * through AlarmDisabler and reported with a missed-alarm notification. The service stops itself
 * when the pass ends.
 */
package one.clock.alarmclock;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.format.DateFormat;

import androidx.core.app.NotificationCompat;

import c.c.a.b.a_2;

import app.alarm.ui.AlarmDisabler;
import app.alarm.ui.AlarmData;
import app.alarm.ui.AlarmsLoader;
import app.alarm.ui.RepeatDaysLoader;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

// Reads all the alarms from the database, cancels their scheduled
// intents & registers the upcoming ones with the system again;
// alarms whose time has already passed are disabled and a high
// priority "alarm missed" notification is shown for them.

public class Service_UpdateAlarm extends Service {
    public AlarmDatabase alarmDatabase;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds the notification passed to startForeground with id 903; its channel id is the text
     * "903". Tapping it opens Activity_AlarmsList in a fresh task because CLEAR_TASK is added to
     * NEW_TASK.
     */
    public final Notification createForegroundNotification() {
        int notif_id = 903;
        createNotificationChannel2(notif_id);
        Intent activityIntent = new Intent(this, Activity_AlarmsList.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        int requestId = 5701;
        PendingIntent contentIntent = PendingIntent.getActivity(this,
                requestId, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                this, Integer.toString(notif_id));
        notificationBuilder.setContentTitle(getResources().getString
                (R.string.app_name));
        notificationBuilder.setContentText(getResources().getString
                (R.string.updateAlarm_notifMessage));
        notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        notificationBuilder.setCategory(Notification.CATEGORY_STATUS);
        notificationBuilder.setSmallIcon(R.drawable.ic_notif1);
        notificationBuilder.setContentIntent(contentIntent);
        return notificationBuilder.build();
    }

    /**
     * Creates a high-importance channel whose id is the decimal text of notif_id, so 903 gives
     * channel "903" and an alarm id of 12 gives "12". Channels exist only from Android 8.0 (O), so
     * older versions skip this.
     */
    public final void createNotificationChannel2(int notif_id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager;
            mNotificationManager = (NotificationManager) getSystemService
                    (Context.NOTIFICATION_SERVICE);
            CharSequence name = "one.clock.alarmclock Notification";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel;
            mChannel = new NotificationChannel(Integer.toString(notif_id), name, importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        a_2.J(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From API 29 the three-argument startForeground also takes a foreground service type; 0
        // passes none.
        if (Build.VERSION.SDK_INT >= 29) {
            startForeground(903, createForegroundNotification(), 0);
        } else {
            startForeground(903, createForegroundNotification());
        }
        a_2.a(this);
        alarmDatabase = AlarmDatabase.getInstance(this);
        // Starting the holder with an empty list keeps get() non-null unless the loader stores
        // null, which the check below also covers.
        AtomicReference<ArrayList<AlarmData>> alarmsList;
        alarmsList = new AtomicReference<>(new ArrayList<AlarmData>());
        Thread alarmsLoader = new Thread(new AlarmsLoader(this, alarmsList));
        alarmsLoader.start();
        // join blocks until loading ends, so the list is complete before it is read; an
        // interrupted wait is swallowed and whatever the holder holds is used.
        try {
            alarmsLoader.join();
        } catch (InterruptedException e) {
        }

        ArrayList<AlarmData> alarms = alarmsList.get();
        // With no alarms nothing is cancelled, scheduled or reported, and the service goes
        // straight to stopSelf.
        if (alarms != null && alarms.size() > 0) {// Cancel the original scheduled alarm in alarm manager
            AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            for (AlarmData alarm : alarms) {
                a_2.t(this, alarm.oldAlarmId);
                // This intent matches the scheduling intent below in component, action and request
                // code (the alarm id), which is what the PendingIntent lookup compares; extras and
                // intent flags are not compared. FLAG_NO_CREATE yields null when nothing is
                // registered, so only existing registrations are cancelled.
                Intent intentToCancel = new Intent(this, AlarmBroadcastReceiver.class);
                intentToCancel.setAction("one.clock.alarmclock.DELIVER_ALARM");
                intentToCancel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pi = PendingIntent.getBroadcast(this, alarm.oldAlarmId, intentToCancel, PendingIntent.FLAG_NO_CREATE);
                if (pi != null)
                    alarmManager.cancel(pi);
            }
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            for (AlarmData alarm : alarms) {
                int alarmId = alarm.oldAlarmId;
                // Repeat days load on their own thread and are joined the same way; an interrupted
                // wait can leave the holder null, sending the alarm to the one-shot branch.
                AtomicReference<ArrayList<Integer>> alarmRepeatDays = new AtomicReference<>();
                Thread repeatDaysLoader =
                        new Thread(new RepeatDaysLoader(this, alarmRepeatDays, alarmId));
                repeatDaysLoader.start();
                try {
                    repeatDaysLoader.join();
                } catch (InterruptedException e) {
                }
                ArrayList<Integer> repeatDays =
                        alarmRepeatDays.get();
                LocalDate scheduledDate = LocalDate.of(alarm.year, alarm.month, alarm.day);
                LocalTime localTime = LocalTime.of(alarm.hour, alarm.minutes);
                LocalDateTime localDateTime = null;
                // A repeating alarm with at least one repeat day takes its time from a_2.f, and a
                // null result counts as missed. Otherwise the stored date and time are used once
                // and must be strictly in the future: an alarm for 07:00 today checked at exactly
                // 07:00 is not after now, so it becomes null and is handled as missed.
                if (alarm.repeatOn && repeatDays != null && repeatDays.size() > 0) {
                    localDateTime = a_2.f(scheduledDate, localTime, true, repeatDays);
                } else {
                    localDateTime = LocalDateTime.of(scheduledDate, localTime);
                    if (!localDateTime.isAfter(LocalDateTime.now()))
                        localDateTime = null;
                }
                if (localDateTime != null) {
                    Intent intentAlarm = new Intent(getApplicationContext(), AlarmBroadcastReceiver.class);
                    intentAlarm.setAction("one.clock.alarmclock.DELIVER_ALARM");
                    intentAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle alarmBundle = alarm.toBundle();
                    alarmBundle.putIntegerArrayList("one.clock.alarmclock.REPEAT_DAYS", repeatDays);
                    intentAlarm.putExtra("one.clock.alarmclock.ALARM_DETAILS_BUNDLE", alarmBundle);
                    // The alarm id as request code lets the next pass's FLAG_NO_CREATE lookup find
                    // this same PendingIntent.
                    PendingIntent androidAlarmManagerPendingIntent = PendingIntent.getBroadcast(
                            getApplicationContext(), alarm.oldAlarmId, intentAlarm, 0);
                    // ZonedDateTime.of moves a time inside a daylight-saving gap forward by the
                    // gap length, so 02:30 on a spring-forward night fires at 03:30. Whole epoch
                    // seconds times 1000 give the millisecond trigger.
                    ZonedDateTime zonedDateTime = ZonedDateTime.of(localDateTime,
                            ZoneId.systemDefault());
                    am.setAlarmClock(new AlarmManager.AlarmClockInfo(zonedDateTime
                            .toEpochSecond() * 1000L, androidAlarmManagerPendingIntent),
                            androidAlarmManagerPendingIntent);
                } else {
                    Thread alarmDisable = new Thread(new AlarmDisabler(this, alarm));
                    alarmDisable.start();
                    try {
                        alarmDisable.join();
                    } catch (InterruptedException e) {
                    }
                    // building alarm missed notification
                    int notifId = alarm.oldAlarmId;
                    // The alarm id serves as both channel id and notification id, so each missed
                    // alarm gets its own channel and a later miss of the same alarm replaces the
                    // earlier notice.
                    createNotificationChannel2(notifId);
                    NotificationManager notificationManager;
                    notificationManager = (NotificationManager) getSystemService
                            (Context.NOTIFICATION_SERVICE);
                    DateTimeFormatter formatter;
                    // Follows the device's 12/24-hour setting: 19:05 shows as "07:05 PM" in
                    // 12-hour mode, with the AM/PM text from the default locale, and as "19:05" in
                    // 24-hour mode.
                    if (!DateFormat.is24HourFormat(this)) {
                        formatter = DateTimeFormatter.ofPattern("hh:mm a",
                                Locale.getDefault());
                    } else {
                        formatter = DateTimeFormatter.ofPattern("HH:mm",
                                Locale.getDefault());
                    }
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                            this, Integer.toString(notifId));
                    notificationBuilder.setContentTitle(getResources().getString
                            (R.string.updateAlarm_alarmMissedTitle));
                    notificationBuilder.setContentText(getString(R.string.updateAlarm_alarmMissedText,
                            localTime.format(formatter)));
                    notificationBuilder.setSmallIcon(R.drawable.ic_notif1);
                    notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
                    notificationBuilder.setCategory(Notification.CATEGORY_ERROR);
                    notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setOngoing(false);
                    notificationManager.notify(notifId, notificationBuilder.build());
                }
            }
        }
        // START_NOT_STICKY tells the system not to recreate the service if it is killed after this
        // returns.
        stopSelf();
        return START_NOT_STICKY;
    }
}
