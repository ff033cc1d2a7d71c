package one.clock.alarmclock;

/**
 * Holds the mode read by AlarmSaveTask2. Nothing sets it, so it stays 0.
 */
public class Activity_IntentManager {
    public static int mode;
}
