/*
 * Plays the device's part under Robolectric and also serves as a runnable smoke test. installHost
 * registers the sample media store and gives the shadow MediaPlayer a duration for each sample
 * path. It also grants permissions, starts the process lifecycle and creates one
 * MediaPlayerService that answers both binds and starts. runStartedServices then stands in for the
 * system on startService calls, keeping one instance per service class in services; AppHost.idle
 * calls it between looper runs.
 */
package comm.vlmbost.volumebooster;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import comm.vlmbost.volumebooster.activity.MainActivity;
import comm.vlmbost.volumebooster.service.MediaPlayerService;

import host.media.SampleMediaProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: does the host's part (a media library with the sample songs, their audio for
 * MediaPlayer, the storage permission granted, the process lifecycle started), launches
 * MainActivity, prints the visible texts and writes target/start.png.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** The player service as the system would create it for a bind or a start. */
    public static MediaPlayerService player;
    /** Every service of the app the system has created, by class name. */
    public static final Map<String, Service> services = new HashMap<>();

    /** The host's part, shared by the tests. */
    public static void installHost() {
        Robolectric.setupContentProvider(SampleMediaProvider.class, "media");
        for (Object[] song : SampleMediaProvider.SONGS) {
            // Registers each sample path with its duration from cell 6 and a preparation delay of
            // 0, so the shadow MediaPlayer can play that path.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SampleMediaProvider.pathOf(song)),
                    new ShadowMediaPlayer.MediaInfo((Integer) song[6], 0));
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Registering the initializer as a provider runs its onCreate, which sets up the process
        // lifecycle the app observes.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class,
                "comm.vlmbost.volumebooster.lifecycle-process");
        // Created on each installHost call, so each launch gets a new player. The binder from
        // onBind(null) answers every bindService for MediaPlayerService.
        player = Robolectric.buildService(MediaPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlayerService.class), player.onBind(null));
        // Clearing first drops services from an earlier test. Adding the player beforehand makes a
        // start of MediaPlayerService reuse the bound instance instead of creating a second one.
        services.clear();
        services.put(MediaPlayerService.class.getName(), player);
    }

    /** Delivers the service starts the app asked for, as the system would: creates each service once. */
    public static void runStartedServices() {
        Intent intent;
        // Drains the queue of started intents. Every call gets flags 0 and start id 1, and a later
        // start of the same class reuses the instance created first.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            services.computeIfAbsent(intent.getComponent().getClassName(), StartApp::createService)
                    .onStartCommand(intent, 0, 1);
        }
    }

    @SuppressWarnings("unchecked")
    private static Service createService(String className) {
        try {
            // The class name comes from the intent's component; an unknown name becomes an
            // IllegalStateException that fails the test.
            return Robolectric.buildService((Class<? extends Service>) Class.forName(className)).create().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void visibleTexts(View view, StringBuilder out) {
        // A hidden view skips its whole subtree, and empty texts add no line.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) visibleTexts(group.getChildAt(i), out);
        }
    }

    @Test
    public void start() throws Exception {
        installHost();
        // Built directly rather than through AppHost.launch, so statics are not reset and cursors
        // are not kept.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();
        System.out.println("Services created: " + services.keySet());
        View decor = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        visibleTexts(decor, texts);
        System.out.println("Visible on the screen:\n" + texts);
        // The decor view has its size from setup(). NATIVE graphics mode makes draw render real
        // pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is resolved against the working directory, and FileOutputStream throws if no
        // target directory exists there.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
