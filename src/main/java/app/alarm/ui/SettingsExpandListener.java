/*
 * Forwards the state from an ExpandableLayout.b_2 callback to the settings activity's
 * onExpandStateChanged.
 */
package app.alarm.ui;

import net.cachapa.expandablelayout.ExpandableLayout;

import one.clock.alarmclock.Activity_Settings;

public final class SettingsExpandListener implements ExpandableLayout.b_2 {
    public final Activity_Settings settingsActivity;

    @Override
    public final void a(final float fraction, final int state) {
        // The fraction argument is dropped; only the state reaches the activity.
        settingsActivity.onExpandStateChanged(state);
    }

    public SettingsExpandListener(final Activity_Settings settingsActivity) {
        this.settingsActivity = settingsActivity;
    }
}
