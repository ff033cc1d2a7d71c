/*
 * Walks every row of the cursor and appends a URI, a name and a freshly generated view id to three
 * lists in the picker's view model. Because every row adds one entry to each list, the same index
 * in all three lists refers to one tone.
 */
package app.alarm.ui;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import one.clock.alarmclock.Activity_RingtonePicker;

public final class RingtoneLoadTask implements Runnable {
    public final Activity_RingtonePicker activity;
    public final Cursor cursor;

    @Override
    public final void run() {
        Activity_RingtonePicker activity = this.activity;
        Cursor cursor = this.cursor;
        // An empty cursor adds nothing to any list.
        if(cursor.moveToFirst()) {
            do {
                int index = cursor.getInt(0);
                String preUri = cursor.getString(2);
                // The URI is the base string from column 2, a slash, then the numeric id from
                // column 0.
                Uri uri = Uri.parse(preUri + "/" + index);
                activity.viewModel.getRingtoneUris().add(uri);
                activity.viewModel.getRingtoneNames().add(cursor.getString(1));
                activity.viewModel.getViewIds().add(View.generateViewId());
            } while(cursor.moveToNext());
        }
    }

    public RingtoneLoadTask(Activity_RingtonePicker activity, Cursor cursor) {
        this.activity = activity;
        this.cursor = cursor;
    }
}
