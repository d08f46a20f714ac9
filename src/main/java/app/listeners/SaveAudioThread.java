/*
 * Writes the selected frame range of activity.soundFile to a new file on a worker thread. It
 * reports the outcome through runnables posted to activity.handler. It first tries an .mp3 name,
 * and falls back to a .wav name when the MP3 write throws. It then decodes the written file again
 * with SoundFile.create as a check. Success cancels the progress dialog and passes title, path,
 * rounded duration, start frame and frame count to afterSavingRingtone; each failure path shows an
 * alert and returns.
 */
package app.listeners;

import com.peldevia.music.ui.activitys.MusicTrimerActivity;

import java.io.File;

import app.audio.editor.trim.dialog.sound.SoundFile;
import media.audio.ringtone.music.editor.R;

public class SaveAudioThread extends Thread {
    public final MusicTrimerActivity activity;
    public final CharSequence title;
    public final int startOffset;
    public final int endOffset;
    public final int duration;

    /**
     * startFrame and endFrame are frame indices; the file gets endFrame - startFrame frames,
     * starting at startFrame.
     */
    public SaveAudioThread(MusicTrimerActivity activity, CharSequence mTitle, int startFrame, int endFrame, int duration) {
        this.activity=activity;
        this.title = mTitle;
        this.startOffset = startFrame;
        this.endOffset = endFrame;
        this.duration = duration;
    }

    @Override
    public void run() {
        String outPath = MusicTrimerActivity.makeRingtoneFilename(activity, this.title, ".mp3");
        // A null path ends the save before any write, with the no_unique_filename alert.
        if (outPath == null) {
            Runnable runnable = new Runnable() {
                public void run() {
                    MusicTrimerActivity.showFinalAlert(activity, new Exception(), R.string.no_unique_filename);
                }
            };
            activity.handler.post(runnable);
            return;
        }
        File outFile = new File(outPath);
        Boolean fallbackToWAV = false;
        try {
            activity.soundFile.writeFile(outFile, this.startOffset, this.endOffset - this.startOffset);
        } catch (Exception e) {
            // A partly written MP3 is deleted before the retry, so no broken file is left under
            // the .mp3 name.
            if (outFile.exists()) {
                outFile.delete();
            }
            fallbackToWAV = true;
        }
        // Writing MP3 failed: try again as WAV
        if (fallbackToWAV) {
            // The WAV attempt asks for a fresh name with the .wav extension and writes the same
            // frame range.
            outPath = MusicTrimerActivity.makeRingtoneFilename(activity, this.title, ".wav");
            if (outPath == null) {
                Runnable showNoNameAlert = new Runnable() {
                    public void run() {
                        MusicTrimerActivity.showFinalAlert(activity, new Exception(), R.string.no_unique_filename);
                    }
                };
                activity.handler.post(showNoNameAlert);
                return;
            }
            File wavFile = new File(outPath);
            try {
                activity.soundFile.writeFile(wavFile, this.startOffset, this.endOffset - this.startOffset);
            } catch (Exception e2) {
                if (wavFile.exists()) {
                    wavFile.delete();
                }
                activity.errorInfo = e2.toString();
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        activity.infoView.setText(activity.errorInfo);
                    }
                });
                CharSequence errorMessage;
                Exception exception = null;
                // Only the exact message "No space left on device" selects no_space_error, and it
                // passes a null exception to the alert. Any other message, including null, selects
                // write_error and passes e2. Both branches cancel the progress dialog on the UI
                // thread.
                if (e2.getMessage() == null || !e2.getMessage().equals("No space left on device")) {
                    errorMessage = activity.getResources().getText(R.string.write_error);
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            activity.dialog.cancel();
                        }
                    });
                    exception = e2;
                } else {
                    errorMessage = activity.getResources().getText(R.string.no_space_error);
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            activity.dialog.cancel();
                        }
                    });
                }
                final CharSequence message = errorMessage;
                final Exception finalException = exception;
                Runnable showWriteAlert = new Runnable() {
                    public void run() {
                        MusicTrimerActivity.showFinalAlert(activity, finalException, message);
                    }
                };
                activity.handler.post(showWriteAlert);
                return;
            }
        }
        try {
            // The written file is decoded again as a check. The listener always returns true, so
            // only an exception counts as failure, and it is reported with write_error.
            SoundFile.create(outPath, new SoundFile.ProgressListener() {
                @Override
                public boolean reportProgress(double fractionComplete) {
                    return true;
                }
            });
        } catch (Exception e3) {
            activity.dialog.cancel();
            e3.printStackTrace();
            activity.errorInfo = e3.toString();
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.infoView.setText(activity.errorInfo);
                }
            });
            Runnable showReadBackAlert = new Runnable() {
                public void run() {
                    MusicTrimerActivity.showFinalAlert(activity, e3,
                            activity.getResources().getText(R.string.write_error));
                }
            };
            activity.handler.post(showReadBackAlert);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.dialog.cancel();
            }
        });
        // outPath may now hold the .wav name, so it is copied to a final local for the posted
        // runnable.
        final String finalOutPath = outPath;

        Runnable afterSaving = new Runnable() {
            @Override
            public void run() {
                // The last argument is the frame count, endOffset - startOffset, not the end
                // frame.
                MusicTrimerActivity.afterSavingRingtone(activity, title, finalOutPath, duration, startOffset,
                        endOffset - startOffset);
            }
        };
        activity.handler.post(afterSaving);
    }
}
