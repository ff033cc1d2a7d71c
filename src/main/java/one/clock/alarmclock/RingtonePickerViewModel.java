package one.clock.alarmclock;

import android.net.Uri;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

/**
 * The ringtone picker's state, kept across recreation. The three lists are parallel: RingtoneLoadTask
 * appends a tone's URI, name and radio button id at the same index. Getters create an empty list on
 * first read.
 */
public class RingtonePickerViewModel extends ViewModel {

    // Whether picking a tone plays it; the switch writes it through RingtoneSwitchListener.
    public MutableLiveData<Boolean> playRingtone;

    public ArrayList<Uri> ringtoneUris;
    public ArrayList<String> ringtoneNames;
    public ArrayList<Integer> viewIds;

    public ArrayList<Uri> getRingtoneUris() {
        if (this.ringtoneUris == null) {
            this.ringtoneUris = new ArrayList<>();
        }
        return this.ringtoneUris;
    }

    public ArrayList<String> getRingtoneNames() {
        if (this.ringtoneNames == null) {
            this.ringtoneNames = new ArrayList<>();
        }
        return this.ringtoneNames;
    }

    public ArrayList<Integer> getViewIds() {
        if (this.viewIds == null) {
            this.viewIds = new ArrayList<>();
        }
        return this.viewIds;
    }
}
