package one.clock.alarmclock;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import java.io.IOException;

import app.alarm.ui.RingtoneLoadTask;
import app.alarm.ui.RingtoneSwitchListener;

/**
 * Lists the tones of the requested type as radio buttons, the default entry first when
 * EXTRA_RINGTONE_SHOW_DEFAULT is set, and checks the existing tone. While the switch is on, a
 * picked tone plays through mediaPlayer. OK returns RESULT_OK with the picked URI in
 * EXTRA_RINGTONE_PICKED_URI; Back leaves the result RESULT_CANCELED.
 */
public class Activity_RingtonePicker extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    public RingtonePickerViewModel viewModel;
    public MediaPlayer mediaPlayer;
    public RadioGroup radioGroup;
    public RadioButton defaultRadioButton;
    // The URI the default entry stands for.
    public Uri defaultUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_picker);
        viewModel = new ViewModelProvider(this).get(RingtonePickerViewModel.class);
        mediaPlayer = new MediaPlayer();

        Intent intent = getIntent();
        String title = intent.getStringExtra(RingtoneManager.EXTRA_RINGTONE_TITLE);
        if(title != null)
            setTitle(title);
        defaultUri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI);
        Uri existingUri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI);

        // The switch starts from the caller's extra only on the first creation; afterwards the
        // view model keeps its state.
        if(viewModel.playRingtone == null)
            viewModel.playRingtone = new MutableLiveData<>(intent.getBooleanExtra("one.clock.alarmclock.EXTRA_PLAY_RINGTONE", false));

        // The lists are filled once; a recreated screen reuses them with the same view ids.
        if(viewModel.getRingtoneUris().isEmpty())
        {
            RingtoneManager ringtoneManager = new RingtoneManager(this);
            ringtoneManager.setType(intent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM));
            new RingtoneLoadTask(this, ringtoneManager.getCursor()).run();
        }

        radioGroup = findViewById(R.id.ringtoneRadioGroup);
        defaultRadioButton = findViewById(R.id.defaultRingtoneRadioButton);
        if(!intent.getBooleanExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true))
            defaultRadioButton.setVisibility(View.GONE);
        for(int i = 0; i < viewModel.getRingtoneUris().size(); i++)
        {
            RadioButton button = new RadioButton(this);
            button.setId(viewModel.getViewIds().get(i));
            button.setText(viewModel.getRingtoneNames().get(i));
            radioGroup.addView(button);
        }

        // On a fresh start the existing tone is checked; after recreation the buttons restore
        // their own state.
        if(savedInstanceState == null && existingUri != null)
        {
            if(existingUri.equals(defaultUri) && defaultRadioButton.getVisibility() == View.VISIBLE)
                radioGroup.check(R.id.defaultRingtoneRadioButton);
            else if(viewModel.getRingtoneUris().contains(existingUri))
                radioGroup.check(viewModel.getViewIds().get(viewModel.getRingtoneUris().indexOf(existingUri)));
        }

        Switch playSwitch = findViewById(R.id.playRingtoneSwitch);
        playSwitch.setChecked(Boolean.TRUE.equals(viewModel.playRingtone.getValue()));
        playSwitch.setOnCheckedChangeListener(new RingtoneSwitchListener(this));
        // Attached after the initial check, so checking the existing tone doesn't play it.
        radioGroup.setOnCheckedChangeListener(this);
        Button okButton = findViewById(R.id.ringtoneOkButton);
        okButton.setOnClickListener(this);
    }

    /**
     * @return the URI of the checked entry, or null when nothing is checked.
     */
    public final Uri getCheckedUri() {
        int checkedId = radioGroup.getCheckedRadioButtonId();
        if(checkedId == R.id.defaultRingtoneRadioButton)
            return defaultUri;
        int index = viewModel.getViewIds().indexOf(checkedId);
        return index == -1 ? null : viewModel.getRingtoneUris().get(index);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Uri uri = getCheckedUri();
        if(uri == null || !Boolean.TRUE.equals(viewModel.playRingtone.getValue()))
            return;
        // The player is reset first, so a tone still playing is replaced by the new one.
        try {
            mediaPlayer.reset();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch(IOException ex) {
            // A tone that can't be read stays silent; it can still be picked.
        }
    }

    @Override
    public void onClick(View view) {
        // With nothing checked there is nothing to return, so the result stays RESULT_CANCELED.
        Uri uri = getCheckedUri();
        if(uri != null)
            setResult(RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, uri));
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }
}
