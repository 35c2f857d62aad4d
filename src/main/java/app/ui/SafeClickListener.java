/*
 * Base click handler that drops repeated clicks. onClick forwards to onSafeClick only when more
 * than 500 ms of elapsedRealtime have passed since the last accepted click.
 */
package app.ui;

import android.os.SystemClock;
import android.view.View;

public abstract class SafeClickListener implements View.OnClickListener {
    /**
     * This is static, so every instance shares the 500 ms window: a click on one button also
     * blocks a quick click on another.
     */
    public static long lastClickTime;

    @Override
    public void onClick(View v) {
        long currentClickTime = SystemClock.elapsedRealtime();
        long elapsedTime = currentClickTime - lastClickTime;
        if (elapsedTime > 500) { // 500 ms is the delay between clicks
            onSafeClick(v);
            lastClickTime = currentClickTime;
        }
    }

    public abstract void onSafeClick(View v);
}
