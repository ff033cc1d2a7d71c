package app.alarm.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import one.clock.alarmclock.R;

public class BatteryOptimDialog extends b.k.b.c_2 {

    /**
     * True between C and G. Both flips happen after the super call.
     */
    public boolean attached;

    // ### LIFECYCLE

    @Override
    public void C(Context context) {
        super.C(context);
        attached = true;
    }

    @Override
    public void G() {
        super.G();
        attached = false;
    }

    // ### DIALOG

    @Override
    public Dialog a0(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Q());
        // The builder's setters are called one by one, so each text and its listener are set as a
        // pair.
        builder.setCancelable(false);
        builder.setTitle(R.string.batteryOptim_title);
        builder.setMessage(R.string.batteryOptim_message);
        BatteryOptimSettingsListener settingsListener = new BatteryOptimSettingsListener(this);
        builder.setPositiveButton(R.string.batteryOptim_positive, settingsListener);
        // The negative text gets no listener.
        builder.setNegativeButton(R.string.batteryOptim_negative, null);
        BatteryOptimDismissListener dismissListener = new BatteryOptimDismissListener(this);
        builder.setNeutralButton(R.string.batteryOptim_neutral, dismissListener);
        // Both listeners receive this dialog so they can reach it when clicked.
        return builder.create();
    }
}
