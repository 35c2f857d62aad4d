/*
 * setPlayer creates a Visualizer whose capture callback stores the latest waveform in bytes and
 * asks for a redraw. onDraw samples those bytes into the bars. Only one Visualizer is held at a
 * time: each setPlayer releases the previous one, and detaching from the window releases it too.
 * Density and gap are clamped to at least 1 and 0.
 */
package comm.vlmbost.volumebooster.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Level bars for the audio of one audio session: density bars side by side across the width,
 * gap pixels apart, each rising from the bottom as high as the waveform's amplitude at its part
 * of the capture. Draws nothing until setPlayer has a Visualizer delivering data.
 */
public class SquareBarVisualizerHorizontal extends View {
    private static final String TAG = "SquareBarVisualizer";

    /**
     * Replaced whole by each capture and only read by onDraw; it stays null until the first
     * capture.
     */
    public byte[] bytes;
    public Visualizer visualizer;
    public final Paint paint = new Paint();
    public int density = 50;
    public int gap = 0;

    public SquareBarVisualizerHorizontal(Context context) {
        super(context);
        paint.setColor(Color.BLUE);
    }

    public SquareBarVisualizerHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLUE);
    }

    public SquareBarVisualizerHorizontal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.BLUE);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setDensity(int density) {
        this.density = Math.max(1, density);
        invalidate();
    }

    public void setGap(int gap) {
        this.gap = Math.max(0, gap);
        invalidate();
    }

    /** Listens to the waveform of the given audio session (0 is the output mix). */
    public void setPlayer(int audioSessionId) {
        release();
        try {
            visualizer = new Visualizer(audioSessionId);
            // The capture size can only be changed while the visualizer is disabled, so it is
            // switched off first and back on once set up.
            visualizer.setEnabled(false);
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                    bytes = waveform;
                    // postInvalidate can be called from any thread, so the redraw is safe to
                    // request from the capture callback.
                    postInvalidate();
                }

                @Override
                public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
                }
            }, Visualizer.getMaxCaptureRate() / 2, true, false);
            visualizer.setEnabled(true);
        } catch (RuntimeException e) {
            // No permission to record audio, or no visualizer on this device: draw nothing.
            Log.e(TAG, "setPlayer " + audioSessionId, e);
            // After a failure the field is cleared again, so onDraw keeps drawing nothing.
            release();
        }
    }

    public void release() {
        if (visualizer != null) {
            try {
                visualizer.release();
            } catch (RuntimeException e) {
                Log.e(TAG, "release", e);
            }
            // Set to null even when release throws, so a later setPlayer starts fresh.
            visualizer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bytes == null || bytes.length == 0 || getWidth() == 0) {
            return;
        }
        // The space left after the density - 1 gaps is split evenly. A width of 1000, density 50
        // and gap 4 give (1000 - 196) / 50 = 16.08 pixels per bar.
        float barWidth = (getWidth() - (density - 1) * gap) / (float) density;
        if (barWidth <= 0) {
            return;
        }
        int height = getHeight();
        for (int i = 0; i < density; i++) {
            // The multiplication is done in long so a large index times the length cannot
            // overflow. With 1024 bytes and 50 bars, bar 25 reads byte 512.
            int index = (int) ((long) i * bytes.length / density);
            // Waveform bytes are unsigned 8-bit samples centred on 128.
            float amplitude = Math.abs((bytes[index] & 0xFF) - 128) / 128f;
            // Each bar is at least 1 pixel tall, so silence still shows a baseline.
            float top = height - Math.max(1f, amplitude * height);
            float left = i * (barWidth + gap);
            canvas.drawRect(left, top, left + barWidth, height, paint);
        }
    }
}
