/*
 * Reuses the parent new-note screen, prefills its two fields from NoteHelper's static title and
 * body, and overrides Insert so that saving rewrites the row NoteHelper.update_ID names instead of
 * adding a new one.
 */
package com.quaranor.voiceassistant.Notes;

import android.os.Bundle;
import android.widget.EditText;

import com.quaranor.voiceassistant.R;

/**
 * The new-note screen filled with the note NoteHelper carries; saving rewrites that note.
 */
public class UpdateNoteActivity extends NewNoteActivity {

    private EditText titleEdit;
    private EditText bodyEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate runs first, so the views looked up below come from the layout it
        // sets.
        super.onCreate(savedInstanceState);
        titleEdit = (EditText) findViewById(R.id.titleEdit);
        bodyEdit = (EditText) findViewById(R.id.bodyEdit);
        titleEdit.setText(NoteHelper.title_txt);
        bodyEdit.setText(NoteHelper.desc_txt);
    }

    @Override
    protected void Insert() {
        TagDatabase dba = new TagDatabase(this);
        dba.DB_Open();
        // NoteHelper.update_ID must be set before this screen opens; the database is opened and
        // closed around this single update.
        dba.Update_tag(NoteHelper.update_ID, titleEdit.getText().toString(), bodyEdit.getText().toString());
        dba.DB_Close();
        titleEdit.setText("");
        bodyEdit.setText("");
    }
}
