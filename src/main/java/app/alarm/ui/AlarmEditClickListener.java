/*
 * Handles a tap on an alarm row. It takes the row's hour and minute and starts an AlarmTimeTask on
 * a new thread, paired with an AlarmEditHandler tied to the main looper.
 */
package app.alarm.ui;

import android.os.Looper;
import android.view.View;

import one.clock.alarmclock.Activity_AlarmsList;

public final class AlarmEditClickListener implements View.OnClickListener {
    public final AlarmAdapter.AlarmViewHolder viewHolder;
    public final AlarmItem rowState;
    public final AlarmAdapter adapter;

    @Override
    public final void onClick(final View view) {
        AlarmAdapter.OnAlarmActionListener listener = adapter.listener;
        viewHolder.getAdapterPosition();
        int hour = rowState.time.getHour();
        int minute = rowState.time.getMinute();
        // The adapter's listener must be an Activity_AlarmsList, or this cast throws
        // ClassCastException.
        Activity_AlarmsList activity = (Activity_AlarmsList) listener;
        // Messages this handler handles run on the UI thread.
        AlarmEditHandler handler = new AlarmEditHandler(activity, Looper.getMainLooper(), activity, activity);
        new Thread(new AlarmTimeTask(activity, hour, minute, handler)).start();
    }

    public AlarmEditClickListener(final AlarmAdapter adapter, final AlarmAdapter.AlarmViewHolder viewHolder,
                           final AlarmItem rowState) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.rowState = rowState;
    }
}
