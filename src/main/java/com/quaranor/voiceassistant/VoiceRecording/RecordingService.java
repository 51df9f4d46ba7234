/*
 * Runs as a started, unbound service driven by intents: a plain start begins recording if none is
 * running, a start carrying a "pause" extra pauses or resumes, and destroying the service stops
 * the recorder and saves the file. Recording state lives in instance fields between these calls,
 * and the start time is pushed forward on resume so that the saved length counts recorded time
 * only.
 */
package com.quaranor.voiceassistant.VoiceRecording;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into a new file under VoiceNote while it is started. When stopped it
 * finishes the file and adds it, with its length and the note in VoiceHelper.desc_txt, to the
 * saved recordings.
 */
public class RecordingService extends Service {

    private static final String LOG_TAG = "RecordingService";

    private MediaRecorder mRecorder;
    private String mFileName;
    private String mFilePath;
    private long mStartingTimeMillis;
    private long mPausedAtMillis;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so clients can only start and stop the service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Testing for the extra first means a pause intent never starts a recording, even when
        // none is running.
        if (intent.hasExtra("pause")) {
            pauseRecording(intent.getBooleanExtra("pause", false));
        } else if (mRecorder == null) {
            startRecording();
        }
        // If the process is killed, the system does not restart the service, so no recording
        // restarts on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // After a failed start mRecorder is null, so nothing is stopped or saved.
        if (mRecorder != null) {
            stopRecording();
        }
        super.onDestroy();
    }

    private void startRecording() {
        File folder = new File(Environment.getExternalStorageDirectory() + "/VoiceNote");
        folder.mkdirs();
        mFileName = "VoiceNote_" + System.currentTimeMillis() + ".mp4";
        mFilePath = new File(folder, mFileName).getAbsolutePath();

        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOutputFile(mFilePath);
        try {
            mRecorder.prepare();
            mRecorder.start();
            mStartingTimeMillis = System.currentTimeMillis();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed: " + e.getMessage());
            mRecorder.release();
            mRecorder = null;
        }
    }

    /** Pauses or resumes the file being written; the paused time is left out of its length. */
    private void pauseRecording(boolean pause) {
        // MediaRecorder pause and resume exist only from API 24; on older devices the request is
        // ignored and recording goes on.
        if (mRecorder == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        if (pause) {
            mRecorder.pause();
            mPausedAtMillis = System.currentTimeMillis();
        } else {
            mRecorder.resume();
            // Pausing at 10000 ms and resuming at 13000 ms moves the start 3000 ms later.
            mStartingTimeMillis += System.currentTimeMillis() - mPausedAtMillis;
        }
    }

    private void stopRecording() {
        mRecorder.stop();
        // Measured after stop, from the start time as shifted by any resumes.
        long length = System.currentTimeMillis() - mStartingTimeMillis;
        mRecorder.release();
        mRecorder = null;
        // The note is read from VoiceHelper at the moment of stopping, not when recording began.
        FileViewerAdapter.addRecording(this, mFileName, mFilePath, length, VoiceHelper.desc_txt);
    }
}
