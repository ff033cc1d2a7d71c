/*
 * Checks the work below the UI: the save and update tasks on AlarmDatabase, the boot broadcast
 * that leads to Service_UpdateAlarm, and Worker_ActivateAlarms. setUp installs a WorkManagerImpl
 * delegate for each test. tearDown clears that delegate, closes and clears the database and resets
 * Service_RingAlarm.isRunning, static state that would otherwise carry over to the next test.
 * scheduled() reads the AlarmManager shadow, keeps only DELIVER_ALARM broadcasts and also fills
 * the days map. expected() computes the exact entries those broadcasts should have after a boot.
 */
package one.clock.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.alarm.ui.AlarmDao_Impl;
import app.alarm.ui.AlarmData;
import app.alarm.ui.AlarmPositionUpdater;
import app.alarm.ui.AlarmRepeatTask;
import app.alarm.ui.AlarmSaveTask2;
import app.alarm.ui.AlarmSnoozeSaver;

import c.c.a.b.a_2;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened when the test instance is built; tearDown closes it and clears AlarmDatabase.instance
     * afterwards.
     */
    private final AlarmDatabase db = AlarmDatabase.getInstance(app);
    private final AlarmDao_Impl dao = (AlarmDao_Impl) db.alarmDao();
    private final LocalDate today = LocalDate.now();
    /**
     * Filled only as a side effect of scheduled(): row id to the REPEAT_DAYS list its broadcast
     * carries.
     */
    private final Map<Integer, List<Integer>> days = new HashMap<>();

    /** No provider runs under Robolectric: each test gets its own WorkManager. */
    @Before
    public void setUp() {
        Configuration config = new Configuration.Builder().build();
        // With a delegate set, WorkManager.getInstance(app) returns this instance, and
        // bootReschedulesAlarms reads its unique work from it.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    @After
    public void tearDown() {
        WorkManagerImpl.setDelegate(null);
        AlarmDatabase.instance.close();
        AlarmDatabase.instance = null;
        Service_RingAlarm.isRunning = false;
    }

    private static <T> T onThread(Callable<T> job) throws Exception {
        FutureTask<T> task = new FutureTask<>(job);
        new Thread(task).start();
        return task.get();
    }

    /**
     * The message is "m" plus the hour, so a 7:30 alarm gets "m7".
     */
    private static AlarmData alarm(LocalDate date, int hour, int minutes, boolean on, boolean repeat) {
        return new AlarmData(hour, minutes, on, false, 5, 3, 50, repeat, 0,
                date.getDayOfMonth(), date.getMonthValue(), date.getYear(), null, "m" + hour, true);
    }

    /** Saves the alarm as the list screen does and gives its row id. */
    private int save(AlarmData alarm, Integer... days) throws Exception {
        // Both tasks write the new row id into this AtomicInteger; onThread waits for the run to
        // finish, so id.get() sees the value.
        AtomicInteger id = new AtomicInteger();
        onThread(job(days.length > 0
                ? new AlarmRepeatTask(db, alarm, id, new ArrayList<>(Arrays.asList(days)))
                : new AlarmSaveTask2(db, alarm, id)));
        return id.get();
    }

    /**
     * Adapts a Runnable to the Callable that onThread takes, returning null.
     */
    private static Callable<Object> job(Runnable r) {
        return () -> { r.run(); return null; };
    }

    private static long millis(LocalDateTime time) {
        // Whole seconds times 1000, which is exact for the whole-minute times used here, such as
        // 7:30:00.
        return time.atZone(ZoneId.systemDefault()).toEpochSecond() * 1000L;
    }

    /** Scheduled DELIVER_ALARM broadcasts: request code (row id) to trigger time. */
    private Map<Integer, Long> scheduled() {
        // Cleared on each call, so days describes only the most recent read.
        days.clear();
        Map<Integer, Long> result = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(
                Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (!"one.clock.alarmclock.DELIVER_ALARM".equals(
                    shadowOf(a.operation).getSavedIntent().getAction())) {
                continue; // WorkManager's own alarm
            }
            // Keyed by request code, which is the row id; a later entry with the same request code
            // would overwrite an earlier one.
            result.put(shadowOf(a.operation).getRequestCode(), a.triggerAtTime);
            days.put(shadowOf(a.operation).getRequestCode(), shadowOf(a.operation).getSavedIntent()
                    .getBundleExtra("one.clock.alarmclock.ALARM_DETAILS_BUNDLE")
                    .getIntegerArrayList("one.clock.alarmclock.REPEAT_DAYS"));
        }
        return result;
    }

    /** An edited alarm replaces its old row and takes over its id; the days follow the row. */
    @Test
    public void editedAlarmKeepsIdAndDays() throws Exception {
        int oldId = save(alarm(today, 6, 0, true, true), 5, 1);
        // An unrelated row, which the final count of 2 includes.
        save(alarm(today, 20, 0, true, false));
        assertEquals(Arrays.asList(1, 5), onThread(() -> dao.getRecurringDays(oldId)));

        // After this call the 6:00 row has no recurring days left, as the next assertion requires.
        onThread(job(new AlarmSnoozeSaver(new AtomicInteger(), db, 6, 0)));
        assertEquals(Collections.emptyList(), onThread(() -> dao.getRecurringDays(oldId)));
        int newId = save(alarm(today, 7, 15, true, true), 3);
        // Moves the new 7:15 row onto oldId: afterwards one row carries oldId, with minutes 15 and
        // day [3], newId has no days, and only two rows remain, the 20:00 one and the moved one.
        onThread(job(new AlarmPositionUpdater(new AtomicInteger(), db, 7, 15, oldId)));

        List<AlarmData> rows = onThread(() -> dao.getAlarmsWithId(oldId));
        assertEquals(1, rows.size());
        assertEquals(15, rows.get(0).minutes);
        assertEquals(oldId, rows.get(0).oldAlarmId);
        assertEquals(Collections.singletonList(3), onThread(() -> dao.getRecurringDays(oldId)));
        assertEquals(Collections.emptyList(), onThread(() -> dao.getRecurringDays(newId)));
        assertEquals(2, onThread(dao::getAllAlarms).size());
    }

    private int[] storeAndBoot() throws Exception {
        // Four rows: tomorrow 7:30 on, yesterday 8:00 on (already passed), a Monday and Friday
        // 6:00 from today, and tomorrow 9:00 switched off.
        int next = save(alarm(today.plusDays(1), 7, 30, true, false));
        int passed = save(alarm(today.minusDays(1), 8, 0, true, false));
        int repeating = save(alarm(today, 6, 0, true, true), 5, 1);
        save(alarm(today.plusDays(1), 9, 0, false, false));

        // The boot broadcast only records a start of Service_UpdateAlarm; Robolectric does not run
        // started services, so the test runs it through create, startCommand and destroy itself.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Service_UpdateAlarm.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(Service_UpdateAlarm.class, started).create().startCommand(0, 1)
                .destroy();
        // Ids of the coming, passed and repeating rows; the id of the off 9:00 row is not kept
        // because no check uses it.
        return new int[] {next, passed, repeating};
    }

    private Map<Integer, Long> expected(int next, int repeating) {
        LocalDateTime ring = today.atTime(6, 0);
        // Steps from today at 6:00 until the time is both after now and on a Monday or Friday. On
        // a Wednesday at 10:00, Wednesday and Thursday are skipped and Friday 6:00 is chosen; on a
        // Monday at 05:00, today 6:00 is chosen.
        while (!ring.isAfter(LocalDateTime.now()) || (ring.getDayOfWeek() != DayOfWeek.MONDAY
                && ring.getDayOfWeek() != DayOfWeek.FRIDAY)) {
            ring = ring.plusDays(1);
        }
        Map<Integer, Long> expected = new HashMap<>();
        // Only the coming one-time row and the repeating row are expected, so the passed and off
        // rows must have no entry at all in scheduled().
        expected.put(next, millis(today.plusDays(1).atTime(7, 30)));
        expected.put(repeating, millis(ring));
        return expected;
    }

    /** A boot schedules the coming alarms, switches off the passed one and tells. */
    @Test
    public void bootReschedulesAlarms() throws Exception {
        int[] ids = storeAndBoot();

        assertEquals(expected(ids[0], ids[2]), scheduled());
        // The passed one-time alarm is switched off in storage.
        assertFalse(onThread(() -> dao.getAlarmsWithId(ids[1])).get(0).alarmOn);
        NotificationManager nm = (NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // The missed notice uses the passed row's id as its notification id, and it is the only
        // notification posted.
        Notification missed = shadowOf(nm).getNotification(ids[1]);
        assertEquals("Alarm missed", missed.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        List<WorkInfo> work = WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork(a_2.ACTIVATE_ALARMS_WORK).get();
        // Exactly one piece of work is queued under the unique name, and it has not run yet.
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
    }

    /** The worker registers the alarms that are on, with their days, and waits while
     * an alarm rings. */
    @Test
    public void workerRegistersAlarmsThatAreOn() throws Exception {
        int[] ids = storeAndBoot();
        // Each stored oldAlarmId is passed to a_2.t; the assertion that follows requires that no
        // DELIVER_ALARM entry is left, so what the worker schedules can be checked from an empty
        // state.
        for (AlarmData alarm : onThread(dao::getAllAlarms)) {
            a_2.t(app, alarm.oldAlarmId);
        }
        assertTrue(scheduled().isEmpty());
        // Built by hand with empty input data and an inline executor, because the worker is called
        // directly and not by WorkManager.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.<String>emptyList(), new WorkerParameters.RuntimeExtras(), 0,
                Runnable::run, null, null, null, null);

        // While a ring is marked as running, doWork fails and schedules nothing.
        Service_RingAlarm.isRunning = true;
        assertEquals(ListenableWorker.Result.failure(),
                onThread(() -> new Worker_ActivateAlarms(app, params).doWork()));
        assertTrue(scheduled().isEmpty());

        Service_RingAlarm.isRunning = false;
        // Once the flag is cleared, the worker succeeds and rebuilds exactly the boot schedule,
        // and the repeating row's broadcast carries its days [1, 5].
        assertEquals(ListenableWorker.Result.success(),
                onThread(() -> new Worker_ActivateAlarms(app, params).doWork()));
        assertEquals(expected(ids[0], ids[2]), scheduled());
        assertEquals(Arrays.asList(1, 5), days.get(ids[2]));
    }
}
