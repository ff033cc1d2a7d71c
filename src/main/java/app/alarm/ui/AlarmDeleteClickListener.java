/*
 * The time is read from the row's item when the click happens. The adapter's listener is cast to
 * Activity_AlarmsList, so the click throws ClassCastException unless the listener is that
 * activity.
 */
package app.alarm.ui;

import android.view.View;

import one.clock.alarmclock.Activity_AlarmsList;

/**
 * Sends action 504 with the row's hour and minute. The alarm is identified by its time, not by an
 * id.
 */
public final class AlarmDeleteClickListener implements View.OnClickListener {
    public final AlarmAdapter.AlarmViewHolder viewHolder;
    public final AlarmItem rowState;
    public final AlarmAdapter adapter;

    @Override
    public final void onClick(final View view) {
        AlarmAdapter.OnAlarmActionListener listener = adapter.listener;
        viewHolder.getAdapterPosition();
        // The hour is 0 to 23, as LocalTime gives it, whatever 12-hour display the row uses.
        int hour = rowState.time.getHour();
        int minute = rowState.time.getMinute();
        ((Activity_AlarmsList) listener).dispatchTimeAction(504, hour, minute);
    }

    public AlarmDeleteClickListener(final AlarmAdapter adapter, final AlarmAdapter.AlarmViewHolder viewHolder,
                             final AlarmItem rowState) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.rowState = rowState;
    }
}
