/*
 * Loads the audio file named by activity.file on a worker thread and prepares the trimming screen
 * for it. SoundFile.create decodes the file and reports progress to the given listener. A null
 * result or an exception ends the run with an error shown on the UI thread. After a good decode, a
 * MediaPlayer is prepared from activity.filename. Then, only while activity.loadingKeepGoing is
 * true, a runnable posted to activity.handler sets up the waveform, the selection and the caption.
 * Results pass through fields of the activity that are written here and read by the posted
 * runnables.
 */
package app.listeners;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.peldevia.music.ui.activitys.MusicTrimerActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import app.audio.editor.trim.dialog.sound.SoundFile;
import media.audio.ringtone.music.editor.R;

public class LoadSoundFileThread extends Thread {
    public final MusicTrimerActivity activity;
    public final SoundFile.ProgressListener listener;

    public LoadSoundFileThread(MusicTrimerActivity activity, SoundFile.ProgressListener listener) {
        this.activity=activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            activity.soundFile = SoundFile.create(activity.file.getAbsolutePath(), this.listener);
            if (activity.soundFile == null) {
                // The name is lowercased and split on dots. "Song.MP3" gives [song, mp3], so the
                // message ends in " mp3". "README" gives one part, so the message has no suffix.
                final String[] components = this.activity.file.getName().toLowerCase().split("\\.");
                String err;
                if (components.length < 2) {
                    err = this.activity.getResources().getString(R.string.no_extension_error);
                } else {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(this.activity.getResources().getString(R.string.no_extension_error));
                    sb2.append(" ");
                    sb2.append(components[components.length - 1]);
                    err = sb2.toString();
                }

                this.activity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MusicTrimerActivity.showFinalAlert(activity, new Exception(), err);
                    }
                });
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // errorInfo is written here on the worker thread and read by the UI runnable below,
            // which shows it in infoView.
            this.activity.errorInfo = e.toString();
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.infoView.setText(activity.errorInfo);
                }
            });
            this.activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
                    dialog.setContentText("" + activity.getResources().getText(R.string.read_error));
                    activity.dialog = dialog;
                    activity.dialog.setCancelable(false);
                    activity.dialog.show();
                    // This Handler is created inside a runnable posted to activity.handler, so it
                    // belongs to that handler's thread. 2000 ms later it cancels the dialog and
                    // finishes the activity, because no file was loaded.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.dialog.cancel();
                            activity.finish();
                        }
                    }, 2000);
                }
            });
            return;
        }
        // Playback is optional. If preparing fails, the player is released, activity.player is
        // left as it was and the waveform is still set up.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(this.activity.filename);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            // player is assigned only after prepare returns, so a failed prepare leaves
            // activity.player unchanged.
            this.activity.player = mediaPlayer;
        } catch (Exception ignored) {
            mediaPlayer.release();
        }
        // When loadingKeepGoing has been cleared, the waveform is left untouched. The activity
        // finishes only if finishActivity is also set; otherwise the thread just ends.
        if (this.activity.loadingKeepGoing) {
            this.activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    activity.waveformView.setSoundFile(activity.soundFile);
                    activity.waveformView.recomputeHeights(activity.density);
                    // maxPos is the waveform's length in pixels at the current zoom level, and it
                    // bounds the positions set below.
                    activity.maxPos = activity.waveformView.lenByZoomLevel[activity.waveformView.zoomLevel];
                    // The displayed range, drag state, scroll offset and fling speed are reset, so
                    // the new file starts unscrolled at offset 0.
                    activity.lastDisplayedStartPos = -1;
                    activity.lastDisplayedEndPos = -1;
                    activity.touchDragging = false;
                    activity.offset = 0;
                    activity.offsetGoal = 0;
                    activity.flingVelocity = 0;
                    // The selection starts at 10 s. It ends at presetDuration seconds when that is
                    // positive, otherwise also at 10 s. Both are capped at maxPos.
                    activity.startPos = activity.waveformView.secondsToPixels(10.0);
                    if (activity.presetDuration > 0) {
                        activity.endPos = activity.waveformView.secondsToPixels((double) activity.presetDuration);
                    } else {
                        activity.endPos = activity.waveformView.secondsToPixels(10.0);
                    }
                    // Clamping example: for a 6 s file, both 10 s positions lie past maxPos, so
                    // startPos and endPos both become maxPos and the selection is empty.
                    if (activity.endPos > activity.maxPos) {
                        activity.endPos = activity.maxPos;
                    }
                    if (activity.startPos > activity.maxPos) {
                        activity.startPos = activity.maxPos;
                    }
                    // The caption lists file type, sample rate, average bitrate and the length at
                    // maxPos, for example "<type>, 44100 Hz, 128 kbps, <time> <seconds label>".
                    StringBuilder sb = new StringBuilder();
                    sb.append(activity.soundFile.getFiletype());
                    sb.append(", ");
                    sb.append(activity.soundFile.getSampleRate());
                    sb.append(" Hz, ");
                    sb.append(activity.soundFile.getAvgBitrateKbps());
                    sb.append(" kbps, ");
                    sb.append(activity.formatTime(activity.maxPos));
                    sb.append(" ");
                    sb.append(activity.getResources().getString(R.string.time_seconds));
                    activity.caption = sb.toString();
                    activity.infoView.setText(activity.caption);
                    activity.updateDisplay();
                }
            });
        } else if (this.activity.finishActivity) {
            this.activity.finish();
        }
    }
}
