/*
 * Runs AlarmLoadTask inline with a new reference, reads back the AlarmData it holds, then fetches
 * that alarm's repeat days by oldAlarmId. Both go into a bundle flagged startTheActivity, which is
 * sent as a message to the edit handler, whose thread receives it.
 */
package app.alarm.ui;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import one.clock.alarmclock.Activity_AlarmsList;

/**
 * Loads the alarm set for hour and minute and its recurring days, then asks the handler to open
 * the details screen for it. Meant for a worker thread.
 */
public final class AlarmTimeTask implements Runnable {
    public final Activity_AlarmsList activity;
    public final int hour;
    public final int minute;
    public final AlarmEditHandler handler;

    @Override
    public final void run() {
        AtomicReference alarmReference = new AtomicReference<>();
        new AlarmLoadTask(alarmReference, activity.database, hour, minute).run();
        AlarmData alarm = (AlarmData) alarmReference.get();
        // The DAO result is copied into an ArrayList because Bundle.putIntegerArrayList needs that
        // type.
        ArrayList<Integer> repeatDays = new ArrayList<>(
                activity.database.alarmDao().getRecurringDays(alarm.oldAlarmId));

        Bundle data = new Bundle();
        // Uses the same key strings that scheduleAlarm uses for the alarm bundle and its days.
        data.putBoolean("startTheActivity", true);
        data.putBundle("one.clock.alarmclock.ALARM_DETAILS_BUNDLE", alarm.toBundle());
        data.putIntegerArrayList("one.clock.alarmclock.REPEAT_DAYS", repeatDays);
        Message message = handler.obtainMessage();
        message.setData(data);
        handler.sendMessage(message);
    }

    public AlarmTimeTask(Activity_AlarmsList activity, int hour, int minute, AlarmEditHandler handler) {
        this.activity = activity;
        this.hour = hour;
        this.minute = minute;
        this.handler = handler;
    }
}
