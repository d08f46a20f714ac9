/*
 * Receives the save dialog's message, where obj is the chosen filename and arg1 the type index. It
 * converts the waveform selection from pixels to seconds to frames. It then shows a non-cancelable
 * progress dialog and starts a SaveAudioThread with the result.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;

import com.peldevia.music.ui.activitys.MusicTrimerActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SaveHandler extends Handler {

    public final MusicTrimerActivity activity;

    public SaveHandler(MusicTrimerActivity activity) {
        this.activity=activity;
    }

    @Override
    public void handleMessage(Message response) {
        CharSequence mTitle = (CharSequence) response.obj;
        activity.newFileKind = response.arg1;
        double startTime = activity.waveformView.pixelsToSeconds(activity.startPos);
        double endTime = activity.waveformView.pixelsToSeconds(activity.endPos);
        int startFrame = activity.waveformView.secondsToFrames(startTime);
        // duration rounds the selection length to whole seconds: 10.0 s to 22.6 s gives
        // (int)(13.1) = 13.
        int endFrame = activity.waveformView.secondsToFrames(endTime);
        // 持续时间
        int duration = (int) (endTime - startTime + 0.5);
        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setContentText("Saving...");
        activity.dialog = dialog;
        dialog.setCancelable(false);
        activity.dialog.show();
        activity.saveSoundFileThread = new SaveAudioThread(activity, mTitle, startFrame, endFrame, duration);
        activity.saveSoundFileThread.start();
    }
}
