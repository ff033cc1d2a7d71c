/*
 * Closes the battery optimization dialog and saves false under the show-dialog key in the app's
 * private preferences. The value is written with commit, so it is stored before onClick returns.
 */
package app.alarm.ui;

import android.content.DialogInterface;

public final class BatteryOptimDismissListener implements DialogInterface.OnClickListener {
    public final BatteryOptimDialog fragment;

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        dialogInterface.dismiss();
        fragment.requireContext().getSharedPreferences("one.clock.alarmclock.SHARED_PREF_FILE", 0).edit()
                .remove("one.clock.alarmclock.SHOW_BATTERY_OPTIM_DIALOG")
                .putBoolean("one.clock.alarmclock.SHOW_BATTERY_OPTIM_DIALOG", false).commit();
    }

    public BatteryOptimDismissListener(final BatteryOptimDialog fragment) {
        this.fragment = fragment;
    }
}
