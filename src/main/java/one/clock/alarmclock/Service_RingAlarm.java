package one.clock.alarmclock;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.format.DateFormat;

import androidx.core.app.NotificationCompat;

import c.c.a.b.a_2;

import app.alarm.ui.AlarmData;
import app.alarm.ui.AlarmDisabler;
import app.alarm.ui.RingAlarmLoader;

import java.io.IOException;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.Locale;

// Rings an alarm delivered by AlarmBroadcastReceiver: a foreground
// notification with the time and message, the tone on the alarm
// stream and the vibrator, until the user dismisses or snoozes it.

public class Service_RingAlarm extends Service {

    public static final String ACTION_DISMISS = "one.clock.alarmclock.DISMISS_ALARM";
    public static final String ACTION_SNOOZE = "one.clock.alarmclock.SNOOZE_ALARM";

    public static boolean isRunning;
    public Bundle alarmBundle;
    public ArrayList<AlarmData> alarmList;
    public MediaPlayer mediaPlayer;
    public Vibrator vibrator;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The notification shows the alarm's time and message. Dismiss is always offered, Snooze only
     * while snooze is on and snoozes remain.
     */
    public final Notification createRingNotification() {
        int notif_id = 904;
        createNotificationChannel(notif_id);
        LocalTime alarmTime = LocalTime.of(alarmBundle.getInt("one.clock.alarmclock.ALARM_HOUR"),
                alarmBundle.getInt("one.clock.alarmclock.ALARM_MINUTES"));
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, Integer.toString(notif_id));
        notificationBuilder.setContentTitle(formatTime(this, alarmTime));
        notificationBuilder.setContentText(alarmBundle.getString("one.clock.alarmclock.ALARM_MESSAGE"));
        notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        notificationBuilder.setCategory(Notification.CATEGORY_ALARM);
        notificationBuilder.setSmallIcon(R.drawable.ic_notif1);
        notificationBuilder.setOngoing(true);
        addAction(notificationBuilder, ACTION_DISMISS, 9041, R.string.ring_dismiss);
        if (alarmBundle.getBoolean("one.clock.alarmclock.IS_SNOOZE_ON")
                && alarmBundle.getInt("one.clock.alarmclock.SNOOZE_FREQUENCY") > 0) {
            addAction(notificationBuilder, ACTION_SNOOZE, 9042, R.string.ring_snooze);
        }
        return notificationBuilder.build();
    }

    /**
     * A notification button that sends the action back to this service.
     */
    public final void addAction(NotificationCompat.Builder notificationBuilder, String action, int requestId, int titleId) {
        Intent actionIntent = new Intent(this, Service_RingAlarm.class);
        actionIntent.setAction(action);
        PendingIntent pi = PendingIntent.getService(this, requestId, actionIntent, 0);
        notificationBuilder.addAction(R.drawable.ic_notif1, getString(titleId), pi);
    }

    public final void createNotificationChannel(int notif_id) {
        NotificationManager mNotificationManager;
        mNotificationManager = (NotificationManager) getSystemService
                (Context.NOTIFICATION_SERVICE);
        NotificationChannel mChannel;
        mChannel = new NotificationChannel(Integer.toString(notif_id),
                getString(R.string.ring_channelName), NotificationManager.IMPORTANCE_HIGH);
        // The service plays the tone itself.
        mChannel.setSound(null, null);
        mNotificationManager.createNotificationChannel(mChannel);
    }

    /**
     * Follows the device's 12/24-hour setting, as the missed alarm notification does.
     */
    public static String formatTime(Context context, LocalTime time) {
        DateTimeFormatter formatter;
        if (!DateFormat.is24HourFormat(context)) {
            formatter = DateTimeFormatter.ofPattern("hh:mm a", Locale.getDefault());
        } else {
            formatter = DateTimeFormatter.ofPattern("HH:mm", Locale.getDefault());
        }
        return time.format(formatter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_DISMISS.equals(intent.getAction())) {
            // Service_SnoozeAlarm hands its dismiss on with the bundle, to a service not ringing.
            if (alarmList == null) {
                alarmBundle = intent.getBundleExtra("one.clock.alarmclock.ALARM_DETAILS_BUNDLE");
                loadAlarm();
            }
            dismissAlarm();
            return START_NOT_STICKY;
        }
        if (ACTION_SNOOZE.equals(intent.getAction())) {
            snoozeAlarm();
            return START_NOT_STICKY;
        }
        // An alarm still ringing is ended first, as Dismiss ends it.
        if (isRunning) {
            endLoadedAlarm();
        }
        alarmBundle = intent.getBundleExtra("one.clock.alarmclock.ALARM_DETAILS_BUNDLE");
        startForeground(904, createRingNotification());
        isRunning = true;
        loadAlarm();
        // The alarm was deleted after it was scheduled: nothing rings.
        if (alarmList == null || alarmList.size() == 0) {
            stopAlarm();
            return START_NOT_STICKY;
        }
        startRinging();
        return START_NOT_STICKY;
    }

    /**
     * Fills alarmList with the stored alarm of alarmBundle's id; it stays empty when the row is
     * gone.
     */
    public final void loadAlarm() {
        Thread alarmLoader = new Thread(new RingAlarmLoader(this, AlarmDatabase.getInstance(this)));
        alarmLoader.start();
        try {
            alarmLoader.join();
        } catch (InterruptedException e) {
        }
    }

    /**
     * Types: 0 sound and vibrate, 1 vibrate only, 2 sound only.
     */
    public final void startRinging() {
        stopRinging();
        int type = alarmBundle.getInt("one.clock.alarmclock.ALARM_TYPE");
        if (type == 0 || type == 2) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
                    alarmBundle.getInt("one.clock.alarmclock.ALARM_VOLUME"), 0);
            Uri toneUri = alarmBundle.getParcelable("one.clock.alarmclock.ALARM_TONE_URI");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            mediaPlayer.setLooping(true);
            try {
                mediaPlayer.setDataSource(this, toneUri);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
            }
        }
        if (type == 0 || type == 1) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // One second on, one second off, repeated from the start.
            vibrator.vibrate(VibrationEffect.createWaveform(new long[]{0, 1000, 1000}, 0));
        }
    }

    public final void stopRinging() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    public final void stopAlarm() {
        stopRinging();
        isRunning = false;
        stopForeground(true);
        stopSelf();
    }

    public final void dismissAlarm() {
        stopRinging();
        endLoadedAlarm();
        stopAlarm();
    }

    /**
     * Ends the alarm that loadAlarm found, if its row was there.
     */
    public final void endLoadedAlarm() {
        if (alarmList != null && alarmList.size() > 0) {
            endAlarm(this, alarmList.get(0),
                    alarmBundle.getIntegerArrayList("one.clock.alarmclock.REPEAT_DAYS"));
        }
    }

    public final void snoozeAlarm() {
        stopRinging();
        Intent snoozeIntent = new Intent(this, Service_SnoozeAlarm.class);
        snoozeIntent.putExtra("one.clock.alarmclock.ALARM_DETAILS_BUNDLE", alarmBundle);
        startForegroundService(snoozeIntent);
        stopAlarm();
    }

    /**
     * Ends a rung alarm for good: a one-time alarm is switched off in the database, a repeating
     * one is scheduled for its next day with its stored settings, as Service_UpdateAlarm does.
     */
    public static void endAlarm(Context context, AlarmData alarm, ArrayList<Integer> repeatDays) {
        if (!alarm.repeatOn) {
            Thread alarmDisable = new Thread(new AlarmDisabler(context, alarm));
            alarmDisable.start();
            try {
                alarmDisable.join();
            } catch (InterruptedException e) {
            }
        } else {
            a_2.scheduleAlarm(context, alarm, repeatDays);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRinging();
        isRunning = false;
    }
}
