/*
 * Edits the alarm message: the field is filled from the shared model's title, and every keystroke
 * writes the text back at once, so this screen needs no save step of its own.
 */
package app.alarm.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import one.clock.alarmclock.R;

public class AlarmMessageFragment extends Fragment
{
    public AlarmViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frag_alarmdetails_message, container, false);
        viewModel = new ViewModelProvider(requireActivity()).get(AlarmViewModel.class);
        EditText alarmMessageEditText = view.findViewById(R.id.alarmMessageEditText);

        // A null title shows an empty field instead of any placeholder text.
        if(viewModel.getTitle() == null)
            alarmMessageEditText.setText("");
        else
            alarmMessageEditText.setText(viewModel.getTitle());

        alarmMessageEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            // An emptied field is stored as null, which makes the details screen show its default
            // message text. Any other text is stored as a String copy of the field's contents.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() == 0)
                    viewModel.setTitle(null);
                else
                    viewModel.setTitle(s != null ? s.toString() : null);
            }
            public void afterTextChanged(Editable s) {}
        });

        return view;
    }
}
