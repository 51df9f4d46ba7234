/*
 * Robolectric tests for the notes screens: NotesMainActivity lists notes, NewNoteActivity creates
 * them and UpdateNoteActivity edits them, all backed by TagDatabase. stored() reads the database
 * directly, so tests can check what was saved apart from the screens. write fills a new-note
 * screen, presses back and answers the alert that follows through click, which idles the main
 * looper so work posted by the button finishes before assertions. The counts of 0 and 2 in these
 * tests assume each test starts with no saved notes.
 */
package com.quaranor.voiceassistant.Notes;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaranor.voiceassistant.R;
import com.quaranor.voiceassistant.Speech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * The database is opened, read and closed on each call. The list it returns has the newest
     * note first: in tappedNoteOpensFilledAndSavingUpdatesIt, "Work" (written second) is at index
     * 0.
     */
    private static ArrayList<CustomTag> stored() {
        TagDatabase db = new TagDatabase(RuntimeEnvironment.getApplication());
        db.DB_Open();
        ArrayList<CustomTag> notes = db.getAllTagList();
        db.DB_Close();
        return notes;
    }

    /**
     * The button is clicked on whichever alert dialog was shown last, so call this only right
     * after the action that opens the dialog.
     */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NewNoteActivity write(Class<? extends NewNoteActivity> screenClass, String title, String body, int answer) {
        NewNoteActivity screen = Robolectric.buildActivity(screenClass).setup().get();
        ((EditText) screen.findViewById(R.id.titleEdit)).setText(title);
        ((EditText) screen.findViewById(R.id.bodyEdit)).setText(body);
        // Pressing back with text entered opens the save-or-discard alert, and the answer button
        // chooses between them.
        screen.onBackPressed();
        click(answer);
        return screen;
    }

    private static NotesMainActivity list() {
        return Robolectric.buildActivity(NotesMainActivity.class).setup().get();
    }

    @Test
    public void savedNotesListNewestFirst() {
        NotesMainActivity empty = list();
        // With nothing saved, the no-notes view is shown.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noNotes).getVisibility());
        empty.findViewById(R.id.newNote).performClick();
        assertEquals(NewNoteActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());

        // Saving with the positive button is expected to finish the new-note screen.
        assertTrue(write(NewNoteActivity.class, "Shopping", "milk", AlertDialog.BUTTON_POSITIVE).isFinishing());
        write(NewNoteActivity.class, "Work", "call Sam", AlertDialog.BUTTON_POSITIVE);

        // The list is built after both saves, so it reads both notes. Row 0 is "Work", the newer
        // one.
        NotesMainActivity notes = list();
        ListView rows = (ListView) notes.findViewById(R.id.noteList);
        assertEquals(View.GONE, notes.findViewById(R.id.noNotes).getVisibility());
        assertEquals(2, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Work", ((TextView) first.findViewById(R.id.TagText1)).getText().toString());
        assertFalse(((TextView) first.findViewById(R.id.DateText1)).getText().toString().isEmpty());
    }

    @Test
    public void emptyNoteIsRefusedAndNoDiscards() {
        // A note with a title but an empty body is refused with a toast. The negative answer
        // discards the other note and finishes the screen. Neither note may reach the database.
        write(NewNoteActivity.class, "Title only", "", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Please insert note!", ShadowToast.getTextOfLatestToast());
        NewNoteActivity discarded = write(NewNoteActivity.class, "Kept?", "no", AlertDialog.BUTTON_NEGATIVE);
        assertTrue(discarded.isFinishing());
        assertEquals(0, stored().size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void newNoteFieldsShowAboveTheButtonBar() {
        // The 360x640dp qualifiers fix the screen size, and visible() attaches the window so
        // layout runs. Each field must have a non-empty visible area whose bottom is at or above
        // the top of the keyboard bar in window coordinates.
        NewNoteActivity screen = Robolectric.buildActivity(NewNoteActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        int[] bar = new int[2];
        screen.findViewById(R.id.keyboard).getLocationInWindow(bar);
        for (int field : new int[]{R.id.titleEdit, R.id.bodyEdit}) {
            Rect shown = new Rect();
            assertTrue(screen.findViewById(field).getGlobalVisibleRect(shown));
            assertTrue(shown.height() > 0 && shown.bottom <= bar[1]);
        }
    }

    @Test
    public void dictationIsAppendedToTheBody() {
        NewNoteActivity screen = Robolectric.buildActivity(NewNoteActivity.class).setup().get();
        EditText body = (EditText) screen.findViewById(R.id.bodyEdit);
        body.setText("buy milk");
        // The dictated text is joined to the existing body with a single space: "buy milk" plus
        // "and eggs" gives "buy milk and eggs".
        Speech.say(screen, screen.findViewById(R.id.mic), "and eggs");
        assertEquals("buy milk and eggs", body.getText().toString());
    }

    @Test
    public void tappedNoteOpensFilledAndSavingUpdatesIt() {
        write(NewNoteActivity.class, "Shopping", "milk", AlertDialog.BUTTON_POSITIVE);
        write(NewNoteActivity.class, "Work", "call Sam", AlertDialog.BUTTON_POSITIVE);
        NotesMainActivity notes = list();
        ListView rows = (ListView) notes.findViewById(R.id.noteList);
        // Row 1 is "Shopping", because the list shows the newest note first.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Intent opened = shadowOf(notes).getNextStartedActivity();
        assertEquals(UpdateNoteActivity.class.getName(), opened.getComponent().getClassName());

        UpdateNoteActivity update = Robolectric.buildActivity(UpdateNoteActivity.class, opened).setup().get();
        EditText title = (EditText) update.findViewById(R.id.titleEdit);
        EditText body = (EditText) update.findViewById(R.id.bodyEdit);
        assertEquals("Shopping", title.getText().toString());
        assertEquals("milk", body.getText().toString());
        title.setText("Groceries");
        body.setText("milk and bread");
        update.onBackPressed();
        click(AlertDialog.BUTTON_POSITIVE);

        // Updating keeps the count at 2 and leaves the edited note at index 1. Saving an update
        // does not move a note to the front.
        ArrayList<CustomTag> saved = stored();
        assertEquals(2, saved.size());
        assertEquals("Groceries", saved.get(1).tag);
        assertEquals("milk and bread", saved.get(1).tag_name);
        assertEquals("Work", saved.get(0).tag);
    }

    @Test
    public void rowMenuDeletesTheNote() {
        write(NewNoteActivity.class, "Old", "remove me", AlertDialog.BUTTON_POSITIVE);
        NotesMainActivity notes = list();
        ListView rows = (ListView) notes.findViewById(R.id.noteList);
        // The row's menu opens a list dialog whose item 0 is delete. That choice shows a
        // confirmation alert, which the positive button accepts.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.menu).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        click(AlertDialog.BUTTON_POSITIVE);

        assertEquals(0, stored().size());
        // Both the database and the already-shown list adapter must be empty afterwards, so the
        // list refreshes without being rebuilt.
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals("Old  note  Delete!", ShadowToast.getTextOfLatestToast());
    }
}
