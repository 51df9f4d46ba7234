/*
 * Robolectric tests of the contact screen. PhonesProvider is registered under the contacts
 * authority, so the screen's contact queries read an in-memory SQLite table, and READ_CONTACTS is
 * granted by default. Each test opens the screen, speaks or types to it, and checks the list, the
 * dial or call intent and the toasts. Tests that depend on the background contact load poll with
 * Background.waitFor until screen.adapter is set or a toast appears.
 */
package com.quaranor.voiceassistant.Contact;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaranor.voiceassistant.Background;
import com.quaranor.voiceassistant.R;
import com.quaranor.voiceassistant.Speech;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    /** The phone rows of the device's contacts, as the contacts provider serves them. */
    public static class PhonesProvider extends ContentProvider {
        /**
         * An in-memory database, so each provider instance starts empty and nothing carries over
         * between tests.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // Columns use the contacts provider's phone-row names: data1 is the number and data2
            // the number type.
            db.execSQL("create table phones (contact_id integer, display_name text, data1 text, data2 integer, photo_thumb_uri text)");
            return true;
        }

        void add(int id, String name, String number) {
            ContentValues row = new ContentValues();
            row.put("contact_id", id);
            row.put("display_name", name);
            row.put("data1", number);
            // Type 2 is Phone.TYPE_MOBILE in the contacts provider.
            row.put("data2", 2);
            db.insert("phones", null, row);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Throws SecurityException unless READ_CONTACTS is granted, so a denied permission
            // makes the query fail.
            getContext().enforceCallingOrSelfPermission(Manifest.permission.READ_CONTACTS, "contacts");
            // The URI is ignored: every query reads the phones table, with projection, selection,
            // arguments and order passed through unchanged.
            return db.query("phones", projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private PhonesProvider contacts;

    @Before
    public void setUp() {
        // Registering under the contacts authority routes the screen's content-resolver queries to
        // this provider.
        contacts = Robolectric.setupContentProvider(PhonesProvider.class, "com.android.contacts");
        // Granted by default; the permission test denies it before opening the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    private ContactActivity open() {
        return Robolectric.buildActivity(ContactActivity.class).setup().get();
    }

    private void say(ContactActivity screen, String phrase) {
        Speech.say(screen, screen.findViewById(R.id.btn_launch_contact), phrase);
    }

    /** The list shows two matches instead of the mic, and tapping the second dials 222. */
    private static void secondOfTwoListedIsDialled(ContactActivity screen, int nameView, String name) {
        ListView list = (ListView) screen.findViewById(R.id.contacts_list);
        assertEquals(View.GONE, screen.findViewById(R.id.rel_mic).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(name, ((TextView) row.findViewById(nameView)).getText().toString());

        // A tapped row dials with ACTION_DIAL, which needs no call permission, unlike the
        // spoken-number path, which uses ACTION_CALL.
        list.performItemClick(row, 1, 1);
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:222", dial.getDataString());
    }

    @Test
    public void spokenNumberIsCalledOnceCallPermissionIsGranted() {
        ContactActivity screen = open();
        // Clears intents started while the screen opened, so the checks below see only what the
        // phrase starts.
        shadowOf(screen).clearNextStartedActivities();
        say(screen, "call 98765 43210");
        // Without CALL_PHONE the first request starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        say(screen, "call 98765 43210");
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The space between the digit groups is dropped from the tel URI: "98765 43210" becomes
        // 9876543210.
        assertEquals("tel:9876543210", call.getDataString());
    }

    @Test
    public void spokenNameListsMatchesAndTappedRowIsDialled() {
        contacts.add(1, "Ann Lee", "111");
        contacts.add(2, "Joanna Roy", "222");
        contacts.add(3, "Bob", "333");
        ContactActivity screen = open();
        // "Ann" is found in "Ann Lee" and, ignoring case, in "Joanna Roy", so two rows are listed
        // and the second is Joanna Roy with 222; Bob is not listed.
        say(screen, "Call Ann");
        secondOfTwoListedIsDialled(screen, R.id.textview_name, "Joanna Roy");
    }

    @Test
    public void typedTextListsMatchingContactsAndTappedRowIsDialled() throws Exception {
        contacts.add(1, "Maria Gomez", "111");
        contacts.add(2, "Mario Rossi", "222");
        contacts.add(3, "Ken Ito", "333");
        ContactActivity screen = open();
        // Typing filters the adapter that the background load creates, so the test waits for it
        // first.
        Background.waitFor(() -> screen.adapter != null);
        ((TextView) screen.findViewById(R.id.searchView)).setText("mari");
        secondOfTwoListedIsDialled(screen, R.id.name, "Mario Rossi");
    }

    @Test
    public void opensBeforeContactsPermissionAndLoadsContactsOnGrant() throws Exception {
        contacts.add(1, "Ann Lee", "111");
        // Denied before the screen opens, so the provider query fails; the screen is still
        // expected to show the mic.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        ContactActivity screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_mic).getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The permission is granted in the shadow first, so the load that follows the callback
        // with request code 786 can query.
        screen.onRequestPermissionsResult(786, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // A count of 1 shows that the contact added before opening was loaded after the grant.
        Background.waitFor(() -> screen.adapter != null && screen.adapter.getCount() == 1);
    }

    @Test
    public void unknownNameGivesAnEmptyList() {
        contacts.add(1, "Ann Lee", "111");
        ContactActivity screen = open();
        say(screen, "call zed");
        // "zed" matches no name: the list has an adapter but no rows.
        assertEquals(0, ((ListView) screen.findViewById(R.id.contacts_list)).getAdapter().getCount());
    }

    @Test
    public void opensWithNoContacts() throws Exception {
        ContactActivity screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_mic).getVisibility());
        // The toast comes from the background load, hence the wait.
        Background.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No contacts in your contact list!", ShadowToast.getTextOfLatestToast());
        // After the empty-contacts toast, a back press finishes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
