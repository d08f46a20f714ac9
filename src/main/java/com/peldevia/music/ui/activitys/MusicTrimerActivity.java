/*
 * Lets the user pick a span of an audio file on a scrolling waveform and then play or save it.
 * onCreate resolves the "uri" extra to a path and starts the loading thread. onPlay and onSave
 * return at once while player or soundFile is null. All positions are waveform pixels: startPos
 * and endPos are the markers, offset is the pixel at the left edge, and offsetGoal is where offset
 * is heading. The touch handlers and fling change these fields, and updateDisplay clamps them,
 * redraws, and reposts itself every 30 ms while a fling, a glide or playback is still going.
 */
package com.peldevia.music.ui.activitys;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.peldevia.music.widget.WaveformView;

import java.io.File;
import java.util.Locale;

import app.audio.editor.trim.dialog.sound.SoundFile;
import app.listeners.LoadSoundFileThread;
import app.listeners.SaveHandler;
import app.listeners.TrimProgressListener;
import app.prefs.UriPathResolver;
import app.trim.dialog.SaveFileDialog;
import app.trim.dialog.SongInfoLoader;
import cn.pedant.SweetAlert.SweetAlertDialog;
import media.audio.ringtone.music.editor.R;

/**
 * Trims the song named by the "uri" extra: LoadSoundFileThread decodes it, the waveform shows it
 * with start and end markers to drag (dragging the waveform scrolls it), play plays the selection,
 * save asks a name and kind (SaveFileDialog, SaveHandler) and SaveAudioThread writes it.
 */
public class MusicTrimerActivity extends AppCompatActivity {
    public File file;
    public String filename;
    public SoundFile soundFile;
    public MediaPlayer player;
    public Handler handler;
    public SweetAlertDialog dialog;
    public TextView infoView;
    public WaveformView waveformView;
    public String errorInfo;
    public String caption = "";
    public float density;
    /**
     * Set before the loading thread starts; back during decoding and onDestroy clear it.
     */
    public boolean loadingKeepGoing;
    public boolean finishActivity;
    public long loadingLastUpdateTime;
    public boolean touchDragging;
    /**
     * Largest waveform pixel; trap clamps the marker positions to 0..maxPos.
     */
    public int maxPos;
    public int startPos;
    public int endPos;
    public int lastDisplayedStartPos;
    public int lastDisplayedEndPos;
    /**
     * Waveform pixel at the left edge of the view; offsetGoal is where the 30 ms glide in
     * updateDisplay takes it.
     */
    public int offset;
    public int offsetGoal;
    public int flingVelocity;
    public int presetDuration;
    public int newFileKind;
    public SongInfoLoader songInfo;
    public Thread loadSoundFileThread;
    public Thread saveSoundFileThread;

    private View startMarker;
    private View endMarker;
    private Button playButton;
    /**
     * The end marker's time in ms when play began; updateDisplay pauses once playback reaches it.
     */
    private int playEndMillisec;
    private float touchStart;
    private int touchInitialPos;
    private GestureDetector flingDetector;
    /**
     * One shared Runnable, so removeCallbacks can drop a pending redraw before another is posted.
     */
    private final Runnable displayUpdater = this::updateDisplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_trimer);
        density = getResources().getDisplayMetrics().density;
        // Main looper, so the 30 ms redraws run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        infoView = findViewById(R.id.info);
        waveformView = findViewById(R.id.waveform);
        startMarker = findViewById(R.id.startmarker);
        endMarker = findViewById(R.id.endmarker);
        playButton = findViewById(R.id.play);
        startMarker.setOnTouchListener(this::onMarkerTouch);
        endMarker.setOnTouchListener(this::onMarkerTouch);
        flingDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Negated like the drag: a leftward fling has a negative velocityX and must raise
                // offset to bring later audio into view. The fling is recognised on release, after
                // touchDragging is false, so updateDisplay applies it at once.
                flingVelocity = (int) -velocityX;
                updateDisplay();
                return true;
            }
        });
        waveformView.setOnTouchListener(this::onWaveformTouch);
        playButton.setOnClickListener(v -> onPlay());
        findViewById(R.id.save).setOnClickListener(v -> onSave());

        filename = new UriPathResolver(this).resolvePath(Uri.parse(getIntent().getStringExtra("uri")));
        file = new File(filename);
        loadingKeepGoing = true;
        loadingLastUpdateTime = getCurrentTime(this);
        loadSoundFileThread = new LoadSoundFileThread(this, new TrimProgressListener(this));
        loadSoundFileThread.start();
    }

    /** Back while decoding stops it; the loading thread then finishes the screen. */
    @Override
    public void onBackPressed() {
        // Once soundFile is set or the thread has ended, back leaves normally.
        if (soundFile == null && loadSoundFileThread.isAlive()) {
            loadingKeepGoing = false;
            finishActivity = true;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        loadingKeepGoing = false;
        // Drops a pending redraw, so the 30 ms loop does not run on a destroyed screen.
        handler.removeCallbacks(displayUpdater);
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    private int trap(int pos) {
        // Example with maxPos 500: -20 gives 0, and 620 gives 500.
        return Math.max(0, Math.min(pos, maxPos));
    }

    /**
     * A marker follows the finger; the end never goes before the start. Where the end marker
     * covers the start marker, its upper half is left to the start marker below it.
     */
    private boolean onMarkerTouch(View marker, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (marker == endMarker && event.getY() < marker.getHeight() / 2f
                        && marker.getX() + event.getX() < startMarker.getX() + startMarker.getWidth()) {
                    return false;
                }
                touchDragging = true;
                // Raw screen X is used because the marker moves under the finger by translation,
                // so its own X would shift with it.
                touchStart = event.getRawX();
                touchInitialPos = marker == startMarker ? startPos : endPos;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: the start marker grabbed at startPos 100 and dragged 80 px right gives
                // 180; with endPos 150, the end is pushed along to 180.
                int pos = trap(touchInitialPos + (int) (event.getRawX() - touchStart));
                if (marker == startMarker) {
                    startPos = pos;
                    endPos = Math.max(endPos, startPos);
                } else {
                    endPos = Math.max(pos, startPos);
                }
                break;
            default:
                touchDragging = false;
        }
        updateDisplay();
        return true;
    }

    private boolean onWaveformTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDragging = true;
                // A new touch stops any running fling.
                flingVelocity = 0;
                touchStart = event.getX();
                touchInitialPos = offset;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving 50 px left adds 50 to offset, so the waveform follows the
                // finger; offsetGoal is set to match so no glide pulls it back.
                offset = touchInitialPos + (int) (touchStart - event.getX());
                offsetGoal = offset;
                break;
            default:
                touchDragging = false;
        }
        // Every event goes to the detector, so a fling can be recognised on release.
        flingDetector.onTouchEvent(event);
        updateDisplay();
        return true;
    }

    /** Seconds of the waveform pixel, with two decimals. */
    public String formatTime(int pixels) {
        return String.format(Locale.US, "%.2f", waveformView.pixelsToSeconds(pixels));
    }

    /**
     * Follows playback, moves the offset by fling or towards offsetGoal, and places the markers;
     * runs again every 30 ms while anything moves. Markers stay within the song.
     */
    public void updateDisplay() {
        if (player != null && player.isPlaying()) {
            int now = player.getCurrentPosition();
            int pos = waveformView.millisecsToPixels(now);
            waveformView.setPlayback(pos);
            // Keeps the playhead centred: the glide moves the left edge towards half a view width
            // before the playhead.
            offsetGoal = pos - waveformView.getWidth() / 2;
            if (now >= playEndMillisec) {
                handlePause();
            }
        }
        if (!touchDragging) {
            if (flingVelocity != 0) {
                // Velocity is in pixels per second, so a thirtieth is applied per 30 ms tick, and
                // it then loses a fifth. Example: 3000 moves offset 100 and leaves 2400; integer
                // division brings it to 0 (4, 3, 2, 1, 0).
                offset += flingVelocity / 30;
                flingVelocity = flingVelocity * 4 / 5;
                offsetGoal = offset;
            } else if (offset != offsetGoal) {
                // Glide: a tenth of the gap per tick, but at least one pixel. Example: a gap of 95
                // moves 9, then 8, and so on; once the gap is under 10, the step is 0 and signum
                // moves one pixel per tick.
                int step = (offsetGoal - offset) / 10;
                offset += step != 0 ? step : Integer.signum(offsetGoal - offset);
            }
        }
        // Lets the last pixel reach the middle of the view. When the song is narrower than half
        // the view, this is negative and the clamp below gives 0.
        int maxOffset = maxPos - waveformView.getWidth() / 2;
        offset = Math.max(0, Math.min(offset, maxOffset));
        offsetGoal = Math.max(0, Math.min(offsetGoal, maxOffset));
        startPos = trap(startPos);
        endPos = trap(endPos);
        waveformView.setParameters(startPos, endPos, offset);
        startMarker.setTranslationX(startPos - offset - startMarker.getWidth() / 2f);
        endMarker.setTranslationX(endPos - offset - endMarker.getWidth() / 2f);
        // The text is rebuilt only when a marker has moved since the values last shown.
        if (startPos != lastDisplayedStartPos || endPos != lastDisplayedEndPos) {
            startMarker.setVisibility(View.VISIBLE);
            endMarker.setVisibility(View.VISIBLE);
            infoView.setText(caption + "\n" + formatTime(startPos) + " - " + formatTime(endPos) + " "
                    + getString(R.string.time_seconds));
            lastDisplayedStartPos = startPos;
            lastDisplayedEndPos = endPos;
        }
        // At most one redraw is pending; removing first keeps repeated calls from stacking posts.
        handler.removeCallbacks(displayUpdater);
        if (flingVelocity != 0 || offset != offsetGoal || (player != null && player.isPlaying())) {
            handler.postDelayed(displayUpdater, 30);
        }
    }

    /** Plays from the start marker to the end marker, or pauses. */
    public void onPlay() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            handlePause();
            return;
        }
        // The end time is read once per play, so dragging the end marker during playback does not
        // change where it stops.
        playEndMillisec = waveformView.pixelsToMillisecs(endPos);
        // Also pauses when the file ends before the end marker.
        player.setOnCompletionListener(mp -> handlePause());
        player.seekTo(waveformView.pixelsToMillisecs(startPos));
        player.start();
        playButton.setText(R.string.trim_pause);
        updateDisplay();
    }

    private void handlePause() {
        if (player.isPlaying()) {
            player.pause();
        }
        waveformView.setPlayback(-1);
        playButton.setText(R.string.trim_play);
    }

    public void onSave() {
        if (soundFile == null) {
            return;
        }
        if (player != null && player.isPlaying()) {
            handlePause();
        }
        songInfo = new SongInfoLoader(this, filename);
        // The dialog answers through a Message aimed at a SaveHandler built on this activity.
        new SaveFileDialog(this, getResources(), songInfo.title, Message.obtain(new SaveHandler(this))).show();
    }

    public static long getCurrentTime(MusicTrimerActivity activity) {
        return SystemClock.elapsedRealtime();
    }

    public static void showFinalAlert(MusicTrimerActivity activity, Exception e, int messageId) {
        showFinalAlert(activity, e, activity.getResources().getText(messageId));
    }

    /** Replaces any dialog with an error alert; with nothing loaded, confirming it leaves. */
    public static void showFinalAlert(MusicTrimerActivity activity, Exception e, CharSequence message) {
        Log.e("MusicTrimerActivity", message.toString(), e);
        // Only one dialog at a time: an earlier progress dialog or alert is dismissed, and the
        // alert takes its place in dialog.
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
        SweetAlertDialog alert = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
        alert.setTitleText(activity.getString(R.string.trim_failed));
        alert.setContentText(message.toString());
        alert.setConfirmClickListener(d -> {
            d.dismiss();
            // With the sound loaded, the user stays on this screen; a failed load leaves it.
            if (activity.soundFile == null) {
                activity.finish();
            }
        });
        activity.dialog = alert;
        alert.show();
    }

    /** A free path for the title in AudioEditor/audioFiles, or null when 100 tries are taken. */
    public static String makeRingtoneFilename(MusicTrimerActivity activity, CharSequence title, String extension) {
        File dir = new File(Environment.getExternalStorageDirectory(), "AudioEditor/audioFiles");
        dir.mkdirs();
        // Keeps letters, digits, spaces, underscores and hyphens. Example: title "My Song!" with
        // extension ".wav" tries "My Song.wav", then "My Song1.wav", up to "My Song99.wav".
        String name = title.toString().replaceAll("[^\\p{L}\\p{N} _-]", "");
        for (int i = 0; i < 100; i++) {
            File candidate = new File(dir, name + (i > 0 ? String.valueOf(i) : "") + extension);
            if (!candidate.exists()) {
                return candidate.getPath();
            }
        }
        return null;
    }

    /** Adds the written file to MediaStore flagged as the chosen kind, says so and opens my audio. */
    public static void afterSavingRingtone(MusicTrimerActivity activity, CharSequence title, String outPath,
                                           int duration, int startFrame, int frameCount) {
        int kind = activity.newFileKind;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, outPath);
        values.put(MediaStore.MediaColumns.TITLE, title.toString());
        // Any path not ending in .wav is stored as audio/mpeg.
        values.put(MediaStore.MediaColumns.MIME_TYPE, outPath.endsWith(".wav") ? "audio/wav" : "audio/mpeg");
        values.put(MediaStore.Audio.Media.ARTIST, activity.songInfo.artist);
        // Milliseconds from frames: frames × samples per frame × 1000 / sample rate, in long so
        // the product cannot overflow an int. Example: 1000 frames of 1152 samples at 44100 Hz
        // give 26122 ms.
        values.put(MediaStore.Audio.Media.DURATION,
                (long) frameCount * activity.soundFile.getSamplesPerFrame() * 1000L / activity.soundFile.getSampleRate());
        // For kind 0, 1 and 2 exactly one of music, alarm and ringtone is flagged.
        values.put(MediaStore.Audio.Media.IS_MUSIC, kind == 0);
        values.put(MediaStore.Audio.Media.IS_ALARM, kind == 1);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, kind == 2);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        int[] kindNames = {R.string.type_music, R.string.type_alarm, R.string.type_ringtone};
        // kind also indexes kindNames, so a kind outside 0 to 2 throws here.
        Toast.makeText(activity, activity.getString(R.string.trim_saved, title, activity.getString(kindNames[kind]),
                duration), Toast.LENGTH_LONG).show();
        activity.startActivity(new Intent(activity, SongByUserActivity.class).putExtra("trimAudio", 1));
    }
}
