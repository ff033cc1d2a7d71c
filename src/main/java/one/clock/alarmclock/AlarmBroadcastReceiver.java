package one.clock.alarmclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the scheduled DELIVER_ALARM broadcast and the system's boot and clock changes. An alarm
 * starts Service_RingAlarm with the alarm's bundle; a boot or clock change starts
 * Service_UpdateAlarm, which schedules every alarm again.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("one.clock.alarmclock.DELIVER_ALARM".equals(action)) {
            // The bundle is handed on as it came: toBundle() plus REPEAT_DAYS.
            Intent ringIntent = new Intent(context, Service_RingAlarm.class);
            ringIntent.putExtra("one.clock.alarmclock.ALARM_DETAILS_BUNDLE",
                    intent.getBundleExtra("one.clock.alarmclock.ALARM_DETAILS_BUNDLE"));
            context.startForegroundService(ringIntent);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)
                || Intent.ACTION_TIME_CHANGED.equals(action)
                || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            context.startForegroundService(new Intent(context, Service_UpdateAlarm.class));
        }
    }
}
