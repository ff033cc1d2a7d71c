/*
 * Binds each AlarmItem in the shared alarms list to a row view: the time in the device's 12- or
 * 24-hour style, either the repeat days or the date, the message and an on/off icon. Every bind
 * also attaches new toggle, delete and edit click listeners that carry the adapter, the holder and
 * that row's item. Those listeners report back through the adapter's listener field.
 */
package app.alarm.ui;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.DayOfWeek;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.time.format.TextStyle;

import java.util.ArrayList;
import java.util.Locale;

import one.clock.alarmclock.R;

/**
 * Shows the alarm items as rows. alarms is read live, so the list activity changes it and then
 * tells the adapter which rows changed.
 */
public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.AlarmViewHolder> {

    /**
     * Told of the actions taken on a row. The click listeners cast it to the list activity.
     */
    public interface OnAlarmActionListener {
        void dispatchTimeAction(int action, int hours, int minutes);
        void dispatchAlarmAction(int action, AlarmData alarm, ArrayList<Integer> repeatDays);
    }

    /**
     * Looks up the row's five views once, when the row is inflated, so binding only has to set
     * their content.
     */
    public static class AlarmViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public TextView dateText;
        public TextView messageText;
        public ImageView toggleIcon;
        public Button deleteButton;

        public AlarmViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.alarmRow_time);
            dateText = itemView.findViewById(R.id.alarmRow_date);
            messageText = itemView.findViewById(R.id.alarmRow_message);
            toggleIcon = itemView.findViewById(R.id.alarmRow_toggleIcon);
            deleteButton = itemView.findViewById(R.id.alarmRow_deleteButton);
        }
    }

    /**
     * The same list object the caller passed in, not a copy, so getItemCount and onBindViewHolder
     * see the caller's later edits.
     */
    public ArrayList<AlarmItem> alarms;
    public OnAlarmActionListener listener;

    public AlarmAdapter(ArrayList<AlarmItem> alarms, OnAlarmActionListener listener) {
        this.alarms = alarms;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    @Override
    public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alarm_list_item, parent, false);
        return new AlarmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlarmViewHolder holder, int position) {
        AlarmItem item = alarms.get(position);

        // Follows the device's 12/24-hour setting, as the missed alarm notification does.
        DateTimeFormatter timeFormatter;
        if (!DateFormat.is24HourFormat(holder.itemView.getContext())) {
            timeFormatter = DateTimeFormatter.ofPattern("hh:mm a", Locale.getDefault());
        } else {
            timeFormatter = DateTimeFormatter.ofPattern("HH:mm", Locale.getDefault());
        }
        // In 12-hour mode 14:05 shows as 02:05 followed by the locale's PM marker; in 24-hour mode
        // it shows 14:05.
        holder.timeText.setText(item.time.format(timeFormatter));

        // A repeating alarm shows its days, a one-time alarm its date.
        if (item.repeatDays != null) {
            StringBuilder days = new StringBuilder();
            // Days are shown in list order, joined by commas; with an English locale [1, 3] gives
            // Mon, Wed. An empty list leaves the text empty, and a value outside 1 to 7 makes
            // DayOfWeek.of throw.
            for (Integer day : item.repeatDays) {
                if (days.length() > 0) {
                    days.append(", ");
                }
                days.append(DayOfWeek.of(day).getDisplayName(TextStyle.SHORT, Locale.getDefault()));
            }
            holder.dateText.setText(days.toString());
        } else {
            // Reached when repeatDays is null, so date must then be set, as the one-time
            // constructor does.
            holder.dateText.setText(item.date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)));
        }

        holder.messageText.setText(item.message);

        holder.toggleIcon.setImageResource(item.enabled ? R.drawable.ic_alarm_on : R.drawable.ic_alarm_off);

        // Listeners are replaced on each bind so that a recycled holder acts on the item it now
        // shows, not on one bound earlier.
        holder.toggleIcon.setOnClickListener(new AlarmToggleClickListener(this, item, holder));
        holder.deleteButton.setOnClickListener(new AlarmDeleteClickListener(this, holder, item));
        holder.itemView.setOnClickListener(new AlarmEditClickListener(this, holder, item));
    }
}
