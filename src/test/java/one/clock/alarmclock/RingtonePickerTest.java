/*
 * Drives the alarm editor and its ringtone picker together under Robolectric, against a content
 * provider on the media authority that serves two tones and one display name. setUp registers the
 * provider and then builds a new editor. openPicker clicks the editor's tone row and builds the
 * picker from the intent that click started. returnToEditor hands the picker's result back through
 * the request that openPicker saved, so openPicker must run first, and each call replaces that
 * request.
 */
package one.clock.alarmclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RingtonePickerTest {

    static final Uri BASE = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
    /**
     * The second tone's item URI; a query on it returns its display name, which the editor shows
     * as the tone's name.
     */
    static final Uri BETA = Uri.parse(BASE + "/2");

    /** Serves two alarm tones to RingtoneManager's cursor and a tone's name to the editor. */
    public static class Tones extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
            // Checked before the list case, so an item query gets a one-column DISPLAY_NAME cursor
            // instead of the requested projection.
            if(uri.equals(BETA)) {
                MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
                c.addRow(new Object[]{"Beta"});
                return c;
            }
            // Any other URI gets an empty cursor with the caller's columns; only BASE gets rows,
            // so the picker lists exactly Alpha and Beta.
            MatrixCursor c = new MatrixCursor(proj);
            if(uri.equals(BASE)) {
                // columns: id, title, base URI, title key
                c.addRow(new Object[]{1, "Alpha", BASE.toString(), "alpha"});
                c.addRow(new Object[]{2, "Beta", BASE.toString(), "beta"});
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    Activity_AlarmDetails editor;
    ShadowActivity.IntentForResult request;

    @Before
    public void setUp() {
        // Registered before the editor is built, so MediaStore URIs queried while the editor sets
        // up reach Tones.
        Robolectric.setupContentProvider(Tones.class, "media");
        editor = Robolectric.buildActivity(Activity_AlarmDetails.class).setup().get();
    }

    /** Clicks the editor's tone row and opens the picker it asks for. */
    Activity_RingtonePicker openPicker() {
        editor.findViewById(R.id.alarmToneConstraintLayout).performClick();
        // Saved so returnToEditor can pass this intent back; if the click started nothing, request
        // is null and the next line fails.
        request = shadowOf(editor).getNextStartedActivityForResult();
        return Robolectric.buildActivity(Activity_RingtonePicker.class, request.intent).setup().get();
    }

    /** Hands the finished picker's result back to the editor and reads its tone row. */
    String returnToEditor(Activity_RingtonePicker picker) {
        // Checked first, so a picker that is still open fails here before its result code and
        // intent are handed over.
        assertTrue(picker.isFinishing());
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return ((TextView) editor.findViewById(R.id.alarmToneTextView)).getText().toString();
    }

    RadioButton button(Activity_RingtonePicker picker, int index) {
        // Indexes the picker's tone view ids, not the radio group, so index 0 is Alpha even though
        // the group's first child is the default entry.
        return picker.findViewById(picker.viewModel.getViewIds().get(index));
    }

    @Test
    public void listsDefaultEntryAndTonesWithCurrentChecked() {
        Activity_RingtonePicker picker = openPicker();
        RadioGroup group = picker.findViewById(R.id.ringtoneRadioGroup);
        // One default entry plus the two rows Tones serves for BASE.
        assertEquals(3, group.getChildCount());
        assertEquals(R.id.defaultRingtoneRadioButton, group.getChildAt(0).getId());
        assertEquals("Alpha", button(picker, 0).getText().toString());
        assertEquals("Beta", button(picker, 1).getText().toString());
        // A new alarm rings the default tone, so the default entry is checked.
        assertEquals(R.id.defaultRingtoneRadioButton, group.getCheckedRadioButtonId());
    }

    @Test
    public void previewPlaysPickedToneWhileSwitchIsOn() {
        // Registers a 1000 ms duration and zero preparation delay for Beta's source so the shadow
        // player can play it; Alpha gets none and is only clicked while preview is off.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), BETA),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity_RingtonePicker picker = openPicker();
        ShadowMediaPlayer player = shadowOf(picker.mediaPlayer);
        button(picker, 0).performClick();
        // With the preview switch off, picking Alpha leaves the player without a source.
        assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());

        // Turns preview on, so the next pick starts playing at once.
        picker.findViewById(R.id.playRingtoneSwitch).performClick();
        button(picker, 1).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(DataSource.toDataSource(picker, BETA), player.getDataSource());

        picker.findViewById(R.id.playRingtoneSwitch).performClick();
        // The second click turns preview off, which stops the playing tone.
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
    }

    @Test
    public void okReturnsPickedToneAndBackKeepsIt() {
        Activity_RingtonePicker picker = openPicker();
        button(picker, 1).performClick();
        // Back cancels: the picked Beta is dropped and the editor keeps the default tone's text.
        picker.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertEquals(editor.getString(R.string.defaultAlarmToneText), returnToEditor(picker));

        picker = openPicker();
        button(picker, 1).performClick();
        picker.findViewById(R.id.ringtoneOkButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(BETA, shadowOf(picker).getResultIntent().getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI));
        // The name comes from Tones answering the BETA item query with DISPLAY_NAME Beta.
        assertEquals("Beta", returnToEditor(picker));

        // Opened again, the picker checks the tone now set.
        picker = openPicker();
        // The new request carries the tone that OK set, so Beta's button starts checked.
        assertTrue(button(picker, 1).isChecked());
    }
}
