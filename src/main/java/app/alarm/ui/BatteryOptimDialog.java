package app.alarm.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertController;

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
        b.b.c.g_2.a_2 builder = new b.b.c.g_2.a_2(Q());
        // The alert parameters are filled in directly
        AlertController.b_2 params = builder.a;
        // The builder's parameters are written field by field, so each text and its listener are
        // set as a pair.
        params.m = false;
        params.d = params.a.getText(R.string.batteryOptim_title);
        params.f = params.a.getText(R.string.batteryOptim_message);
        BatteryOptimSettingsListener settingsListener = new BatteryOptimSettingsListener(this);
        params.g = params.a.getText(R.string.batteryOptim_positive);
        params.h = settingsListener;
        params.i = params.a.getText(R.string.batteryOptim_negative);
        // The text in i gets no listener.
        params.j = null;
        BatteryOptimDismissListener dismissListener = new BatteryOptimDismissListener(this);
        params.k = params.a.getText(R.string.batteryOptim_neutral);
        params.l = dismissListener;
        // Both listeners receive this dialog so they can reach it when clicked.
        return builder.a();
    }
}
