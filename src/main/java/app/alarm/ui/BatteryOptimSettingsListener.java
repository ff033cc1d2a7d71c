package app.alarm.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

/**
 * Opens the system battery optimization settings from the dialog button.
 */
public final class BatteryOptimSettingsListener implements DialogInterface.OnClickListener {
    public final BatteryOptimDialog fragment;

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        // This settings action exists only from API 23. attached must also be set,
        // otherwise the click does nothing.
        if (fragment.attached && Build.VERSION.SDK_INT >= 23) {
            Intent intent = new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
            fragment.requireContext().startActivity(intent);
        }
    }

    public BatteryOptimSettingsListener(final BatteryOptimDialog fragment) {
        this.fragment = fragment;
    }
}
