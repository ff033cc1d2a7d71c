/*
 * Forwards the state from an ExpandableLayout.b_2 callback to the settings activity's
 * onCollapseStateChanged.
 */
package app.alarm.ui;

import net.cachapa.expandablelayout.ExpandableLayout;

import one.clock.alarmclock.Activity_Settings;

public final class SettingsCollapseListener implements ExpandableLayout.b_2 {
    public final Activity_Settings settingsActivity;

    @Override
    public final void a(final float fraction, final int state) {
        settingsActivity.onCollapseStateChanged(state);
    }

    public SettingsCollapseListener(final Activity_Settings settingsActivity) {
        this.settingsActivity = settingsActivity;
    }
}
