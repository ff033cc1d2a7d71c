/*
 * Lets the user pick repeat weekdays, stored in the shared model as numbers 1 for Monday through 7
 * for Sunday, taken from checkbox order. The list is null when no day is chosen. The vibrate flag
 * mirrors whether any day is set, and the details screen reads that flag to choose its repeat
 * text.
 */
package app.alarm.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import one.clock.alarmclock.R;

public class RepeatDaysFragment extends Fragment implements CompoundButton.OnCheckedChangeListener
{
    public AlarmViewModel viewModel;
    /**
     * The position in this list plus one is the stored day number, so the order of the add calls
     * defines the mapping.
     */
    public List<CheckBox> checkBoxes;

    /**
     * Boxes are restored from the model before the listener is attached, because setChecked fires
     * the listener and would append every restored day a second time. Each stored day d checks box
     * d-1, so a value outside 1 to 7 throws.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frag_alarmdetails_repeatoptions, container, false);
        viewModel = new ViewModelProvider(requireActivity()).get(AlarmViewModel.class);

        checkBoxes = new ArrayList<>();
        checkBoxes.add(view.findViewById(R.id.checkBox_mon));
        checkBoxes.add(view.findViewById(R.id.checkBox_tue));
        checkBoxes.add(view.findViewById(R.id.checkBox_wed));
        checkBoxes.add(view.findViewById(R.id.checkBox_thu));
        checkBoxes.add(view.findViewById(R.id.checkBox_fri));
        checkBoxes.add(view.findViewById(R.id.checkBox_sat));
        checkBoxes.add(view.findViewById(R.id.checkBox_sun));

        // Clear all checkboxes before the listener is attached
        for (CheckBox checkBox : checkBoxes)
            checkBox.setChecked(false);

        // Check repeat day checkboxes
        if(viewModel.getRepeatDays() != null && viewModel.getRepeatDays().size() > 0)
            for(int i : viewModel.getRepeatDays())
                checkBoxes.get(i-1).setChecked(true);

        // Attach the listener after the saved days were restored
        for (CheckBox checkBox : checkBoxes)
            checkBox.setOnCheckedChangeListener(this);

        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        // Checking a box adds its day, creating the list if it is null.
        CheckBox box = (CheckBox)compoundButton;
        if(isChecked)
        {
            if(viewModel.getRepeatDays() == null)
                viewModel.setRepeatDays(new ArrayList<>());

            viewModel.getRepeatDays().add(checkBoxes.indexOf(box)+1);
            viewModel.setVibrate(true);
        }
        else
        {
            // Removal goes by position: indexOf finds where the day number sits, then remove(int)
            // drops that slot. For days [1, 3, 5], unchecking Wednesday finds 3 at index 1 and
            // leaves [1, 5].
            int index = Objects.requireNonNull(viewModel.getRepeatDays(), "Repeat days array list was null!").indexOf(checkBoxes.indexOf(box)+1);
            viewModel.getRepeatDays().remove(index);

            // Removing the last day turns the list back into null and clears the flag, so an empty
            // list is never left behind.
            if(viewModel.getRepeatDays() != null && viewModel.getRepeatDays().size() == 0)
            {
                viewModel.setRepeatDays(null);
                viewModel.setVibrate(false);
            }
        }

        if(viewModel.getRepeatDays() != null)
        {
            viewModel.setVibrate(viewModel.getRepeatDays().size() > 0);
            // Sorting after each change keeps the list ascending; checking Monday after Friday
            // gives [1, 5].
            Collections.sort(viewModel.getRepeatDays());
        }
    }
}
