/*
 * Progress callback for SoundFile loading. It stamps activity.loadingLastUpdateTime when more than
 * 100 ms have passed since the last stamp, and answers each call with activity.loadingKeepGoing.
 */
package app.listeners;

import com.peldevia.music.ui.activitys.MusicTrimerActivity;

import app.audio.editor.trim.dialog.sound.SoundFile;

public class TrimProgressListener implements SoundFile.ProgressListener {

    public final MusicTrimerActivity activity;

    public TrimProgressListener(MusicTrimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean reportProgress(double fractionComplete) {
        long now = MusicTrimerActivity.getCurrentTime(this.activity);
        if (now - this.activity.loadingLastUpdateTime > 100) {
            this.activity.loadingLastUpdateTime = now;
        }
        return this.activity.loadingKeepGoing;
    }
}
