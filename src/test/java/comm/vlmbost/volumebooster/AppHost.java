package comm.vlmbost.volumebooster;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import comm.vlmbost.volumebooster.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test helper: the app started as StartApp does it, and small view look-ups. */
public final class AppHost {
    public static ActivityController<MainActivity> controller;

    private AppHost() {
    }

    public static MainActivity launch() {
        StartApp.installHost();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** Runs what is due on the main thread and the service starts it asked for. */
    public static void idle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            StartApp.runStartedServices();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown view whose text is exactly the given text, or null. */
    public static TextView findText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first shown RecyclerView under the given view with the given id (0: any), or null. */
    public static RecyclerView shownList(View view, int id) {
        if (!view.isShown()) return null;
        if (view instanceof RecyclerView && (id == 0 || view.getId() == id)) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = shownList(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static String texts(MainActivity activity) {
        StringBuilder out = new StringBuilder();
        StartApp.visibleTexts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }
}
