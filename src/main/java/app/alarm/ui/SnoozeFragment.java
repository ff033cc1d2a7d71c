/*
 * Shows the enabled flag, count and interval from the activity-shared AlarmViewModel and writes
 * user changes back to it. onCreateView copies the model into the switch, the two radio groups and
 * their custom text fields, and attaches listeners only after that, so setting up the views writes
 * nothing to the model. Afterwards the switch, radio groups and text watchers update the model.
 * updateSnoozeControls keeps which controls are enabled in step with the switch and the checked
 * buttons.
 */
package app.alarm.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import one.clock.alarmclock.R;

/**
 * Edits the snooze settings of the alarm held in AlarmViewModel. It listens to both the
 * on/off switch and the two radio groups.
 */
public class SnoozeFragment extends Fragment
        implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Obtained from the host activity's ViewModelProvider, so other screens of that activity share
     * the same instance and values.
     */
    public AlarmViewModel viewModel;
    /**
     * Kept after inflation because updateSnoozeControls looks the radio buttons up from it;
     * calling that method before onCreateView throws NullPointerException.
     */
    public View rootView;
    public SwitchCompat onOffSwitch;
    public EditText freqEditText;
    public EditText intervalEditText;
    public RadioGroup freqRadioGroup;
    public RadioGroup intervalRadioGroup;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        rootView =
                inflater.inflate(
                        R.layout.frag_alarmdetails_snooze, container, false);

        viewModel = new ViewModelProvider(this.requireActivity()).get(AlarmViewModel.class);

        onOffSwitch = rootView.findViewById(R.id.snoozeOnOffSwitch);
        freqRadioGroup = rootView.findViewById(R.id.snoozeFreqRadioGroup);
        intervalRadioGroup = rootView.findViewById(R.id.snoozeIntervalRadioGroup);
        freqEditText = rootView.findViewById(R.id.snoozeFreqEditText);
        intervalEditText = rootView.findViewById(R.id.snoozeIntervalEditText);

        // Set before the listener is attached, so this initial value is not written back to the
        // model.
        onOffSwitch.setChecked(viewModel.isEnabled());
        // This first call sets the switch label. The radio groups are not checked yet, so the
        // second call below corrects which text fields are enabled.
        updateSnoozeControls();
        onOffSwitch.setOnCheckedChangeListener(this);

        // 3, 5 and 10 map to preset buttons. Any other count, including 0 or a negative value,
        // selects custom and shows the number; for example, a count of 7 checks the custom button
        // and puts "7" in the field.
        switch (viewModel.getSnoozeCount()) {
            case 3:
                freqRadioGroup.check(R.id.freqRadioButton_three);
                freqEditText.setEnabled(false);
                break;
            case 5:
                freqRadioGroup.check(R.id.freqRadioButton_five);
                freqEditText.setEnabled(false);
                break;
            case 10:
                freqRadioGroup.check(R.id.freqRadioButton_ten);
                freqEditText.setEnabled(false);
                break;
            default:
                freqRadioGroup.check(R.id.freqRadioButton_custom);
                freqEditText.setEnabled(true);
                freqEditText.setText(String.valueOf(viewModel.getSnoozeCount()));
        }

        // Same mapping for the interval, with presets 5, 10 and 15; an interval of 20 selects
        // custom and shows "20".
        switch (viewModel.getSnoozeInterval()) {
            case 5:
                intervalRadioGroup.check(R.id.intervalRadioButton_five);
                intervalEditText.setEnabled(false);
                break;
            case 10:
                intervalRadioGroup.check(R.id.intervalRadioButton_ten);
                intervalEditText.setEnabled(false);
                break;
            case 15:
                intervalRadioGroup.check(R.id.intervalRadioButton_fifteen);
                intervalEditText.setEnabled(false);
                break;
            default:
                intervalRadioGroup.check(R.id.intervalRadioButton_custom);
                intervalEditText.setEnabled(true);
                intervalEditText.setText(String.valueOf(viewModel.getSnoozeInterval()));
        }

        // Runs after the radio checks. With snooze off, it disables again the custom fields
        // enabled above; with snooze on, each field follows its group's checked button.
        updateSnoozeControls();

        // Added after the setText calls above, so filling the field does not trigger a model
        // write.
        freqEditText.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Empty text is skipped, so clearing the field keeps the previous count.
                        // Integer.parseInt throws NumberFormatException for text that is not an
                        // int, such as a value above 2147483647.
                        if (s.length() != 0) {
                            viewModel.setSnoozeCount(
                                    Integer.parseInt("" + s));
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void afterTextChanged(Editable s) {}
                });
        intervalEditText.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Same rule for the interval: empty text leaves the stored interval
                        // unchanged.
                        if (s.length() != 0) {
                            viewModel.setSnoozeInterval(
                                    Integer.parseInt("" + s));
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void afterTextChanged(Editable s) {}
                });

        // Attached after the programmatic check calls, so the initial selection produces no
        // callbacks.
        freqRadioGroup.setOnCheckedChangeListener(this);
        intervalRadioGroup.setOnCheckedChangeListener(this);

        return rootView;
    }

    /**
     * Reads the model's enabled flag. On enables all eight radio buttons, and each text field only
     * when its group's custom button is checked. Off disables all of them and both fields. The
     * switch label comes from string resources in either case.
     */
    public final void updateSnoozeControls() {
        if (viewModel.isEnabled()) {
            onOffSwitch.setText(this.requireContext().getResources().getString(R.string.switchOn));

            rootView.findViewById(R.id.freqRadioButton_three).setEnabled(true);
            rootView.findViewById(R.id.freqRadioButton_five).setEnabled(true);
            rootView.findViewById(R.id.freqRadioButton_ten).setEnabled(true);
            rootView.findViewById(R.id.freqRadioButton_custom).setEnabled(true);
            rootView.findViewById(R.id.intervalRadioButton_five).setEnabled(true);
            rootView.findViewById(R.id.intervalRadioButton_ten).setEnabled(true);
            rootView.findViewById(R.id.intervalRadioButton_fifteen).setEnabled(true);
            rootView.findViewById(R.id.intervalRadioButton_custom).setEnabled(true);

            freqEditText.setEnabled(
                    freqRadioGroup.getCheckedRadioButtonId() == R.id.freqRadioButton_custom);
            intervalEditText.setEnabled(
                    intervalRadioGroup.getCheckedRadioButtonId()
                            == R.id.intervalRadioButton_custom);
        } else {
            onOffSwitch.setText(this.requireContext().getResources().getString(R.string.switchOff));

            rootView.findViewById(R.id.freqRadioButton_three).setEnabled(false);
            rootView.findViewById(R.id.freqRadioButton_five).setEnabled(false);
            rootView.findViewById(R.id.freqRadioButton_ten).setEnabled(false);
            rootView.findViewById(R.id.freqRadioButton_custom).setEnabled(false);
            rootView.findViewById(R.id.intervalRadioButton_five).setEnabled(false);
            rootView.findViewById(R.id.intervalRadioButton_ten).setEnabled(false);
            rootView.findViewById(R.id.intervalRadioButton_fifteen).setEnabled(false);
            rootView.findViewById(R.id.intervalRadioButton_custom).setEnabled(false);

            freqEditText.setEnabled(false);
            intervalEditText.setEnabled(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // In this class only the switch registers this listener; the id check ignores any other
        // compound button.
        if (buttonView.getId() == R.id.snoozeOnOffSwitch) {
            viewModel.setEnabled(isChecked);
            updateSnoozeControls();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A preset writes its value and locks the field. The custom branch only unlocks the field,
        // so the model keeps its old value until the text changes; with a count of 5 and custom
        // picked over an empty field, the count stays 5 until digits are typed.
        if (group.getId() == R.id.snoozeFreqRadioGroup) {
            switch (checkedId) {
                case R.id.freqRadioButton_three:
                    viewModel.setSnoozeCount(3);
                    freqEditText.setEnabled(false);
                    break;
                case R.id.freqRadioButton_five:
                    viewModel.setSnoozeCount(5);
                    freqEditText.setEnabled(false);
                    break;
                case R.id.freqRadioButton_ten:
                    viewModel.setSnoozeCount(10);
                    freqEditText.setEnabled(false);
                    break;
                // Also reached for any unlisted id, such as -1 when a group's check is cleared.
                default:
                    freqEditText.setEnabled(true);
            }
        } else if (group.getId() == R.id.snoozeIntervalRadioGroup) {
            switch (checkedId) {
                case R.id.intervalRadioButton_five:
                    viewModel.setSnoozeInterval(5);
                    intervalEditText.setEnabled(false);
                    break;
                case R.id.intervalRadioButton_ten:
                    viewModel.setSnoozeInterval(10);
                    intervalEditText.setEnabled(false);
                    break;
                case R.id.intervalRadioButton_fifteen:
                    viewModel.setSnoozeInterval(15);
                    intervalEditText.setEnabled(false);
                    break;
                default:
                    intervalEditText.setEnabled(true);
            }
        }
    }
}
