/*
 * Runs on the given looper and opens the alarm details screen for an existing alarm, but only when
 * a message's data sets startTheActivity. It passes the details bundle with the repeat days copied
 * into it and starts the screen with request code 3178.
 */
package app.alarm.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import one.clock.alarmclock.Activity_AlarmDetails;
import one.clock.alarmclock.Activity_AlarmsList;

public class AlarmEditHandler extends Handler {
    public final Context context;
    public final AppCompatActivity activity;
    /**
     * The list argument is not stored; only the looper, context and activity are kept.
     */
    public AlarmEditHandler(Activity_AlarmsList list, Looper looper, Context context, AppCompatActivity activity) {
        super(looper);
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle dataBundle = msg.getData();

        if (dataBundle.getBoolean("startTheActivity")) {// only runs if the flag was set on request.

            Bundle bundle = dataBundle
                    .getBundle("one.clock.alarmclock.ALARM_DETAILS_BUNDLE");

            // Writes into the nested bundle itself, so the repeat days travel inside the details
            // extra; a message without that bundle throws here.
            bundle.putIntegerArrayList("one.clock.alarmclock.REPEAT_DAYS",
                    dataBundle.getIntegerArrayList("one.clock.alarmclock.REPEAT_DAYS"));

            Intent intent = new Intent(context, Activity_AlarmDetails.class)
                    .setAction("one.clock.alarmclock.ACTION_EXISTING_ALARM")
                    .putExtra("one.clock.alarmclock.ALARM_DETAILS_BUNDLE", bundle);

            activity.startActivityForResult(intent, 3178);
        }
    }
}
