/*
 * Robolectric tests of the app-launch screen. setUp installs four launchable packages into the
 * shadow package manager and builds the activity; each test then feeds a phrase through Speech.say
 * on the launch button and checks the visible list, the toasts and the next started intent. The
 * second test installs one more package after the screen is built and still expects it to be
 * found.
 */
package com.quaranor.voiceassistant.ApplicationSearch;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaranor.voiceassistant.R;
import com.quaranor.voiceassistant.Speech;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private AppActivity screen;

    @Before
    public void setUp() {
        // Chrome and Chrome Beta both contain "chrome", which gives the two-row match in the first
        // test.
        install("com.example.chrome", "Chrome");
        install("com.example.chromebeta", "Chrome Beta");
        install("com.example.notes", "Notes");
        install("com.example.whatsapp", "WhatsApp");
        screen = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static void install(String packageName, String label) {
        install(packageName, label, null);
    }

    /**
     * Registers the package, its app label, a main activity and a MAIN/LAUNCHER filter, so the
     * package counts as launchable.
     */
    private static void install(String packageName, String label, String launcherLabel) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Gives the app a label without needing a string resource.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(pm).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        ActivityInfo activity = new ActivityInfo();
        activity.name = main.getClassName();
        activity.packageName = packageName;
        activity.applicationInfo = info.applicationInfo;
        // A non-null value gives the launcher activity its own label, different from the app
        // label; null leaves it without one.
        activity.nonLocalizedLabel = launcherLabel;
        shadowOf(pm).addOrUpdateActivity(activity);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, launcher);
    }

    private void say(String phrase) {
        Speech.say(screen, screen.findViewById(R.id.btn_launch_app), phrase);
    }

    @Test
    public void spokenLabelListsMatchesAndConfirmedRowLaunchesTheApp() {
        say("Chrome");
        ListView list = (ListView) screen.findViewById(R.id.main_list);
        assertEquals(View.GONE, screen.findViewById(R.id.rel_mic).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        // Both labels containing "chrome" match; Notes and WhatsApp do not.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        // Row 1 is Chrome Beta, so Chrome is listed first.
        assertEquals("Chrome Beta", ((TextView) row.findViewById(R.id.list_app_name)).getText().toString());

        // Tapping a row opens a confirmation dialog; only its confirm button starts the app.
        list.performItemClick(row, 1, 1);
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.example.chromebeta", started.getComponent().getPackageName());
    }

    @Test
    public void labelSpokenAsTwoWordsIsListedAndLaunchedThoughItsLauncherLabelDiffers() {
        // Camera's launcher activity is labelled "Take Photo", yet the spoken app label "camera"
        // is still expected to match and launch it.
        install("com.example.camera", "Camera", "Take Photo");
        // Spoken as two words, "whats app" still matches WhatsApp and nothing else.
        say("whats app");
        ListView list = (ListView) screen.findViewById(R.id.main_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("WhatsApp", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.list_app_name)).getText().toString());

        say("camera");
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals("com.example.camera", shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void unknownAppIsReportedAndNoListShown() {
        // No installed label matches, so a toast is expected and nothing is listed or launched.
        say("calculator");
        assertEquals("Application not installed!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.main_list).getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void youtubePhrasesOpenHomeOrSearch() {
        say("Open YouTube");
        // "Open YouTube" goes to the home page; a phrase starting with youtube searches for the
        // remaining words.
        assertEquals("http://www.youtube.com", shadowOf(screen).getNextStartedActivity().getDataString());
        say("youtube cooking videos");
        // The remaining words keep their leading space, which is encoded as %20 like the space
        // between them.
        assertEquals("https://www.youtube.com/results?search_query=%20cooking%20videos",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void searchIconBringsTheMicBack() {
        say("notes");
        // The search icon shown with the list brings the mic back and hides both the list and
        // itself.
        screen.findViewById(R.id.search).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_mic).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.main_list).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.search).getVisibility());
    }
}
