package app.alarm.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import one.clock.alarmclock.R;

public class BatteryOptimDialog extends DialogFragment {

    /**
     * True between onAttach and onDetach. Both flips happen after the super call.
     */
    public boolean attached;

    // ### LIFECYCLE

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    // ### DIALOG

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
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
