/*
 * Edits one alarm: onCreateView copies the model's values into a time picker, text rows, a spinner
 * and a seek bar, then registers this fragment on each widget so user changes are written straight
 * back into the model. The repeat, snooze, date and message rows and the save and cancel buttons
 * are forwarded to the host. The tone row opens a ringtone picker and reads the answer in
 * onActivityResult. Time changes recompute the alarm date and the earliest allowed date, and three
 * LiveData observers refresh parts of the screen.
 */
package app.alarm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import java.text.DateFormatSymbols;
import java.util.Objects;

import one.clock.alarmclock.Activity_RingtonePicker;
import one.clock.alarmclock.R;

/**
 * Detail editor for one alarm. It reads and writes the shared AlarmViewModel from
 * ViewModelProvider(requireActivity()) and hands navigation clicks to the host's AlarmDetailsListener.
 */
public class AlarmDetailsFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, TimePicker.OnTimeChangedListener, AdapterView.OnItemSelectedListener   {

    public AlarmViewModel viewModel;
    public TextView repeatText;
    public TextView snoozeText;
    public TextView dateText;
    public TextView toneText;
    public TextView messageText;
    public ImageView volumeIcon;
    /**
     * True only when onCreate received no saved state; onCreateView sets it back to false.
     */
    public boolean firstLaunch;
    /**
     * Set in onAttach and cleared in onDetach, so clicks are forwarded only while the fragment is
     * attached.
     */
    public AlarmDetailsListener listener;


    public AlarmDetailsFragment()
    {
    }

    /**
     * Fails fast when the host does not implement the listener interface, so later calls through
     * listener need no further check.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        if (!(context instanceof AlarmDetailsListener)) {
            throw new ClassCastException(context.getClass().getSimpleName() + " must implement Fragment_AlarmDetails_Main.FragmentGUIListener.");
        }
        listener = (AlarmDetailsListener) context;
    }


    /**
     * Picks the action by the id of the clicked view; an id that matches no branch is ignored.
     */
    @Override
    public void onClick(View view)
    {
        if(view.getId() == R.id.saveButton)
        {
            SharedPreferences prefs = requireContext().getSharedPreferences("one.clock.alarmclock.SHARED_PREF_FILE", Context.MODE_PRIVATE);
            // When the auto-set preference is missing or true, saving also stores the current tone
            // as the default tone. commit writes synchronously, so the stored default is in place
            // before the host handles the save.
            if(prefs.getBoolean("one.clock.alarmclock.AUTO_SET_TONE", true))
            {
                prefs.edit()
                        .remove("one.clock.alarmclock.DEFAULT_ALARM_TONE_URI")
                        .putString("one.clock.alarmclock.DEFAULT_ALARM_TONE_URI", viewModel.getRingtone().toString())
                        .commit();
            }
            listener.onSaveClick();
        }
        else if(view.getId() == R.id.cancelButton)
        {
            listener.onCancelClick();
        }
        else if(view.getId() == R.id.repeatConstraintLayout)
        {
            listener.onRepeatClick();
        }
        else if(view.getId() == R.id.snoozeConstraintLayout)
        {
            listener.onSnoozeClick();
        }
        else if(view.getId() == R.id.alarmDateConstraintLayout)
        {
            listener.onDateClick();
        }
        else if(view.getId() == R.id.alarmToneConstraintLayout)
        {
            // Opens the picker on the alarm's current tone, offers the system default alarm entry,
            // hides the silent entry and passes false for the picker's play-ringtone extra.
            Intent intent = new Intent(requireContext(), Activity_RingtonePicker.class)
                    .setAction(RingtoneManager.ACTION_RINGTONE_PICKER)
                    .putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM)
                    .putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select alarm tone:")
                    .putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false)
                    .putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
                    .putExtra("one.clock.alarmclock.EXTRA_PLAY_RINGTONE", false)
                    .putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_ALARM_ALERT_URI)
                    .putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, viewModel.getRingtone());
            if (!isAdded())
            {
                throw new IllegalStateException("Fragment " + this + " not attached to Activity");
            }
            // The request code must match the check in onActivityResult, or the chosen tone is
            // never read.
            startActivityForResult(intent, 5280);
        }
        else if(view.getId() == R.id.alarmMessageConstraintLayout)
        {
            listener.onMessageClick();
        }
    }

    /**
     * The spinner position is stored as the delay value itself, so the order of the
     * alarmTypeSpinnerEntries array decides the stored number. onCreateView uses the same value as
     * the selection index, so it must stay a valid position.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
        viewModel.setDelaySeconds(pos);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        int version = android.os.Build.VERSION.SDK_INT;
        View view = inflater.inflate(R.layout.frag_alarm_details_main, container, false);
        // The model is scoped to the activity, so the repeat and message fragments read and write
        // this same instance.
        viewModel = new ViewModelProvider(requireActivity()).get(AlarmViewModel.class);

        final TimePicker simpleTimePicker = view.findViewById(R.id.addAlarmTimePicker);
        final ConstraintLayout repeatConstraintLayout = view.findViewById(R.id.repeatConstraintLayout);
        final ConstraintLayout snoozeConstraintLayout = view.findViewById(R.id.snoozeConstraintLayout);
        final ConstraintLayout alarmDateConstraintLayout = view.findViewById(R.id.alarmDateConstraintLayout);
        final ConstraintLayout alarmToneConstraintLayout = view.findViewById(R.id.alarmToneConstraintLayout);
        final ConstraintLayout alarmMessageConstraintLayout = view.findViewById(R.id.alarmMessageConstraintLayout);
        final Spinner alarmLengthSpinner = view.findViewById(R.id.alarmTypeSpinner);
        final SeekBar alarmVolumeSeekbar = view.findViewById(R.id.alarmVolumeSeekbar);
        final Button saveButton = view.findViewById(R.id.saveButton);
        final Button cancelButton = view.findViewById(R.id.cancelButton);
        repeatText = view.findViewById(R.id.currentRepeatOptionsTextView);
        snoozeText = view.findViewById(R.id.currentSnoozeOptionTextView);
        dateText = view.findViewById(R.id.alarmDateTextView);
        toneText = view.findViewById(R.id.alarmToneTextView);
        TextView dateLabel = view.findViewById(R.id.alarmDateLabel);
        TextView alarmVolumeLabel = view.findViewById(R.id.alarmVolumeLabel);
        TextView alarmToneLabel = view.findViewById(R.id.alarmToneLabel);
        volumeIcon = view.findViewById(R.id.alarmVolumeImageView);
        messageText = view.findViewById(R.id.textView_alarmMessage);

        // The picker follows the device's 12 or 24 hour setting.
        if (DateFormat.is24HourFormat(requireContext()))
            simpleTimePicker.setIs24HourView(true);
        else
            simpleTimePicker.setIs24HourView(false);

        // setHour and setMinute exist from API 23 on; older releases need the deprecated
        // setCurrentHour and setCurrentMinute.
        if(version >= Build.VERSION_CODES.M)
        {
            simpleTimePicker.setHour(viewModel.getAlarmDateTime().getHour());
            simpleTimePicker.setMinute(viewModel.getAlarmDateTime().getMinute());
        }
        else
        {
            simpleTimePicker.setCurrentHour(viewModel.getAlarmDateTime().getHour());
            simpleTimePicker.setCurrentMinute(viewModel.getAlarmDateTime().getMinute());
        }

        updateDateText();

        // Alarm is repeated
        if(viewModel.isVibrate() && viewModel.getRepeatDays() != null)
        {
            viewModel.setVibrate(true);

            StringBuilder builder = new StringBuilder();
            for(int i = 0; i<viewModel.getRepeatDays().size(); i++)
            {
                // Repeat days are stored as 1 for Monday through 7 for Sunday, following the
                // checkbox order in RepeatDaysFragment. The short weekday names from
                // DateFormatSymbols use 1 for Sunday through 7 for Saturday, so adding one shifts
                // Monday to 2, and Sunday's 8 wraps to 1. For days [1, 7] this gives index 2 and
                // 1, shown as Mon, Sun.
                int index = (viewModel.getRepeatDays().get(i) + 1) > 7 ? 1 : viewModel.getRepeatDays().get(i) + 1;
                builder.append(new DateFormatSymbols().getShortWeekdays()[index]);
                // A separator is written only between entries, never after the last one.
                if(i < viewModel.getRepeatDays().size()-1)
                {
                    builder.append(", ");
                }
            }
            repeatText.setText(builder.toString());
        }
        else // No repeat days
        {
            // The flag is cleared whenever the list is null or the flag was already off, so it
            // stays in step with the repeat text.
            viewModel.setVibrate(false);
            repeatText.setText(requireContext().getResources().getString(R.string.repeatNone));
        }

        // Snooze
        if(viewModel.isEnabled())
            snoozeText.setText(requireContext().getResources().getString(R.string.snoozeOptionsTV_snoozeOn, viewModel.getSnoozeInterval(), viewModel.getSnoozeCount()));
        else
            snoozeText.setText(requireContext().getResources().getString(R.string.snoozeOffLabel));

        updateToneText();

        // A null title shows the default message text; the message screen stores null for an empty
        // field.
        if(viewModel.getTitle() == null)
            messageText.setText(R.string.alarmMessage_default);
        else
            messageText.setText(viewModel.getTitle());

        // Set up Spinner and load alarm type data. Set up adapter as ArrayAdapter for Spinner
        ArrayAdapter<CharSequence> alarmTypeSpinnerAdapter = ArrayAdapter.createFromResource(requireContext(), R.array.alarmTypeSpinnerEntries, android.R.layout.simple_spinner_item);
        alarmTypeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        alarmLengthSpinner.setAdapter(alarmTypeSpinnerAdapter);
        alarmLengthSpinner.setSelection(viewModel.getDelaySeconds());

        // Set up seekbar
        AudioManager audioManager = (AudioManager) requireContext().getSystemService(Context.AUDIO_SERVICE);
        // The bar's range is the device's alarm stream maximum, and its position is the model's
        // ring duration; a value of zero shows the volume-off icon.
        alarmVolumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        alarmVolumeSeekbar.setProgress(viewModel.getRingDuration());
        if(viewModel.getRingDuration() == 0)
            volumeIcon.setImageResource(R.drawable.ic_icon_volume_off);
        else
            volumeIcon.setImageResource(R.drawable.ic_icon_volume_on);

        // Attached only after the initial hour and minute are set, so filling the picker does not
        // run onTimeChanged.
        simpleTimePicker.setOnTimeChangedListener(this);

        // Before API 26, this walks the picker's internal child views to reach the AM and PM
        // children; the path is one level deeper below API 23. Any failure during the walk is
        // swallowed, leaving those children without the extra listener.
        if (version < Build.VERSION_CODES.O)
        {
            try {
                // Attach click listeners to the AM/PM children of older time pickers
                ViewGroup timeChildren1 = (ViewGroup) simpleTimePicker.getChildAt(0);
                ViewGroup timeChildren2 = (ViewGroup) timeChildren1.getChildAt(0);
                ViewGroup timeChildren3;
                if (version < Build.VERSION_CODES.M)
                    timeChildren3 = (ViewGroup) timeChildren2.getChildAt(0);
                else
                    timeChildren3 = timeChildren2;
                ViewGroup amPMParent = (ViewGroup) timeChildren3.getChildAt(3);
                AmPmClickListener increaseListener = new AmPmClickListener(simpleTimePicker);
                View amSpinner = amPMParent.getChildAt(0);
                View pmSpinner = amPMParent.getChildAt(1);
                amSpinner.setOnClickListener(increaseListener);
                pmSpinner.setOnClickListener(increaseListener);
            } catch (Exception ignore) {
            }
        }

        // Listeners are registered only after every widget is filled, so loading values does not
        // write them back into the model.
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        repeatConstraintLayout.setOnClickListener(this);
        snoozeConstraintLayout.setOnClickListener(this);
        alarmDateConstraintLayout.setOnClickListener(this);
        alarmToneConstraintLayout.setOnClickListener(this);
        alarmMessageConstraintLayout.setOnClickListener(this);
        alarmVolumeSeekbar.setOnSeekBarChangeListener(this);
        alarmLengthSpinner.setOnItemSelectedListener(this);

        // Each observer is tied to the view lifecycle, so it is removed when the view is destroyed
        // and cannot touch stale widgets.
        viewModel.ringDuration.observe(getViewLifecycleOwner(), new DetailsObserver(this));

        viewModel.vibrate.observe(getViewLifecycleOwner(), new DateObserver(this, alarmDateConstraintLayout, dateLabel));

        viewModel.delaySeconds.observe(getViewLifecycleOwner(), new DisabledStateObserver(this, alarmVolumeLabel, dateLabel, alarmVolumeSeekbar, alarmToneLabel, alarmToneConstraintLayout));

        if(firstLaunch)
        {
            firstLaunch = false;
        }

        return view;
    }

    /**
     * Only a successful picker result changes the tone, but the tone text is refreshed for every
     * result. A missing extras bundle throws from requireNonNull.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode == 5280 && resultCode == Activity.RESULT_OK)
        {
            Uri ringtoneUri = Objects.requireNonNull(data.getExtras()).getParcelable(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            viewModel.setRingtone(ringtoneUri);
        }
        updateToneText();
    }

    /**
     * fromUser is ignored, so every change after the listener is registered is stored as the ring
     * duration.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        viewModel.setRingDuration(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {

    }

    /**
     * Dropping the host reference keeps the detached fragment from holding on to the activity.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        firstLaunch = savedInstanceState == null;
    }

    /**
     * Shows the tone's name. The system default alarm URI gets a fixed label without any query.
     * Other URIs are queried for their display name, falling back to column 1 when that column is
     * absent. A null or empty cursor, or a SecurityException when the URI cannot be read, resets
     * the model to the default tone and shows the default label. Any other exception leaves the
     * name null, so the URI's last path segment is shown instead.
     */
    public final void updateToneText()
    {
        if(viewModel.getRingtone().equals(Settings.System.DEFAULT_ALARM_ALERT_URI))
            toneText.setText(R.string.defaultAlarmToneText);
        else
        {
            String fileName = null;
            try(Cursor returnCursor = requireContext().getContentResolver().query(viewModel.getRingtone(), null, null, null, null))
            {
                if(returnCursor != null && returnCursor.getCount() > 0 && returnCursor.moveToFirst())
                {
                    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    fileName = nameIndex != -1 ? returnCursor.getString(nameIndex) : returnCursor.getString(1);
                }
                else
                {
                    viewModel.setRingtone(Settings.System.DEFAULT_ALARM_ALERT_URI);
                    toneText.setText(R.string.defaultAlarmToneText);
                    return;
                }
            }
            catch(SecurityException ex)
            {
                viewModel.setRingtone(Settings.System.DEFAULT_ALARM_ALERT_URI);
                toneText.setText(R.string.defaultAlarmToneText);
                return;
            }
            catch (Exception ex)
            {
                // Fall back to the URI's last path segment below
            }
            if(fileName != null)
                toneText.setText(fileName);
            else
                toneText.setText(viewModel.getRingtone().getLastPathSegment());
        }
    }


    /**
     * Example: at 10:00 with the today flag set, picking 09:30 keeps the date at today, then moves
     * it to tomorrow because 09:30 is not after now. It also clears the today and repeat flags and
     * makes tomorrow the earliest date. Without the flag and without repeat, picking 11:00 moves
     * the date to today and sets the flag. A time that has passed leaves a non-today date as
     * chosen, but the earliest date becomes tomorrow.
     */
    @Override
    public void onTimeChanged(TimePicker view, int hour, int minute)
    {
        // Hour and minute are applied in two steps, each reading back the value just stored.
        viewModel.setAlarmDateTime(viewModel.getAlarmDateTime().withHour(hour));
        viewModel.setAlarmDateTime(viewModel.getAlarmDateTime().withMinute(minute));

        if(viewModel.isToday())
        {
            // The date is reset to today before the comparison, so a stale date from an earlier
            // day cannot survive.
            viewModel.setAlarmDateTime(LocalDateTime.of(LocalDate.now(), viewModel.getAlarmDateTime().toLocalTime()));

            if(!viewModel.getAlarmDateTime().toLocalTime().isAfter(LocalTime.now()))
            {
                viewModel.setAlarmDateTime(viewModel.getAlarmDateTime().plusDays(1));
                viewModel.setToday(false);
                viewModel.setRepeat(false);
            }

            viewModel.setMinimumDate(viewModel.getAlarmDateTime().toLocalDate());
        }
        else
        {
            if(!viewModel.isRepeat())
            {
                if(viewModel.getAlarmDateTime().toLocalTime().isAfter(LocalTime.now()))
                {
                    viewModel.setAlarmDateTime(LocalDateTime.of(LocalDate.now(), viewModel.getAlarmDateTime().toLocalTime()));
                    viewModel.setToday(true);
                }
            }

            if(!viewModel.getAlarmDateTime().toLocalTime().isAfter(LocalTime.now()))
                viewModel.setMinimumDate(LocalDate.now().plusDays(1));
            else
                viewModel.setMinimumDate(LocalDate.now());

        }

        updateDateText();
    }

    /**
     * The date is shown as a two-digit day, the full month name in the default locale and a
     * four-digit year.
     */
    public final void updateDateText()
    {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd MMMM, yyyy");
        dateText.setText(viewModel.getAlarmDateTime().format(formatter));
    }

    /**
     * Implemented by the host activity; each method matches one row or button handled in onClick.
     */
    public interface AlarmDetailsListener
    {
        void onSaveClick();
        void onCancelClick();
        void onRepeatClick();
        void onSnoozeClick();
        void onDateClick();
        void onMessageClick();
    }

}
