/*
 * Follows one alarm from delivery to its end: a DELIVER_ALARM broadcast to AlarmBroadcastReceiver,
 * Service_RingAlarm playing and vibrating, a snooze through Service_SnoozeAlarm, then a dismiss
 * with its rescheduling or switch-off. Robolectric only records started services, so start() takes
 * the recorded intent and drives the named service through create and startCommand. press() taps a
 * notification action by sending its saved intent to the same controller again. setUp registers
 * media info for the tone so the MediaPlayer shadow can play it, and tearDown resets both
 * services' static isRunning flags.
 */
package one.clock.alarmclock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;

import app.alarm.ui.AlarmDao_Impl;
import app.alarm.ui.AlarmData;
import app.alarm.ui.AlarmRepeatTask;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RingAlarmTest {

    private static final String KEY = "one.clock.alarmclock.ALARM_DETAILS_BUNDLE";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Used only as the key that setUp registers with the MediaPlayer shadow and as the alarm's
     * tone.
     */
    private final Uri tone = Uri.parse("content://media/internal/audio/media/7");
    private final Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

    @Before
    public void setUp() {
        // A 60000 ms duration and no preparation delay, so playback starts at once and is still
        // going while the test runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() {
        // The field may still be null when nothing opened the database during the test.
        if (AlarmDatabase.instance != null) {
            AlarmDatabase.instance.close();
            AlarmDatabase.instance = null;
        }
        Service_RingAlarm.isRunning = false;
        Service_SnoozeAlarm.isRunning = false;
    }

    private static <T> T onThread(Callable<T> job) throws Exception {
        FutureTask<T> task = new FutureTask<>(job);
        new Thread(task).start();
        return task.get();
    }

    /** Stores the alarm as the list screen does; returns the bundle its schedule delivers. */
    private Bundle store(AlarmData alarm, Integer... days) throws Exception {
        // AlarmRepeatTask is used even with no days, in which case it gets an empty list; the new
        // row id becomes oldAlarmId, so the bundle names the stored row just as a scheduled
        // broadcast would.
        AtomicInteger id = new AtomicInteger();
        ArrayList<Integer> repeatDays = new ArrayList<>(Arrays.asList(days));
        onThread(Executors.callable(new AlarmRepeatTask(AlarmDatabase.getInstance(app), alarm, id, repeatDays)));
        alarm.oldAlarmId = id.get();
        Bundle bundle = alarm.toBundle();
        bundle.putIntegerArrayList("one.clock.alarmclock.REPEAT_DAYS", repeatDays);
        return bundle;
    }

    private AlarmData alarm(boolean repeat, LocalDate date) {
        // A 7:30 alarm with the message "Gym"; the tests expect alarm volume 5, two snoozes and a
        // five-minute snooze from it, and the last argument is the opposite of repeat.
        return new AlarmData(7, 30, true, true, 5, 2, 5, repeat, 0, date.getDayOfMonth(),
                date.getMonthValue(), date.getYear(), tone, "Gym", !repeat);
    }

    /** The AlarmManager's broadcast, as it arrives at the receiver; returns the ring started. */
    private ServiceController<Service_RingAlarm> deliver(Bundle bundle) {
        broadcast(bundle);
        return start(Service_RingAlarm.class);
    }

    private void broadcast(Bundle bundle) {
        app.sendBroadcast(new Intent(app, AlarmBroadcastReceiver.class)
                .setAction("one.clock.alarmclock.DELIVER_ALARM").putExtra(KEY, bundle));
        // Idling runs onReceive, which records the service start that start() then checks.
        shadowOf(getMainLooper()).idle();
    }

    private <S extends android.app.Service> ServiceController<S> start(Class<S> service) {
        Intent started = shadowOf(app).getNextStartedService();
        // Fails if the next recorded start is missing or is a different service; startCommand(0,
        // 1) uses flags 0 and start id 1.
        assertEquals(service.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(service, started).create().startCommand(0, 1);
    }

    private Notification shown(ServiceController<?> service) {
        // The last foreground notification, so after every command it shows the service's current
        // title, text and actions.
        return shadowOf(service.get()).getLastForegroundNotification();
    }

    /** Taps the notification's button of that title. */
    private void press(ServiceController<?> service, String title) {
        // action.title is a CharSequence, so contentEquals compares it by content; the saved
        // intent goes to the same service instance with start id 2, and a missing title fails the
        // test.
        for (Notification.Action action : shown(service).actions) {
            if (title.contentEquals(action.title)) {
                service.withIntent(shadowOf(action.actionIntent).getSavedIntent()).startCommand(0, 2);
                return;
            }
        }
        throw new AssertionError("no action " + title);
    }

    private boolean storedOn(int id) throws Exception {
        AlarmDao_Impl dao = (AlarmDao_Impl) AlarmDatabase.getInstance(app).alarmDao();
        // Reads the first stored row with that id.
        return onThread(() -> dao.getAlarmsWithId(id).get(0).alarmOn);
    }

    @Test
    public void ringsSnoozesTwiceAndDismisses() throws Exception {
        Bundle bundle = store(alarm(false, LocalDate.now().plusDays(1)));
        ServiceController<Service_RingAlarm> ring = deliver(bundle);

        assertTrue(Service_RingAlarm.isRunning);
        assertTrue(shown(ring).extras.getCharSequence(Notification.EXTRA_TITLE).toString().contains("07:30"));
        assertEquals("Gym", shown(ring).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        MediaPlayer player = ring.get().mediaPlayer;
        assertTrue(player.isPlaying());
        assertEquals(AudioAttributes.USAGE_ALARM, shadowOf(player).getAudioAttributes().getUsage());
        // The ring sets the alarm stream to the alarm's volume of 5.
        assertEquals(5, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .getStreamVolume(AudioManager.STREAM_ALARM));
        assertTrue(shadowOf(vibrator).isVibrating());

        // Each pass: Snooze releases the player (state END), stops the vibration and ends the
        // ring; the snooze service starts, nothing has started after 4 minutes, and after the 5th
        // minute the ring starts again with a new player.
        for (int snooze = 0; snooze < 2; snooze++) {
            press(ring, "Snooze");
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
            assertFalse(shadowOf(vibrator).isVibrating());
            assertFalse(Service_RingAlarm.isRunning);
            start(Service_SnoozeAlarm.class);
            assertTrue(Service_SnoozeAlarm.isRunning);
            shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(4));
            assertNull(shadowOf(app).peekNextStartedService());
            shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
            assertFalse(Service_SnoozeAlarm.isRunning);
            ring = start(Service_RingAlarm.class);
            player = ring.get().mediaPlayer;
            assertTrue(player.isPlaying());
        }
        // Both snoozes spent: the ring offers Dismiss alone.
        assertEquals(1, shown(ring).actions.length);
        press(ring, "Dismiss");

        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(Service_RingAlarm.isRunning || Service_SnoozeAlarm.isRunning);
        assertTrue(shadowOf(ring.get()).isStoppedBySelf());
        // A dismissed one-time alarm is switched off in storage.
        assertFalse(storedOn(bundle.getInt("one.clock.alarmclock.OLD_ALARM_ID")));
    }

    @Test
    public void dismissedMondayAlarmIsScheduledForNextMonday() throws Exception {
        // Dated today with Monday as its only day; dismissing must set the next alarm clock.
        Bundle bundle = store(alarm(true, LocalDate.now()), DayOfWeek.MONDAY.getValue());
        press(deliver(bundle), "Dismiss");

        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        LocalDateTime next = LocalDateTime.ofInstant(Instant.ofEpochMilli(
                alarmManager.getNextAlarmClock().getTriggerTime()), ZoneId.systemDefault());
        // Next Monday at 7:30 within the coming week; on a Monday before 7:30 that is today, which
        // the assertion also allows, and the row stays on.
        assertEquals(DayOfWeek.MONDAY, next.getDayOfWeek());
        assertEquals(LocalTime.of(7, 30), next.toLocalTime());
        assertTrue(next.isAfter(LocalDateTime.now()) && next.isBefore(LocalDateTime.now().plusDays(7)));
        assertTrue(storedOn(bundle.getInt("one.clock.alarmclock.OLD_ALARM_ID")));
    }

    @Test
    public void alarmDeliveredWhileAnotherRingsEndsTheRingingOne() throws Exception {
        AlarmData early = alarm(true, LocalDate.now());
        // Only the hour is changed, so this alarm is at 6:30 on Tuesdays and Fridays.
        early.hour = 6;
        Bundle first = store(early, DayOfWeek.TUESDAY.getValue(), DayOfWeek.FRIDAY.getValue());
        Bundle second = store(alarm(false, LocalDate.now().plusDays(1)));
        ServiceController<Service_RingAlarm> ring = deliver(first);
        broadcast(second);
        // The second broadcast's recorded ring start is sent to the service that is already
        // ringing, as its second command.
        ring.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        press(ring, "Dismiss");

        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        LocalDateTime next = LocalDateTime.ofInstant(Instant.ofEpochMilli(
                alarmManager.getNextAlarmClock().getTriggerTime()), ZoneId.systemDefault());
        // After Dismiss, the next alarm clock is the repeating 6:30 one on a Tuesday or Friday,
        // the one-time alarm is off and the ring service has stopped itself.
        assertTrue(next.getDayOfWeek() == DayOfWeek.TUESDAY || next.getDayOfWeek() == DayOfWeek.FRIDAY);
        assertEquals(LocalTime.of(6, 30), next.toLocalTime());
        assertFalse(storedOn(second.getInt("one.clock.alarmclock.OLD_ALARM_ID")));
        assertFalse(Service_RingAlarm.isRunning);
        assertTrue(shadowOf(ring.get()).isStoppedBySelf());
    }

    @Test
    public void dismissDuringSnoozeEndsTheAlarm() throws Exception {
        Bundle bundle = store(alarm(false, LocalDate.now().plusDays(1)));
        press(deliver(bundle), "Snooze");
        // The snooze service's own Dismiss action ends the alarm; the one ring start recorded
        // afterwards is run so that its outcome can be checked.
        ServiceController<Service_SnoozeAlarm> snooze = start(Service_SnoozeAlarm.class);
        press(snooze, "Dismiss");
        start(Service_RingAlarm.class);

        assertFalse(Service_SnoozeAlarm.isRunning || Service_RingAlarm.isRunning);
        // Ten minutes pass with no new service start and neither flag set, so no snooze resumes
        // the ring, and the row is switched off.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertNull(shadowOf(app).peekNextStartedService());
        assertFalse(storedOn(bundle.getInt("one.clock.alarmclock.OLD_ALARM_ID")));
    }

    @Test
    public void deletedAlarmRingsNothing() {
        AlarmData gone = alarm(false, LocalDate.now().plusDays(1));
        // Id 42 is never stored in this test's database, so the delivered bundle names a missing
        // row.
        gone.oldAlarmId = 42;
        Bundle bundle = gone.toBundle();
        ServiceController<Service_RingAlarm> ring = deliver(bundle);

        // With no row found, the ring creates no player, does not vibrate, clears its flag and
        // stops itself.
        assertNull(ring.get().mediaPlayer);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(Service_RingAlarm.isRunning);
        assertTrue(shadowOf(ring.get()).isStoppedBySelf());
    }
}
