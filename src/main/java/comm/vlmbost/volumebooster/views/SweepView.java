/*
 * Draws a rotating, shaded pie wedge once startSweep has been called. Each onDraw moves the start
 * angle forward by 3 degrees and builds a sweep gradient around the view's centre. It fills a
 * wedge of sweepAngle degrees and then starts a full-turn rotation animation with a SweepListener.
 */
package comm.vlmbost.volumebooster.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.core.ui.listeners.SweepListener;

public class SweepView extends View {
    /**
     * Start of the wedge in degrees, also used for the gradient stops.
     */
    public int angle;
    public SweepGradient gradient;
    public Paint paint = new Paint();
    public float sweepAngle = 65.0f;
    public boolean animating = false;

    public SweepView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing beyond the base view is drawn until startSweep sets animating.
        if (animating) {
        this.angle += 3;
        // Starting from 0 in steps of 3, the angle reaches exactly 360 and wraps: 357 becomes 360,
        // which becomes 0.
        if (this.angle == 360) {
            this.angle = 0;
        }
        // Stops are fractions of a full turn; angle 90 gives stops 0.25 and 0.4167.
        this.gradient = new SweepGradient((float) (getWidth() / 2), (float) (getHeight() / 2), new int[]{Color.parseColor("#2400FFFF"), Color.parseColor("#8000FFFF")}, new float[]{this.angle / 360.0f, (this.angle + 60) / 360.0f});
        this.paint.setShader(this.gradient);
        // With useCenter true the arc is closed through the centre, filling a pie slice.
        canvas.drawArc(0.0f, 0.0f, getWidth(), getHeight(), this.angle, this.sweepAngle, true, this.paint);
        animate().rotation(360.0f).setDuration(1500).setInterpolator(new LinearInterpolator()).setListener(new SweepListener(this)).start();
    }
    }


    /**
     * invalidate schedules the onDraw call that begins drawing the sweep.
     */
    public void startSweep(){
        animating = true;
        invalidate();
    }
}
