/*
 * setSoundFile must run first, choosing a zoom level and the waveform's width at every level.
 * recomputeHeights must follow, since onDraw draws nothing while heights is null. After that,
 * offset, selection and playhead are set in pixels at the current zoom level. The conversion
 * methods use the same zoomLevel to translate between those pixels and frames, seconds and
 * milliseconds, so changing it changes what every pixel value means.
 */
package com.peldevia.music.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.audio.editor.trim.dialog.sound.SoundFile;

/**
 * Draws a SoundFile's frame gains as vertical lines, one frame per 1, 2, 4 or 8 pixels (the zoom
 * level), from the offset pixel on; the selection between start and end is drawn brighter and the
 * playback position as a line.
 */
public class WaveformView extends View {
    private static final int[] PIXELS_PER_FRAME = {1, 2, 4, 8};

    /**
     * Whole waveform width in pixels per zoom level; 1000 frames give 1000, 2000, 4000 and 8000.
     * onDraw stops drawing at the current level's entry.
     */
    public int[] lenByZoomLevel = new int[PIXELS_PER_FRAME.length];
    public int zoomLevel;
    private SoundFile soundFile;
    private float[] heights;
    private int selectionStart;
    private int selectionEnd;
    private int offset;
    private int playbackPos = -1;
    private final Paint selectedPaint = new Paint();
    private final Paint unselectedPaint = new Paint();
    private final Paint playbackPaint = new Paint();

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedPaint.setColor(Color.rgb(0x21, 0x96, 0xf3));
        unselectedPaint.setColor(Color.rgb(0x9e, 0x9e, 0x9e));
        playbackPaint.setColor(Color.WHITE);
    }

    /**
     * Picks the first zoom level at which the whole sound is at least as wide as the view, or as
     * the screen while the view is not laid out yet.
     */
    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        zoomLevel = 0;
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        for (int level = 0; level < PIXELS_PER_FRAME.length; level++) {
            lenByZoomLevel[level] = soundFile.getNumFrames() * PIXELS_PER_FRAME[level];
        }
        // E.g. 300 frames on a 1080-pixel view: 300 and 600 fall short and 1200 does not, so the
        // level is 2. A sound narrower than the view even at 8 pixels per frame stops at level 3.
        while (zoomLevel < PIXELS_PER_FRAME.length - 1 && lenByZoomLevel[zoomLevel] < width) {
            zoomLevel++;
        }
    }

    /** Scales the gains to 0..1 of the loudest frame; lines are one density-independent pixel. */
    public void recomputeHeights(float density) {
        int[] gains = soundFile.getFrameGains();
        // Starting at 1 keeps the divisor positive, so an all-silent file gives zero heights
        // rather than NaN.
        int max = 1;
        for (int gain : gains) {
            max = Math.max(max, gain);
        }
        heights = new float[gains.length];
        for (int i = 0; i < gains.length; i++) {
            heights[i] = (float) gains[i] / max;
        }
        // Only the playback line takes this width; the waveform lines keep the paints' default
        // hairline.
        playbackPaint.setStrokeWidth(density);
        invalidate();
    }

    public double pixelsToSeconds(int pixels) {
        // Pixels divided by pixels-per-frame give frames, times samples per frame give samples,
        // and divided by the rate give seconds. E.g. 100 pixels at level 1, with 1024 samples per
        // frame at 44100 Hz, is 50 frames, about 1.16 s.
        return (double) pixels * soundFile.getSamplesPerFrame()
                / (soundFile.getSampleRate() * (double) PIXELS_PER_FRAME[zoomLevel]);
    }

    public int secondsToPixels(double seconds) {
        // Inverse of pixelsToSeconds; adding 0.5 before the int cast rounds to the nearest pixel
        // for non-negative input.
        return (int) (seconds * soundFile.getSampleRate() * PIXELS_PER_FRAME[zoomLevel]
                / soundFile.getSamplesPerFrame() + 0.5);
    }

    public int secondsToFrames(double seconds) {
        return (int) (seconds * soundFile.getSampleRate() / soundFile.getSamplesPerFrame() + 0.5);
    }

    public int millisecsToPixels(int millisecs) {
        return secondsToPixels(millisecs / 1000.0);
    }

    public int pixelsToMillisecs(int pixels) {
        return (int) (pixelsToSeconds(pixels) * 1000.0 + 0.5);
    }

    public void setParameters(int start, int end, int offset) {
        selectionStart = start;
        selectionEnd = end;
        this.offset = offset;
        invalidate();
    }

    /** -1 hides the playback line. */
    public void setPlayback(int pos) {
        playbackPos = pos;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (heights == null) {
            return;
        }
        float middle = getHeight() / 2f;
        int pixelsPerFrame = PIXELS_PER_FRAME[zoomLevel];
        // Ends at the view's right edge or the waveform's end, whichever comes first, so pos /
        // pixelsPerFrame stays below the frame count.
        for (int x = 0; x < getWidth() && offset + x < lenByZoomLevel[zoomLevel]; x++) {
            int pos = offset + x;
            float half = heights[pos / pixelsPerFrame] * middle;
            // The selection's start pixel is included and its end pixel excluded.
            Paint paint = pos >= selectionStart && pos < selectionEnd ? selectedPaint : unselectedPaint;
            canvas.drawLine(x, middle - half, x, middle + half, paint);
        }
        if (playbackPos >= 0) {
            // Both positions are in waveform pixels, so subtracting offset gives the x within the
            // view.
            canvas.drawLine(playbackPos - offset, 0, playbackPos - offset, getHeight(), playbackPaint);
        }
    }
}
