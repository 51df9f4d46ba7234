/*
 * Exercises voice notes under Robolectric. RecordingActivity starts and stops RecordingService by
 * intent. Since Robolectric only records service starts and stops, the test runs the service
 * itself through a ServiceController. It then reads the recordings list of VoiceRecordMainActivity
 * by binding rows by hand, and checks notes, order, deletions, pause intents and the back
 * confirmation.
 */
package com.quaranor.voiceassistant.VoiceRecording;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaranor.voiceassistant.Background;
import com.quaranor.voiceassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecorderTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Creates a holder against a throwaway FrameLayout and binds one position, so a row's content
     * can be read without laying out the RecyclerView. View type 0 is passed for every position.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(list.getContext()), 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Taps record, lets the started service record, then taps again with the note typed. */
    private static void record(RecordingActivity screen, String note) {
        screen.findViewById(R.id.btnRecord).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RecordingService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1, running the service's onCreate and
        // onStartCommand with the activity's own intent.
        ServiceController<RecordingService> service = Robolectric.buildService(RecordingService.class, started).create().startCommand(0, 1);
        ((EditText) screen.findViewById(R.id.note_txt)).setText(note);
        screen.findViewById(R.id.btnRecord).performClick();
        assertEquals(started.getComponent(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent());
        // stopService is only recorded by Robolectric, so destroy is what runs the service's
        // onDestroy.
        service.destroy();
    }

    @Test
    public void recordingWithANoteIsListed() {
        // The list screen stays alive through the recording, so the count at the end shows it
        // picked up the new note while open.
        VoiceRecordMainActivity list = Robolectric.buildActivity(VoiceRecordMainActivity.class).setup().get();
        list.findViewById(R.id.newNote).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // Passing the started intent gives the recording screen whatever extras the list put in
        // it.
        RecordingActivity screen = Robolectric.buildActivity(RecordingActivity.class, open).setup().get();

        screen.findViewById(R.id.btnRecord).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<RecordingService> service = Robolectric.buildService(RecordingService.class, started).create().startCommand(0, 1);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "VoiceNote").isDirectory());

        TextView prompt = (TextView) screen.findViewById(R.id.recording_status_text);
        assertEquals("Recording.", prompt.getText().toString());
        Chronometer chronometer = (Chronometer) screen.findViewById(R.id.chronometer);
        // Robolectric does not tick a Chronometer, so ticks are fired by hand. Each tick here adds
        // one dot to the prompt: "Recording." becomes "Recording.." and then "Recording...".
        chronometer.getOnChronometerTickListener().onChronometerTick(chronometer);
        assertEquals("Recording..", prompt.getText().toString());
        chronometer.getOnChronometerTickListener().onChronometerTick(chronometer);
        assertEquals("Recording...", prompt.getText().toString());

        Button pause = (Button) screen.findViewById(R.id.btnPause);
        // The first tap switches the label and the prompt to RESUME, and the second tap switches
        // the label back to PAUSE.
        pause.performClick();
        assertEquals("RESUME", pause.getText().toString());
        assertEquals("RESUME", prompt.getText().toString());
        pause.performClick();
        assertEquals("PAUSE", pause.getText().toString());

        ((EditText) screen.findViewById(R.id.note_txt)).setText("team meeting");
        screen.findViewById(R.id.btnRecord).performClick();
        assertEquals("Tap the button to start recording", prompt.getText().toString());
        assertEquals(started.getComponent(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent());
        service.destroy();

        RecyclerView recordings = (RecyclerView) list.findViewById(R.id.recyclerView);
        assertEquals(1, recordings.getAdapter().getItemCount());
        View row = row(recordings, 0);
        assertEquals("team meeting", text(row, R.id.file_note_text));
        assertTrue(text(row, R.id.file_name_text).startsWith("VoiceNote_"));
    }

    @Test
    public void listShowsNewestOnTopAndFollowsDeletions() throws Exception {
        RecordingActivity screen = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        record(screen, "first");
        // The sleep keeps the two recordings a few milliseconds apart on the clock.
        Thread.sleep(5);
        record(screen, "second");

        VoiceRecordMainActivity list = Robolectric.buildActivity(VoiceRecordMainActivity.class).setup().get();
        RecyclerView recordings = (RecyclerView) list.findViewById(R.id.recyclerView);
        assertEquals(2, recordings.getAdapter().getItemCount());
        // Position 1 holds the later recording, "second".
        assertEquals("second", text(row(recordings, 1), R.id.file_note_text));

        File folder = new File(Environment.getExternalStorageDirectory(), "VoiceNote");
        // createNewFile returning true shows no file existed under row 0's name. The test makes
        // one so there is something to delete, then waits between create and delete.
        File first = new File(folder, text(row(recordings, 0), R.id.file_name_text));
        assertTrue(first.createNewFile());
        Thread.sleep(200);
        assertTrue(first.delete());
        // After the file under row 0's name is deleted, the open list must drop that row and leave
        // "second" at position 0.
        Background.waitFor(() -> recordings.getAdapter().getItemCount() == 1);
        assertEquals(1, recordings.getAdapter().getItemCount());
        assertEquals("second", text(row(recordings, 0), R.id.file_note_text));
    }

    @Test
    public void pauseReachesTheServiceAndIsNewAgainAfterAStop() {
        RecordingActivity screen = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        Button pause = (Button) screen.findViewById(R.id.btnPause);
        screen.findViewById(R.id.btnRecord).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        pause.performClick();
        // Pausing sends another start intent to the same service carrying the boolean extra
        // "pause", rather than using a separate service; no service is built in this test.
        Intent paused = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(started.getComponent(), paused.getComponent());
        assertTrue(paused.getBooleanExtra("pause", false));

        // Stopping and starting again must reset the pause button, so the next tap reads RESUME as
        // on a first recording.
        screen.findViewById(R.id.btnRecord).performClick();
        screen.findViewById(R.id.btnRecord).performClick();
        pause.performClick();
        assertEquals("RESUME", pause.getText().toString());
    }

    @Test
    public void backAsksBeforeLeavingAndStopsTheRecording() {
        RecordingActivity screen = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        screen.findViewById(R.id.btnRecord).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        screen.onBackPressed();
        // Choosing No on the confirmation must keep the screen open and stop no service.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs work the click posted before the assertions read the
        // results.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("No stays", screen.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());

        screen.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Choosing Yes must stop the running service and finish the screen.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(started.getComponent(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent());
        assertTrue(screen.isFinishing());

        // With no recording running, back still asks and Yes still finishes the screen.
        RecordingActivity idle = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        idle.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(idle.isFinishing());
    }
}
