/*
 * Runs once per process before any activity. onCreate stores the application context in
 * AppContextHolder, runs the install source check, and creates the AppOpenManager that follows
 * activities and the process lifecycle. The class also holds process-wide static state shared with
 * the rest of the app: the last library tab, the five booster themes built in the static block,
 * and playerConnection, through which a bound MediaPlayerService is handed to MainActivity's
 * statics.
 */
package comm.vlmbost.volumebooster;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import app.core.InstallSourceChecker;
import app.ui.AppContextHolder;

import comm.vlmbost.volumebooster.activity.MainActivity;
import comm.vlmbost.volumebooster.model.ThemeModel;
import comm.vlmbost.volumebooster.service.MediaPlayerService;

/**
 * Static fields here live as long as the process: they survive activity recreation but start over
 * after the process is killed.
 */
public class App extends Application {

    /**
     * Index of the library tab shown last (0 playlists, 1 tracks, 2 artists, 3 albums).
     */
    public static int lastLibraryTab = 0;

    /**
     * The booster themes, in the order of the saved "theme" index and of theme_1 to theme_5.
     */
    public static final List<ThemeModel> themes = new ArrayList<>();

    static {
        // Both drawable arrays follow the same order of names (normal, max, mute, 125, 150, 175,
        // 200), so one index selects the same button's on image and off image.
        themes.add(new ThemeModel(Color.parseColor("#FF6D00"), R.drawable.theme_icon_1,
                Color.parseColor("#FF6D00"), Color.parseColor("#4E342E"), true, -135f,
                Color.parseColor("#000000"),
                new int[]{R.drawable.btn_t1_normal_on, R.drawable.btn_t1_max_on, R.drawable.btn_t1_mute_on,
                        R.drawable.btn_t1_125_on, R.drawable.btn_t1_150_on, R.drawable.btn_t1_175_on, R.drawable.btn_t1_200_on},
                new int[]{R.drawable.btn_t1_normal_off, R.drawable.btn_t1_max_off, R.drawable.btn_t1_mute_off,
                        R.drawable.btn_t1_125_off, R.drawable.btn_t1_150_off, R.drawable.btn_t1_175_off, R.drawable.btn_t1_200_off}));
        // All five themes pass -135f. They differ in colours, drawables and the flag: themes 1, 3
        // and 5 pass true, themes 2 and 4 pass false.
        themes.add(new ThemeModel(Color.parseColor("#00E5FF"), R.drawable.theme_icon_2,
                Color.parseColor("#00E5FF"), Color.parseColor("#1C3A4A"), false, -135f,
                Color.parseColor("#08121C"),
                new int[]{R.drawable.btn_t2_normal_on, R.drawable.btn_t2_max_on, R.drawable.btn_t2_mute_on,
                        R.drawable.btn_t2_125_on, R.drawable.btn_t2_150_on, R.drawable.btn_t2_175_on, R.drawable.btn_t2_200_on},
                new int[]{R.drawable.btn_t2_normal_off, R.drawable.btn_t2_max_off, R.drawable.btn_t2_mute_off,
                        R.drawable.btn_t2_125_off, R.drawable.btn_t2_150_off, R.drawable.btn_t2_175_off, R.drawable.btn_t2_200_off}));
        themes.add(new ThemeModel(Color.parseColor("#76FF03"), R.drawable.theme_icon_3,
                Color.parseColor("#76FF03"), Color.parseColor("#2E3B1F"), true, -135f,
                Color.parseColor("#0A0A0A"),
                new int[]{R.drawable.btn_t3_normal_on, R.drawable.btn_t3_max_on, R.drawable.btn_t3_mute_on,
                        R.drawable.btn_t3_125_on, R.drawable.btn_t3_150_on, R.drawable.btn_t3_175_on, R.drawable.btn_t3_200_on},
                new int[]{R.drawable.btn_t3_normal_off, R.drawable.btn_t3_max_off, R.drawable.btn_t3_mute_off,
                        R.drawable.btn_t3_125_off, R.drawable.btn_t3_150_off, R.drawable.btn_t3_175_off, R.drawable.btn_t3_200_off}));
        themes.add(new ThemeModel(Color.parseColor("#FF4081"), R.drawable.theme_icon_4,
                Color.parseColor("#FF4081"), Color.parseColor("#4A1D3A"), false, -135f,
                Color.parseColor("#1A0524"),
                new int[]{R.drawable.btn_t4_normal_on, R.drawable.btn_t4_max_on, R.drawable.btn_t4_mute_on,
                        R.drawable.btn_t4_125_on, R.drawable.btn_t4_150_on, R.drawable.btn_t4_175_on, R.drawable.btn_t4_200_on},
                new int[]{R.drawable.btn_t4_normal_off, R.drawable.btn_t4_max_off, R.drawable.btn_t4_mute_off,
                        R.drawable.btn_t4_125_off, R.drawable.btn_t4_150_off, R.drawable.btn_t4_175_off, R.drawable.btn_t4_200_off}));
        // The list is filled once, when the class loads, and nothing here removes entries, so the
        // indexes stay stable for the life of the process.
        themes.add(new ThemeModel(Color.parseColor("#FFD600"), R.drawable.theme_icon_5,
                Color.parseColor("#FFD600"), Color.parseColor("#2B3A55"), true, -135f,
                Color.parseColor("#0A1530"),
                new int[]{R.drawable.btn_t5_normal_on, R.drawable.btn_t5_max_on, R.drawable.btn_t5_mute_on,
                        R.drawable.btn_t5_125_on, R.drawable.btn_t5_150_on, R.drawable.btn_t5_175_on, R.drawable.btn_t5_200_on},
                new int[]{R.drawable.btn_t5_normal_off, R.drawable.btn_t5_max_off, R.drawable.btn_t5_mute_off,
                        R.drawable.btn_t5_125_off, R.drawable.btn_t5_150_off, R.drawable.btn_t5_175_off, R.drawable.btn_t5_200_off}));
    }

    /**
     * Binds MediaPlayerService: sets MainActivity.playerService and isServiceBound while connected.
     */
    public static ServiceConnection playerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only for the LocalBinder that MediaPlayerService returns in this
            // process; any other binder throws ClassCastException here.
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            // Writes MainActivity's statics rather than a field of one activity instance, so a
            // recreated activity still sees the service.
            MainActivity.playerService = binder.getService();
            MainActivity.isServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared and playerService keeps the last instance, so
            // MainActivity's playback calls test isServiceBound as well.
            MainActivity.isServiceBound = false;
        }
    };

    public static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so everything started after this line can already read the application
        // context.
        AppContextHolder.appContext = this;
        new InstallSourceChecker().checkInstallSource(this);
        // The constructor registers for activity and process callbacks, so the manager exists
        // before the first activity starts and can see which one is in front.
        appOpenManager = new AppOpenManager(this);
    }
}
