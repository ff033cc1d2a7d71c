/*
 * onStartCommand stores the incoming bundle, shows a low-priority foreground notification and
 * posts this object on the main looper. After the delay, run copies the bundle with one snooze
 * fewer and starts Service_RingAlarm. A Dismiss tapped in the notification comes back to
 * onStartCommand without extras; it is forwarded with the stored bundle to Service_RingAlarm, and
 * the pending ring is cancelled. stopSnooze is the shared end of both paths.
 */
package one.clock.alarmclock;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import java.time.LocalTime;

// Holds a snoozed alarm in the foreground: after SNOOZE_TIME_IN_MINS
// minutes it starts Service_RingAlarm again with one snooze fewer.
// The run method is the delayed ring.

public class Service_SnoozeAlarm extends Service implements Runnable {

    /**
     * Static flag shared across instances: true from onStartCommand until stopSnooze or onDestroy.
     */
    public static boolean isRunning;
    /**
     * The bundle of the last start; the dismiss path forwards this field, so it relies on an
     * earlier start of this instance having set it.
     */
    public Bundle alarmBundle;
    /**
     * Main-looper handler holding the delayed run; kept so that stopSnooze and onDestroy can
     * remove it.
     */
    public Handler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Shows until when the alarm sleeps and its message, with a Dismiss action back to this
     * service.
     */
    public final Notification createSnoozeNotification(LocalTime ringTime) {
        // Differs from the ring notification's 904, so the two channels and foreground
        // notifications stay apart.
        int notif_id = 905;
        NotificationManager mNotificationManager;
        mNotificationManager = (NotificationManager) getSystemService
                (Context.NOTIFICATION_SERVICE);
        NotificationChannel mChannel;
        // Low importance, so the waiting notification shows quietly; creating it again with the
        // same id does not make a second channel.
        mChannel = new NotificationChannel(Integer.toString(notif_id),
                getString(R.string.snooze_channelName), NotificationManager.IMPORTANCE_LOW);
        mNotificationManager.createNotificationChannel(mChannel);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, Integer.toString(notif_id));
        notificationBuilder.setContentTitle(getString(R.string.snooze_notifTitle,
                Service_RingAlarm.formatTime(this, ringTime)));
        notificationBuilder.setContentText(alarmBundle.getString("one.clock.alarmclock.ALARM_MESSAGE"));
        notificationBuilder.setPriority(Notification.PRIORITY_LOW);
        notificationBuilder.setCategory(Notification.CATEGORY_ALARM);
        notificationBuilder.setSmallIcon(R.drawable.ic_notif1);
        notificationBuilder.setOngoing(true);
        Intent dismissIntent = new Intent(this, Service_SnoozeAlarm.class);
        dismissIntent.setAction(Service_RingAlarm.ACTION_DISMISS);
        // Request code 9051 differs from the ring service's 9041 and 9042; because the intent
        // targets this service, tapping Dismiss reaches onStartCommand below.
        PendingIntent pi = PendingIntent.getService(this, 9051, dismissIntent, 0);
        notificationBuilder.addAction(R.drawable.ic_notif1, getString(R.string.ring_dismiss), pi);
        return notificationBuilder.build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Checked before any bundle is read, so a dismiss intent, which carries no bundle, does
        // not overwrite alarmBundle.
        if (Service_RingAlarm.ACTION_DISMISS.equals(intent.getAction())) {
            // The ring service ends the alarm: switched off, or scheduled for its next day.
            Intent ringIntent = new Intent(this, Service_RingAlarm.class);
            ringIntent.setAction(Service_RingAlarm.ACTION_DISMISS);
            ringIntent.putExtra("one.clock.alarmclock.ALARM_DETAILS_BUNDLE", alarmBundle);
            startService(ringIntent);
            // Removing the posted callback here keeps the ring from firing after the alarm was
            // dismissed.
            stopSnooze();
            return START_NOT_STICKY;
        }
        alarmBundle = intent.getBundleExtra("one.clock.alarmclock.ALARM_DETAILS_BUNDLE");
        // For example, 10 minutes gives a 600000 ms delay below, and the notification title shows
        // now plus the same 10 minutes.
        int snoozeMinutes = alarmBundle.getInt("one.clock.alarmclock.SNOOZE_TIME_IN_MINS");
        startForeground(905, createSnoozeNotification(LocalTime.now().plusMinutes(snoozeMinutes)));
        isRunning = true;
        handler = new Handler(Looper.getMainLooper());
        // The long literal keeps the product in long arithmetic; this object's run method is what
        // gets posted.
        handler.postDelayed(this, snoozeMinutes * 60000L);
        return START_NOT_STICKY;
    }

    /**
     * The snooze is over: the alarm rings again with one snooze fewer.
     */
    @Override
    public void run() {
        // A copy, so lowering the count leaves alarmBundle unchanged; for example, a frequency of
        // 3 rings again carrying 2, and at 0 Service_RingAlarm shows no Snooze button.
        Bundle ringBundle = new Bundle(alarmBundle);
        ringBundle.putInt("one.clock.alarmclock.SNOOZE_FREQUENCY",
                alarmBundle.getInt("one.clock.alarmclock.SNOOZE_FREQUENCY") - 1);
        Intent ringIntent = new Intent(this, Service_RingAlarm.class);
        ringIntent.putExtra("one.clock.alarmclock.ALARM_DETAILS_BUNDLE", ringBundle);
        startForegroundService(ringIntent);
        stopSnooze();
    }

    /**
     * Cancels any posted run, clears the flag and drops the foreground notification, then stops
     * the service.
     */
    public final void stopSnooze() {
        if (handler != null) {
            handler.removeCallbacks(this);
        }
        isRunning = false;
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also removed here, so a service the system destroys leaves no ring posted on the main
        // looper.
        if (handler != null) {
            handler.removeCallbacks(this);
        }
        isRunning = false;
    }
}
