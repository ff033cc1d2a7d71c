package app.alarm.ui;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import one.clock.alarmclock.Service_UpdateAlarm;

/**
 * Stores the recurring days of the alarm with the id in result, as a list the caller can change.
 */
public final class RepeatDaysLoader implements Runnable {
    public final Service_UpdateAlarm service;
    public final AtomicReference<ArrayList<Integer>> result;
    public final int alarmId;

    @Override
    public final void run() {
        result.set(new ArrayList<>(service.alarmDatabase.alarmDao().getRecurringDays(alarmId)));
    }

    public RepeatDaysLoader(Service_UpdateAlarm service, AtomicReference<ArrayList<Integer>> result,
                            int alarmId) {
        this.service = service;
        this.result = result;
        this.alarmId = alarmId;
    }
}
