/*
 * Robolectric tests that drive HomeActivity through its launcher intent, its feature buttons and
 * spoken phrases, then check the intents it starts, the device settings it changes and the toasts
 * and dialogs it shows. setUp runs before each test: it marks the ad as closed and switches every
 * location provider off, so a test that needs a location fix or the GPS prompt has to enable a
 * provider or grant permissions itself. Spoken commands go through the say helper. Each say call
 * takes one recorded start off the activity's shadow. Several assertions read static fields of
 * QuaranorHelper and MapHelper, which keep their values across activity instances.
 */
package com.quaranor.voiceassistant;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.net.wifi.WifiManager;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaranor.voiceassistant.ApplicationSearch.AppActivity;
import com.quaranor.voiceassistant.Contact.ContactActivity;
import com.quaranor.voiceassistant.Map.MapHelper;
import com.quaranor.voiceassistant.Map.NearByPlacesActivity;
import com.quaranor.voiceassistant.Notes.NotesMainActivity;
import com.quaranor.voiceassistant.OtherSearch.WebSearchActivity;
import com.quaranor.voiceassistant.VoiceRecording.VoiceRecordMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Both fields are fetched again in setUp for each test. The shadow of locationManager sets
     * provider states, simulates fixes and records registered listeners.
     */
    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // This static flag is set before any activity is built. The launcher test expects
        // ad_layout to be GONE with it set.
        QuaranorHelper.is_ad_closed = true;
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS, network and passive are all switched off. locationFixIsKeptAndItsAddressLookedUp
        // turns GPS back on, while everyProviderOffAsksToEnableGps relies on all three staying
        // off.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            shadowOf(locationManager).setProviderEnabled(provider, false);
        }
    }

    private HomeActivity launch() {
        // Building from the package's launch intent also checks that the manifest's launcher entry
        // resolves to HomeActivity. setup() then takes the activity through creation to a resumed,
        // visible state.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
    }

    private Intent say(HomeActivity home, String phrase) {
        // The phrase is handed to Speech.say together with the voice button. The helper returns
        // the next activity the screen started, or null when nothing was started.
        Speech.say(home, home.findViewById(R.id.btn_voice), phrase);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void launcherShowsFeatureButtonsAndHidesAds() {
        HomeActivity home = launch();
        // Every feature button, the command-info button and the voice button must be visible right
        // after launch.
        for (int id : new int[]{R.id.btn_app, R.id.btn_contact, R.id.btn_note, R.id.btn_map,
                R.id.btn_recorder, R.id.btn_search, R.id.command_info, R.id.btn_voice}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, home.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void featureButtonsOpenTheirScreens() {
        HomeActivity home = launch();
        // Each row pairs a button id with the activity class its click must start. btn_contact is
        // not in the table because its result depends on READ_CONTACTS, which the next test
        // checks.
        Object[][] buttons = {
                {R.id.btn_app, AppActivity.class}, {R.id.btn_note, NotesMainActivity.class},
                {R.id.btn_map, NearByPlacesActivity.class}, {R.id.btn_recorder, VoiceRecordMainActivity.class},
                {R.id.btn_search, WebSearchActivity.class}, {R.id.command_info, EditCommandActivity.class}};
        for (Object[] button : buttons) {
            home.findViewById((Integer) button[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass checks only
            // the start caused by its own click.
            assertEquals(((Class<?>) button[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void contactsOpenOnlyWithReadContacts() {
        HomeActivity home = launch();
        // READ_CONTACTS has not been granted yet, so the click is expected to start nothing and
        // the shadow returns null.
        home.findViewById(R.id.btn_contact).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        home.findViewById(R.id.btn_contact).performClick();
        assertEquals(ContactActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commandInfoListsTheSpokenCommands() {
        // The screen is built directly rather than opened by a click. The command list is the
        // TextView that is the first child of the ScrollView, and that ScrollView is the first
        // child of the content view.
        EditCommandActivity screen = Robolectric.buildActivity(EditCommandActivity.class).setup().get();
        ScrollView scroll = (ScrollView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        String shown = ((TextView) scroll.getChildAt(0)).getText().toString();
        assertTrue(shown.contains("Wake me at 7:30 p.m."));
        assertTrue(shown.contains("Open youtube"));
    }

    @Test
    public void deviceCommandsChangeTheDevice() {
        HomeActivity home = launch();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

        // Each phrase sets a ringer mode, and the test reads it back from AudioManager. Both the
        // capitalised "Silent mode" and the lowercase phrases are expected to match.
        say(home, "Silent mode");
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        say(home, "vibrate mode");
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        say(home, "normal mode");
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // Wi-Fi is switched off first, so "turn on wi-fi" has a change to make.
        wifi.setWifiEnabled(false);
        say(home, "turn on wi-fi");
        assertTrue(wifi.isWifiEnabled());
        assertEquals("WiFi is already enabled!", ShadowToast.getTextOfLatestToast());
        say(home, "turn off wi-fi");
        assertFalse(wifi.isWifiEnabled());

        // Bluetooth is switched on first, so "turn off bluetooth" has a change to make.
        BluetoothAdapter.getDefaultAdapter().enable();
        say(home, "turn off bluetooth");
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        say(home, "turn on bluetooth");
        // The shadow hands back for-result starts in the order they were made. The discoverable
        // request is therefore expected before the enable request.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(home).getNextStartedActivityForResult().intent.getAction());

        // The two phrases are expected to leave different values in ACCELEROMETER_ROTATION. A
        // result of -1 would mean the setting was never written.
        say(home, "set orientation portrait");
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        say(home, "portrait orientation");
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
    }

    @Test
    public void torchWithoutFlashShowsAnError() {
        // Flash support is removed before launch, so the activity is created on a device without a
        // camera flash.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        HomeActivity home = launch();
        say(home, "flash on");
        assertEquals("Your device doesn't support flash light!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phrasesOpenTheirScreens() {
        HomeActivity home = launch();
        // Each row pairs a phrase with the intent action it must start. The phrase is also used as
        // the assertion message, so a failure names it.
        Object[][] phrases = {
                {"set alarm", AlarmClock.ACTION_SET_ALARM}, {"cancel alarm", AlarmClock.ACTION_SHOW_ALARMS},
                {"open recent apps", "com.android.systemui.recent.action.TOGGLE_RECENTS"},
                {"open settings", Settings.ACTION_SETTINGS},
                {"open camera", MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA},
                {"open location", Settings.ACTION_LOCATION_SOURCE_SETTINGS},
                {"play music", MediaStore.INTENT_ACTION_MUSIC_PLAYER}};
        for (Object[] phrase : phrases) {
            assertEquals(phrase[0].toString(), phrase[1], say(home, (String) phrase[0]).getAction());
        }
        // The search text is everything after "youtube", spaces included. For example, " funny
        // cats" is encoded as "%20funny%20cats", leading space and all.
        assertEquals("http://www.youtube.com", say(home, "Open YouTube").getDataString());
        assertEquals("https://www.youtube.com/results?search_query=%20funny%20cats", say(home, "youtube funny cats").getDataString());
    }

    @Test
    public void recentAppsWithoutTheSystemRecentsScreenSaysSo() {
        HomeActivity home = launch();
        // A resolver is registered for the speech-recognition intent so that intent still resolves
        // once checking is on. With checkActivities(true), starting an intent that nothing
        // resolves, such as the recents intent here, throws ActivityNotFoundException, and the
        // test expects a toast instead.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.speech";
        recognizer.activityInfo.name = "com.example.speech.Recognize";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        shadowOf(app).checkActivities(true);
        say(home, "open recent apps");
        assertEquals("Recent apps can't be opened on this device!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstMatchingKeywordWins() {
        HomeActivity home = launch();
        // "open camera settings" contains two keywords, and the settings action is expected to
        // win. That is even though "camera" comes first in the phrase, so the order in which
        // commands are checked decides, not the order of the words.
        assertEquals(Settings.ACTION_SETTINGS, say(home, "open camera settings").getAction());
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        // Both radios start off. Only the Bluetooth command is expected to run, so Wi-Fi stays
        // disabled.
        BluetoothAdapter.getDefaultAdapter().disable();
        say(home, "turn on bluetooth and wi-fi");
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void wakeAtReadsClockTimesOffsetsAndBareNumbers() {
        HomeActivity home = launch();
        // "7:30 p.m." adds 12 to the hour for p.m., giving hour 19 and minute 30. EXTRA_SKIP_UI
        // asks the clock app to set the alarm without showing its screen.
        Intent alarm = say(home, "Wake me at 7:30 p.m.");
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
        assertEquals(19, alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(30, alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        assertTrue(alarm.getBooleanExtra(AlarmClock.EXTRA_SKIP_UI, false));

        alarm = say(home, "wake me at 6 a.m.");
        assertEquals(6, alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(0, alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));

        // Bare digits with no colon are read as a clock time: "630" becomes 6:30 and "7" becomes
        // 7:00.
        alarm = say(home, "wake me at 630");
        assertEquals(6, alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(30, alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));

        alarm = say(home, "wake me at 7");
        assertEquals(7, alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(0, alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));

        // The time is captured before speaking. 23 h 59 min ahead is 1439 minutes, which is one
        // minute before now modulo a day. For example, if now is 10:00 (600 minutes), the alarm
        // should be 09:59, and (599 - 600 + 1440) % 1440 = 1439. If the clock ticks over to 10:01
        // between the capture and the call, the alarm is 10:00 and the result is 0.
        Calendar before = Calendar.getInstance();
        alarm = say(home, "wake me in 23 hour 59 min");
        int hour = alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1), min = alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1);
        assertTrue("a clock time", hour >= 0 && hour < 24 && min >= 0 && min < 60);
        int now = before.get(Calendar.HOUR_OF_DAY) * 60 + before.get(Calendar.MINUTE);
        int late = (hour * 60 + min - now + 1440) % 1440;
        assertTrue("23 h 59 min from now", late == 1439 || late == 0);

        // A wake phrase with no digits is expected to start no activity.
        assertNull("no digits, no alarm", say(home, "wake me up"));
    }

    @Test
    public void cancelledRecognizerSaysItDidNotUnderstand() {
        HomeActivity home = launch();
        // RECORD_AUDIO is granted so the voice button's click can go ahead. Speech.answer is then
        // called with RESULT_CANCELED, and the fallback message is expected in txt_speak.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        home.findViewById(R.id.btn_voice).performClick();
        Speech.answer(home, Activity.RESULT_CANCELED);
        assertEquals("Sorry,I didn't understand what you said",
                ((TextView) home.findViewById(R.id.txt_speak)).getText().toString());
    }

    @Test
    public void locationFixIsKeptAndItsAddressLookedUp() {
        // The permissions, the GPS provider and the simulated fix are all set up before the
        // activity is built, so the fix is already the provider's latest location at creation.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.9716);
        fix.setLongitude(77.5946);
        shadowOf(locationManager).simulateLocation(fix);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The coordinates are read from MapHelper's statics, which the activity is expected to
        // fill from the fix.
        assertEquals(12.9716, MapHelper.current_latitude, 1e-9);
        assertEquals(77.5946, MapHelper.current_longitude, 1e-9);
        // Destroying the activity must unregister every location listener it added.
        home.destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void everyProviderOffAsksToEnableGps() {
        // This full set of permissions is granted before launch, and every provider is still off
        // from setUp. The GPS prompt is therefore expected to be the latest alert dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Your GPS seems to be disabled, do you want to enable it?", shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the positive button posted.
        shadowOf(Looper.getMainLooper()).idle();
        say(home, "open settings");
        // The latest dialog is still the same object, so the spoken command showed no new dialog.
        assertEquals("a spoken command asks nothing", dialog, ShadowAlertDialog.getLatestAlertDialog());
        // receiveResult looks up the request code of an earlier startActivityForResult with an
        // equal intent. The positive button is therefore expected to have opened the
        // location-source settings screen for a result. The providers are still off, so a fresh
        // prompt is expected.
        shadowOf(home).receiveResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), Activity.RESULT_CANCELED, null);
        assertTrue("GPS still off asks again", ShadowAlertDialog.getLatestAlertDialog() != dialog);
        // txt_speak still holds the spoken phrase. The settings result is not handled like the
        // cancelled recogniser in cancelledRecognizerSaysItDidNotUnderstand.
        assertEquals("settings are no misheard speech", "open settings", ((TextView) home.findViewById(R.id.txt_speak)).getText().toString());
    }

    @Test
    public void backFinishesTheScreen() {
        HomeActivity home = launch();
        // onBackPressed is called directly, and the screen must be finishing afterwards.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
