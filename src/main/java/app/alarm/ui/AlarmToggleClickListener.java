/*
 * Toggles an alarm row on tap and flips its enabled flag and icon. It passes the id of the alarm
 * at the row's time to c.c.a.b.a_2.t. Turning off dispatches action 509 with the time. Turning on
 * loads the alarm and its days on worker threads, then dispatches action 604 with them.
 */
package app.alarm.ui;

import android.view.View;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import one.clock.alarmclock.Activity_AlarmsList;
import one.clock.alarmclock.R;

public final class AlarmToggleClickListener implements View.OnClickListener {
    public final AlarmAdapter.AlarmViewHolder viewHolder;
    public final AlarmItem rowState;
    public final AlarmAdapter adapter;

    @Override
    public final void onClick(final View view) {
        // 1 for on, 0 for off; only 0 is tested below.
        int enable = 1;
        if (!rowState.enabled) {
            rowState.enabled = true;
            viewHolder.toggleIcon.setImageResource(R.drawable.ic_alarm_on);
        } else {
            rowState.enabled = false;
            viewHolder.toggleIcon.setImageResource(R.drawable.ic_alarm_off);
            enable = 0;
        }
        AlarmAdapter.OnAlarmActionListener listener = adapter.listener;
        viewHolder.getAdapterPosition();
        int hour = rowState.time.getHour();
        int minute = rowState.time.getMinute();
        Activity_AlarmsList activity = (Activity_AlarmsList) listener;
        c.c.a.b.a_2.t(activity, activity.viewModel.queryAlarmId(activity.database, hour, minute));
        if (enable == 0) {
            activity.dispatchTimeAction(509, hour, minute);
        } else {
            // load the alarm set for this time on a worker thread and wait for it
            AtomicReference alarmReference = new AtomicReference<>();
            Thread alarmThread = new Thread(new AlarmLoadTask(alarmReference, activity.database, hour, minute));
            alarmThread.start();
            try {
                // join blocks onClick, which runs on the UI thread, until the load ends; the days
                // load starts only after that.
                alarmThread.join();
            } catch (InterruptedException e) {}
            AlarmData alarm = (AlarmData) alarmReference.get();

            // Starts as an empty list, so a loader that fails before setting it still yields an
            // empty list, whereas alarmReference would stay null.
            AtomicReference daysReference = new AtomicReference<>(new ArrayList());
            Thread daysThread = new Thread(new AlarmListLoader(activity.viewModel, daysReference, activity.database, hour, minute));
            daysThread.start();
            try {
                daysThread.join();
            } catch (InterruptedException e) {}
            activity.dispatchAlarmAction(604, alarm, (ArrayList) daysReference.get());
        }
    }

    public AlarmToggleClickListener(final AlarmAdapter adapter, final AlarmItem rowState,
                             final AlarmAdapter.AlarmViewHolder viewHolder) {
        this.adapter = adapter;
        this.rowState = rowState;
        this.viewHolder = viewHolder;
    }
}
