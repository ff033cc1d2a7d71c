package one.clock.alarmclock;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import net.cachapa.expandablelayout.ExpandableLayout;

import app.alarm.ui.OpenAboutListener;
import app.alarm.ui.SettingsCollapseListener;
import app.alarm.ui.SettingsExpandListener;

/**
 * Settings screen: two sections, each opened and closed by its header, and an About row. The tone
 * section holds the AUTO_SET_TONE switch, the battery section the SHOW_BATTERY_OPTIM_DIALOG switch;
 * each switch is stored as soon as it changes. Both keys are true when unset.
 */
public class Activity_Settings extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    public SharedPreferences sharedPreferences;
    public ExpandableLayout toneLayout;
    public ExpandableLayout batteryLayout;
    public ImageView toneArrow;
    public ImageView batteryArrow;
    public Switch autoSetToneSwitch;
    public Switch batteryDialogSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        sharedPreferences = getSharedPreferences("one.clock.alarmclock.SHARED_PREF_FILE", MODE_PRIVATE);

        toneLayout = findViewById(R.id.settings_toneLayout);
        batteryLayout = findViewById(R.id.settings_batteryLayout);
        toneArrow = findViewById(R.id.settings_toneArrow);
        batteryArrow = findViewById(R.id.settings_batteryArrow);
        autoSetToneSwitch = findViewById(R.id.settings_autoSetToneSwitch);
        batteryDialogSwitch = findViewById(R.id.settings_batteryDialogSwitch);

        toneLayout.setOnExpansionUpdateListener(new SettingsExpandListener(this));
        batteryLayout.setOnExpansionUpdateListener(new SettingsCollapseListener(this));
        findViewById(R.id.settings_toneHeader).setOnClickListener(this);
        findViewById(R.id.settings_batteryHeader).setOnClickListener(this);
        findViewById(R.id.settings_aboutRow).setOnClickListener(new OpenAboutListener(this));

        // The stored values are shown before the listeners are set, so showing them writes nothing.
        autoSetToneSwitch.setChecked(sharedPreferences.getBoolean("one.clock.alarmclock.AUTO_SET_TONE", true));
        batteryDialogSwitch.setChecked(sharedPreferences.getBoolean("one.clock.alarmclock.SHOW_BATTERY_OPTIM_DIALOG", true));
        autoSetToneSwitch.setOnCheckedChangeListener(this);
        batteryDialogSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.settings_toneHeader) {
            toneLayout.toggle();
        } else if (view.getId() == R.id.settings_batteryHeader) {
            batteryLayout.toggle();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        String key = button == autoSetToneSwitch ? "one.clock.alarmclock.AUTO_SET_TONE"
                : "one.clock.alarmclock.SHOW_BATTERY_OPTIM_DIALOG";
        sharedPreferences.edit().putBoolean(key, isChecked).commit();
    }

    /**
     * State of the tone section: its arrow points up while it is open (3) and down when closed (0).
     */
    public void onExpandStateChanged(int state) {
        turnArrow(toneArrow, state);
    }

    /**
     * State of the battery section, turning its arrow as onExpandStateChanged does.
     */
    public void onCollapseStateChanged(int state) {
        turnArrow(batteryArrow, state);
    }

    private void turnArrow(ImageView arrow, int state) {
        if (state == 3) {
            arrow.setRotation(180f);
        } else if (state == 0) {
            arrow.setRotation(0f);
        }
    }
}
