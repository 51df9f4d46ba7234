/*
 * Keeps an in-memory list that mirrors an SQLite table and serves it to a RecyclerView. The
 * constructor loads every row by time_added and then registers itself in the static shown field.
 * addRecording writes a row and, when a list is registered, appends it there too; removeOutOfApp
 * deletes by path from both the table and the list. Each call opens and closes its own database
 * handle through open, which also creates the table when it is missing.
 */
package com.quaranor.voiceassistant.VoiceRecording;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaranor.voiceassistant.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The saved recordings, oldest first in adapter order; the list screen's reversed layout shows the
 * newest on top. Each recording is a row of the "recordings" table that keeps its file, length,
 * date and note together.
 */
public class FileViewerAdapter extends RecyclerView.Adapter<FileViewerAdapter.RecordingsViewHolder> {

    /**
     * Lives in the app's private storage; rows saved earlier are read back under this name and
     * table schema, so both must stay in step.
     */
    private static final String DATABASE = "saved_recordings.db";

    /** The adapter of the list screen opened last; RecordingService hands it new recordings. */
    private static FileViewerAdapter shown;

    private final Context mContext;
    /**
     * Kept so addRecording can scroll the registered list to the row it appends.
     */
    private final LinearLayoutManager llm;
    private final ArrayList<Recording> recordings = new ArrayList<>();

    public FileViewerAdapter(Context context, LinearLayoutManager linearLayoutManager) {
        mContext = context;
        llm = linearLayoutManager;
        SQLiteDatabase db = open(context);
        // Null arguments select every column and row; ascending time_added puts the oldest first,
        // matching addRecording, which appends at the end.
        Cursor cursor = db.query("recordings", null, null, null, null, null, "time_added");
        while (cursor.moveToNext()) {
            // Columns are looked up by name, so their order in the table does not matter here.
            recordings.add(new Recording(cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("path")),
                    cursor.getLong(cursor.getColumnIndex("length")),
                    cursor.getLong(cursor.getColumnIndex("time_added")),
                    cursor.getString(cursor.getColumnIndex("note"))));
        }
        cursor.close();
        db.close();
        // Set after the loop, so addRecording sees this adapter only once its list is filled; a
        // later adapter replaces this one.
        shown = this;
    }

    /**
     * Creating the table if absent on every open means no caller checks whether it exists; each
     * caller closes the handle it gets.
     */
    private static SQLiteDatabase open(Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
        db.execSQL("create table if not exists recordings (_id integer primary key autoincrement, "
                + "name text, path text, length integer, time_added integer, note text)");
        return db;
    }

    /**
     * Stores a finished recording and shows it on the open list screen, scrolled to it.
     */
    static void addRecording(Context context, String name, String path, long length, String note) {
        // A null note is stored as the empty string; the timestamp is taken here, at save time.
        Recording recording = new Recording(name, path, length, System.currentTimeMillis(), note == null ? "" : note);
        ContentValues values = new ContentValues();
        values.put("name", recording.name);
        values.put("path", recording.path);
        values.put("length", recording.length);
        values.put("time_added", recording.timeAdded);
        values.put("note", recording.note);
        SQLiteDatabase db = open(context);
        // The row is written before the list is touched, so a list screen opened later loads it
        // from the table.
        db.insert("recordings", null, values);
        db.close();
        // With no registered adapter, the recording goes only to the table and shows up when the
        // constructor next loads it.
        if (shown != null) {
            shown.recordings.add(recording);
            // The appended row's index is size minus one: a list of 3 grows to 4 and notifies
            // position 3, which the next line scrolls into view.
            shown.notifyItemInserted(shown.recordings.size() - 1);
            shown.llm.scrollToPosition(shown.recordings.size() - 1);
        }
    }

    /**
     * Drops the recording of a file that was deleted outside the app. The file observer calls this
     * on its own thread, so the list changes on the main thread.
     */
    public void removeOutOfApp(final String filePath) {
        // The table row is deleted at once on the calling thread; only the in-memory list waits
        // for the main thread.
        SQLiteDatabase db = open(mContext);
        db.delete("recordings", "path = ?", new String[]{filePath});
        db.close();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only the first row with exactly that path is removed; if none matches, nothing
                // changes.
                for (int i = 0; i < recordings.size(); i++) {
                    if (recordings.get(i).path.equals(filePath)) {
                        recordings.remove(i);
                        notifyItemRemoved(i);
                        return;
                    }
                }
            }
        });
    }

    @Override
    public RecordingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.recording_row, parent, false);
        return new RecordingsViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecordingsViewHolder holder, int position) {
        Recording recording = recordings.get(position);
        // length is in milliseconds: 83500 gives 83 s, shown as 01:23. Minutes are not capped at
        // 59, so 3725 s shows as 62:05.
        long seconds = recording.length / 1000;
        holder.name.setText(recording.name);
        holder.note.setText(recording.note);
        holder.length.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        // Formatted in the device's locale with date, time and year.
        holder.dateAdded.setText(DateUtils.formatDateTime(mContext, recording.timeAdded,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR));
    }

    @Override
    public int getItemCount() {
        return recordings.size();
    }

    /**
     * An immutable copy of one table row; the adapter's list holds these.
     */
    static class Recording {
        final String name, path, note;
        final long length, timeAdded;

        Recording(String name, String path, long length, long timeAdded, String note) {
            this.name = name;
            this.path = path;
            this.length = length;
            this.timeAdded = timeAdded;
            this.note = note;
        }
    }

    /**
     * Finds the four text views once per row view, so binding does not search the view tree again.
     */
    static class RecordingsViewHolder extends RecyclerView.ViewHolder {
        final TextView name, note, length, dateAdded;

        RecordingsViewHolder(View row) {
            super(row);
            name = (TextView) row.findViewById(R.id.file_name_text);
            note = (TextView) row.findViewById(R.id.file_note_text);
            length = (TextView) row.findViewById(R.id.file_length_text);
            dateAdded = (TextView) row.findViewById(R.id.file_date_added_text);
        }
    }
}
