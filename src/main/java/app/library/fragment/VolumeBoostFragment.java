/*
 * Runs a volume-boost screen with a music-volume seek bar, a rotary boost dial, seven preset
 * buttons (normal, max, mute and four percentage steps) and a mini player strip showing the
 * current song with transport buttons and a progress bar. Presets, mute and the hardware volume
 * keys all work on the same shared fields (boostLevel, selectedBoostIndex, muteActive and the
 * saved values). Each of them mirrors its result into the "boost" preference, the STREAM_MUSIC
 * volume and, for presets and mute, VolumeBoosterService.applyBoost. Views are chosen and found in
 * onCreateView from the stored theme, then wired in onViewCreated, which either resets to the
 * normal preset or restores the stored boost. Playback, drawer, theme and player-screen requests
 * go out through the host PlayerListener, while setSong, setTotalDuration and handleVolumeKey are
 * the public entry points callers use to feed state back in.
 */
package app.library.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import comm.vlmbost.volumebooster.App;
import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.activity.MainActivity;
import comm.vlmbost.volumebooster.model.SongModel;
import comm.vlmbost.volumebooster.service.VolumeBoosterService;
import comm.vlmbost.volumebooster.views.VolumeController;
import comm.vlmbost.volumebooster.visualizer.SquareBarVisualizerHorizontal;

import app.listener.PlayerListener;
import app.listener.ShuffleListener;
import app.ui.AppUtils;
import app.ui.SafeClickListener;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class VolumeBoostFragment extends Fragment {


    public PlayerListener host;
    /**
     * Index of the chosen preset, matching its slot in the theme's selectedButtons and
     * unselectedButtons arrays: 0 normal, 1 max, 3 to 6 for 125, 150, 175 and 200. Slot 2 is the
     * mute icon and is never stored here. resetButtonIcons sets it to -1, which the unmute switch
     * treats as no preset.
     */
    public int selectedBoostIndex;
    public ImageView oneFiftyButton;
    public ImageView oneSeventyFiveButton;
    public ImageView twoHundredButton;
    public AudioManager audioManager;
    public SeekBar volumeSeekBar;
    public VolumeController volumeController;
    /**
     * Presets store it in steps of 20 (0, 20, 40, 60, 80, 100). The dial shows it divided by 5, so
     * 60 puts the controller at 12 and 100 at 20.
     */
    public int boostLevel = 0;
    public static EasyPermissions.PermissionCallbacks permissionCallbacks;
    public SquareBarVisualizerHorizontal visualizer;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public Handler handler = new Handler();
    /**
     * Lives as long as this fragment instance, so only the first onViewCreated forces the normal
     * preset. A view recreated on the same instance restores the stored boost instead.
     */
    public boolean firstRun = true;
    public AdView adBanner;
    public int currentVolume;
    /**
     * When true, updateButtonStates highlights only the mute icon. It is cleared by the mute
     * toggle, a user drag of the volume seek bar and either volume key.
     */
    public boolean muteActive = false;
    public FrameLayout adContainer;
    public ImageView oneTwentyFiveButton;
    /**
     * Boost read from preferences in onViewCreated. The delayed restore there sets the dial to
     * this value divided by 5.
     */
    public int savedBoost;
    /**
     * Captured together with savedVolume when mute is switched on. The default unmute branch
     * restores both, and the volume keys restore only the boost.
     */
    public int savedBoostLevel = 0;
    public int savedVolume = 0;
    /**
     * Read from the "theme" preference in onCreateView and used as the index into App.themes
     * throughout, so it has to be valid there. Layout choice maps any value above 3 to the fifth
     * layout.
     */
    public int themeIndex;
    public ImageView boostKnob;
    public ImageView maxButton;
    public ImageView muteButton;
    public ImageView normalButton;
    public Context context;
    public Activity activity;
    public Toolbar toolbar;
    public View songDetailView, noSongView;
    public View musicButton;

    public TextView peekNameText, peekArtistText, timeText;
    public ImageView peekPrevButton, peekPlayButton, peekNextButton;
    public ImageView peekImage;
    public SongModel currentSong;
    public boolean isPlaying = false;
    /**
     * Holds the embedded picture bytes from the last updateSongInfo call, or null when the song
     * had none or reading failed.
     */
    public byte[] art;
    public SeekBar progressSeekBar;
    /**
     * Checked by openMusicPlayer and requested again on denial, always under request code 25.
     */
    public static String[] storagePermissions = {Manifest.permission.

            WRITE_EXTERNAL_STORAGE};



    /**
     * Relies on the item order in booster_menu: the first item is the theme entry and takes the
     * current theme's icon, and the second is a search entry hidden on this screen.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.booster_menu, menu);
        MenuItem themeItem = menu.getItem(0);
        MenuItem searchItem = menu.getItem(1);
        themeItem.setIcon(App.themes.get(themeIndex).themeIcon);
        searchItem.setVisible(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Re-reads the music volume 300 ms after start so the seek bar shows the system's current
        // level. The null check skips the update while the seek bar field is still unset.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                Log.e("mCurrentVolume 123",""+currentVolume);
                if(volumeSeekBar!=null)
                volumeSeekBar.setProgress(currentVolume);
            }
        },300);

    }

    /**
     * Needs onCreate (audioManager, preferences), onCreateView (every view field and themeIndex)
     * and onAttach (host) to have run first, since all of them are used here without checks.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.e("viewCreated","viewCreated");
        host.onScreenShown(0,false);
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        ActionBar actionBar=((AppCompatActivity) activity).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        Drawable menuIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_menu, null);
        menuIcon.setColorFilter(App.themes.get(themeIndex).accentColor, PorterDuff.Mode.SRC_IN);
        actionBar.setHomeAsUpIndicator(menuIcon);
        actionBar.setDisplayShowTitleEnabled(false);
        activity.getWindow().setStatusBarColor(App.themes.get(themeIndex).colorPrimaryDark);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.e("mCurrentVolume 1",""+currentVolume);
        // "boost" is written by every preset, mute, unmute, the first-run reset and the volume
        // keys, so this reads the last value stored by one of those.
        boostLevel=savedBoost = preferences.getInt("boost", 0);
        // The visualizer gets a fixed orange rather than a theme color; only the dial and knob
        // follow the theme.
        visualizer.setColor(Color.parseColor("#FF6D00"));
        visualizer.setDensity(50);
        visualizer.setGap(2);

        visualizer.setPlayer(0);
        volumeController.setIndicatorColor(App.themes.get(themeIndex).accentColor);
        volumeController.setProgressPrimaryColor(App.themes.get(themeIndex).progressColor);
        volumeController.setProgressSecondaryColor(App.themes.get(themeIndex).progressSecondaryColor);
        volumeController.setIsContinuous(App.themes.get(themeIndex).isContinous);
        volumeSeekBar.setOnSeekBarChangeListener(null);
        // Only user drags write the system volume. Programmatic setProgress calls from presets,
        // mute, volume keys and the delayed syncs also reach onProgressChanged, and the fromUser
        // check keeps them from setting the volume a second time. Dragging while muted leaves
        // mute, and the redraw highlights the preset still held in selectedBoostIndex.
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("mCurrentVolume 2","here" + progress + " " +fromUser);

                if (fromUser)
                {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress,0);
                    if (muteActive) {
                        muteActive = false;
                        updateButtonStates();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The seek bar starts at the current stream level. On first run the reset further down
        // overwrites it with 15.
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.e("mCurrentVolume", "" + currentVolume);
        volumeSeekBar.setProgress(currentVolume);
        // The dial reports an angle, and the knob image is rotated by that angle plus the theme's
        // offset so the drawing lines up with the dial.
        volumeController.setOnCrollerChangeListener(new ShuffleListener() {
            @Override
            public void onAngleChanged(float angle) {
                Log.e("angle", "" + angle);
                boostKnob.setRotation(angle + App.themes.get(themeIndex).offset);
            }


        });
        // Normal preset: stream and seek bar at 15, dial at 0, boost stored as 0. Unlike the other
        // presets, it calls applyBoost(1) at once rather than after 100 ms. As in every preset,
        // selectedBoostIndex is assigned last because resetButtonIcons, called first, clears it to
        // -1.
        normalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButtonIcons();
                normalButton.setImageResource(App.themes.get(themeIndex).selectedButtons[0]);
                volumeSeekBar.setProgress(15);
                 audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 15, 0);
                volumeController.setProgress(0);
                boostLevel = 0;
                preferencesEditor.putInt("boost", boostLevel);
                preferencesEditor.commit();
                VolumeBoosterService.applyBoost(1);
                selectedBoostIndex = 0; // Select normal
            }
        });

        // Max button: maximum boost
        maxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButtonIcons();
                maxButton.setImageResource(App.themes.get(themeIndex).selectedButtons[1]);
                boostLevel = 100;
                volumeSeekBar.setProgress(15);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 15, 0);
                volumeController.setProgress(20);
                preferencesEditor.putInt("boost", boostLevel).commit();

                // The boost is applied 100 ms after the volume change, posted on handler. By then
                // the preference, dial and icons already show the new preset.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        VolumeBoosterService.applyBoost(99);
                    }
                }, 100);

                selectedBoostIndex = 1; // Select max
            }
        });

        // Toggles mute. Switching it on leaves selectedBoostIndex untouched, so switching it off
        // can tell which preset was active.
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unmute replays the click of the remembered preset. For example, muting at 150%
                // keeps index 4, so unmuting calls oneFiftyButton.performClick(). That sets volume
                // 15, dial 8 and boost 40 again rather than the volume saved at mute time.
                if (muteActive) {
                    // Unmute and show the previous active button
                    muteActive = false;


                    Log.e("clicked",""+selectedBoostIndex);
                        updateButtonStates();

                    switch (selectedBoostIndex) {
                        case 0:
                            normalButton.performClick();
                            break;
                        case 1:
                            maxButton.performClick();
                            break;
                        case 3:
                            oneTwentyFiveButton.performClick();
                            break;
                        case 4:
                            oneFiftyButton.performClick();
                            break;
                        case 5:
                            oneSeventyFiveButton.performClick();
                            break;
                        case 6:
                            twoHundredButton.performClick();
                            break;
                        // Reached with index -1, for example when a volume key left mute and mute
                        // was switched on again. It restores the saved pair directly: a saved
                        // volume of 9 and boost of 60 put the seek bar and stream at 9, the dial
                        // at 12, and pass 60 to applyBoost.
                        default:
                            volumeSeekBar.setProgress(savedVolume);
                            boostLevel = savedBoostLevel;
                            volumeController.setProgress(boostLevel / 5);
                            preferencesEditor.putInt("boost", boostLevel);
                            preferencesEditor.commit();
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                            VolumeBoosterService.applyBoost(boostLevel);
                            break;
                    }
                } else {
                    // Mute and remember the current boost and volume
                    muteActive = true;
                    updateButtonStates();

                    // The boost and seek-bar position are recorded before anything is zeroed,
                    // otherwise the saved values would already be 0.
                    savedBoostLevel = boostLevel;
                    savedVolume = volumeSeekBar.getProgress();
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    volumeSeekBar.setProgress(0);
                    volumeController.setProgress(0);
                    boostLevel = 0;
                    preferencesEditor.putInt("boost", boostLevel);
                    preferencesEditor.commit();

                    // Muting sends the same applyBoost(1) as the normal preset, on top of the
                    // zeroed stream volume.
                    VolumeBoosterService.applyBoost(1);
                }
            }
        });

// 125% button
        oneTwentyFiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButtonIcons();
                oneTwentyFiveButton.setImageResource(App.themes.get(themeIndex).selectedButtons[3]);

                boostLevel = 20;
                volumeSeekBar.setProgress(15);
                volumeController.setProgress(4);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 15, 0);
                preferencesEditor.putInt("boost", boostLevel).commit();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        VolumeBoosterService.applyBoost(20);
                    }
                }, 100);

                selectedBoostIndex = 3; // Select 125%
            }
        });

// 150% button
        oneFiftyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButtonIcons();
                oneFiftyButton.setImageResource(App.themes.get(themeIndex).selectedButtons[4]);

                boostLevel = 40;
                volumeSeekBar.setProgress(15);
                volumeController.setProgress(8);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 15, 0);
                preferencesEditor.putInt("boost", boostLevel).commit();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        VolumeBoosterService.applyBoost(40);
                    }
                }, 100);

                selectedBoostIndex = 4; // Select 150%
            }
        });

// 175% button
        oneSeventyFiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButtonIcons();
                oneSeventyFiveButton.setImageResource(App.themes.get(themeIndex).selectedButtons[5]);

                boostLevel = 60;
                volumeSeekBar.setProgress(15);
                volumeController.setProgress(12);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 15, 0);
                preferencesEditor.putInt("boost", boostLevel).commit();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        VolumeBoosterService.applyBoost(60);
                    }
                }, 100);

                selectedBoostIndex = 5; // Select 175%
            }
        });

// 200% button
        twoHundredButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButtonIcons();
                twoHundredButton.setImageResource(App.themes.get(themeIndex).selectedButtons[6]);

                boostLevel = 80;
                volumeSeekBar.setProgress(15);
                volumeController.setProgress(16);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 15, 0);
                preferencesEditor.putInt("boost", boostLevel).commit();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        VolumeBoosterService.applyBoost(80);
                    }
                }, 100);

                selectedBoostIndex = 6; // Select 200%
            }
        });


        // The mini player buttons only forward to the host. The play icon is chosen from isPlaying
        // when the view is created.
        peekPlayButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                host.onPlayPause();
            }
        });

        peekPrevButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                host.onPreviousSong();
            }
        });

        peekNextButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                host.onNextSong();
            }
        });
        // Goes through openMusicPlayer so the storage permission is checked before the host opens
        // the player.
        musicButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                openMusicPlayer();
            }
        });
        // Only user drags seek. The progress is used directly as the seek position, matching the
        // range set by setTotalDuration, and the player service then gets the isPlaying flag and
        // the new position. Each static reference is checked, and a drag does nothing for
        // whichever one is null.
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (fromUser) {
                    if (MainActivity.currentPlayer != null) {
                        MainActivity.currentPlayer.seekTo(progress);
                        if (MainActivity.playerService != null) {
                            MainActivity.playerService.updatePlayingState(isPlaying);
                            MainActivity.playerService.updatePosition(progress);
                        }
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // First view of this instance forces the normal preset at volume 15 and stores boost 0,
        // overriding the value just read from "boost". It mirrors the normal button's click except
        // that no applyBoost call is made.
        if (firstRun) {
            resetButtonIcons();
            normalButton.setImageResource(App.themes.get(themeIndex).selectedButtons[0]);
            volumeSeekBar.setProgress(15);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 15, 0);
            currentVolume=15;
            volumeController.setProgress(0); // Corresponding to normal
            boostLevel = 0;
            preferencesEditor.putInt("boost", boostLevel);
            preferencesEditor.commit();


            firstRun = false;

            selectedBoostIndex = 0;

        } else {

            Log.e("booster", savedBoost/5 + " sat");
            // Later views restore the dial from the stored boost divided by 5 (40 gives 8) and the
            // seek bar from currentVolume, as read when the runnable fires 150 ms later.
            // updateButtonStates runs right away from the index and mute flag kept on the
            // instance.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    volumeController.setProgress(savedBoost/5);
                    Log.e("mCurrentVolume",""+currentVolume);
                    volumeSeekBar.setProgress(currentVolume);
                }
            },150);

            updateButtonStates(); // Restore the button states based on the mute state
        }
        // Chooses between the song strip and the empty placeholder for a song passed in through
        // setSong before the view existed.
        if (currentSong != null) {
            songDetailView.setVisibility(View.VISIBLE);
            noSongView.setVisibility(View.GONE);
            updateSongInfo();
            peekPlayButton.setImageResource(isPlaying ? R.drawable.pause : R.drawable.play);
        } else {
            songDetailView.setVisibility(View.GONE);
            noSongView.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Puts all seven buttons, mute included, on their unselected icons and clears
     * selectedBoostIndex to -1. A preset click must set its index after calling this. The
     * volume-key path keeps the -1, so a later unmute restores the saved values instead of
     * replaying a preset.
     */
    public void resetButtonIcons() {
        selectedBoostIndex = -1;

        // Set unselected directly when resetting
        normalButton.setImageResource(App.themes.get(themeIndex).unselectedButtons[0]);
        maxButton.setImageResource(App.themes.get(themeIndex).unselectedButtons[1]);
        muteButton.setImageResource(App.themes.get(themeIndex).unselectedButtons[2]);
        oneTwentyFiveButton.setImageResource(App.themes.get(themeIndex).unselectedButtons[3]);
        oneFiftyButton.setImageResource(App.themes.get(themeIndex).unselectedButtons[4]);
        oneSeventyFiveButton.setImageResource(App.themes.get(themeIndex).unselectedButtons[5]);
        twoHundredButton.setImageResource(App.themes.get(themeIndex).unselectedButtons[6]);
    }

    /**
     * Redraws icons from state without changing it. A preset shows as selected only when its index
     * matches and mute is off, and mute shows as selected whenever muteActive is true. With index
     * -1 no preset is highlighted.
     */
    public final void updateButtonStates() {

        // Normal button
        normalButton.setImageResource((selectedBoostIndex == 0 && !muteActive)
                ? App.themes.get(themeIndex).selectedButtons[0]
                : App.themes.get(themeIndex).unselectedButtons[0]);

        // Max button
        maxButton.setImageResource((selectedBoostIndex == 1 && !muteActive)
                ? App.themes.get(themeIndex).selectedButtons[1]
                : App.themes.get(themeIndex).unselectedButtons[1]);

        // Mute button
        muteButton.setImageResource(muteActive
                ? App.themes.get(themeIndex).selectedButtons[2]
                : App.themes.get(themeIndex).unselectedButtons[2]);

        // 125% Button
        oneTwentyFiveButton.setImageResource((selectedBoostIndex == 3 && !muteActive)
                ? App.themes.get(themeIndex).selectedButtons[3]
                : App.themes.get(themeIndex).unselectedButtons[3]);

        // 150% Button
        oneFiftyButton.setImageResource((selectedBoostIndex == 4 && !muteActive)
                ? App.themes.get(themeIndex).selectedButtons[4]
                : App.themes.get(themeIndex).unselectedButtons[4]);

        // 175% Button
        oneSeventyFiveButton.setImageResource((selectedBoostIndex == 5 && !muteActive)
                ? App.themes.get(themeIndex).selectedButtons[5]
                : App.themes.get(themeIndex).unselectedButtons[5]);

        // 200% Button
        twoHundredButton.setImageResource((selectedBoostIndex == 6 && !muteActive)
                ? App.themes.get(themeIndex).selectedButtons[6]
                : App.themes.get(themeIndex).unselectedButtons[6]);
    }


    /**
     * Sets the progress bar range to the track length so a drag position can be passed straight to
     * seekTo. Both views are used directly, so this needs the view to exist.
     */
    public void setTotalDuration(int durationMs) {
        progressSeekBar.setMax(durationMs);
        timeText.setText(AppUtils.formatDuration(durationMs));
    }

    /**
     * Safe to call before the view exists: the song is kept, and the visibility switch is skipped
     * while songDetailView is null, leaving onViewCreated to apply it. noSongView is assumed set
     * whenever songDetailView is, since both come from the same inflation.
     */
    public void setSong(SongModel currentSong) {
        this.currentSong = currentSong;
        if (currentSong != null) {

            if (songDetailView != null) {
                songDetailView.setVisibility(View.VISIBLE);
                noSongView.setVisibility(View.GONE);
                updateSongInfo();
            }

        } else if (songDetailView != null) {
            songDetailView.setVisibility(View.GONE);
            noSongView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * host is only assigned when the context implements PlayerListener, and onViewCreated, the
     * menu, the transport buttons and openMusicPlayer all call it without a check. So the hosting
     * activity has to implement it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof PlayerListener){
            host = (PlayerListener) context;
        }
    }

    /**
     * Caches context and activity and opens the "boost_volume" preferences with one editor that
     * every commit in this class reuses. These must exist before onCreateView reads "theme".
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        activity = getActivity();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        preferences = context.getSharedPreferences("boost_volume", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // The static callback is replaced on each onCreate and holds this fragment's activity
        // until onDestroy.
        permissionCallbacks = new EasyPermissions.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                openMusicPlayer();
            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                Log.e("onPermissionsDenied", "hello");
                // Allow user to go to settings and enable permission
                if (EasyPermissions.somePermissionPermanentlyDenied(activity, perms)) {
                    String rationale = activity.getString(R.string.rationale_ask_again);
                    String opt_yes = activity.getString(android.R.string.ok);
                    String opt_no = activity.getString(android.R.string.cancel);
                    String title = activity.getString(R.string.title_settings_dialog);
                    // The settings dialog uses EasyPermissions' default settings request code, so
                    // its result comes back under that code rather than 25.
                    new AppSettingsDialog.Builder(activity).setThemeResId(-1).setRationale(rationale).setTitle(title).setPositiveButton(opt_yes).setNegativeButton(opt_no).setRequestCode(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE).build().show();
                } else {
                    Log.e("onPermissionsDenied", "hello else");
                    // When the permission is not permanently denied, it is requested again with
                    // the same code 25 used by openMusicPlayer.
                    EasyPermissions.requestPermissions(activity, "Grant permission to use app!", 25, storagePermissions);
                }
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static callback holds this fragment and its activity, so it goes with them.
        permissionCallbacks = null;
    }

    /**
     * Picks one of five layouts from the stored theme (0 gives theme_1 through 3 gives theme_4,
     * anything else theme_5) and caches every view. Each layout has to contain all the ids looked
     * up here, because onViewCreated uses the fields unchecked.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("createView","created");
        themeIndex = preferences.getInt("theme", 0);
        int layoutId;
        switch (themeIndex) {
            case 0:
                layoutId = R.layout.theme_1;
                break;
            case 1:
                layoutId = R.layout.theme_2;
                break;
            case 2:
                layoutId = R.layout.theme_3;
                break;
            case 3:
                layoutId = R.layout.theme_4;
                break;
            default:
                layoutId = R.layout.theme_5;
                break;
        }
        View view = inflater.inflate(layoutId, container, false);
        adContainer = view.findViewById(R.id.ad_view_container);
        // The banner loader is posted, so it runs on the UI thread after this method has returned
        // the view.
        adContainer.post(new ThirdBannerAdLoader(this));
        visualizer = view.findViewById(R.id.visualizer_left);
        volumeSeekBar = view.findViewById(R.id.volume_seekbar);
        boostKnob = view.findViewById(R.id.boost_knob);
        volumeController = view.findViewById(R.id.boost_controller);
        normalButton = view.findViewById(R.id.normal);
        maxButton = view.findViewById(R.id.max);
        oneTwentyFiveButton = view.findViewById(R.id.one_twenty_five);
        oneFiftyButton = view.findViewById(R.id.one_fifty);
        oneSeventyFiveButton = view.findViewById(R.id.one_seventy_five);
        twoHundredButton = view.findViewById(R.id.two_hundred);
        muteButton = view.findViewById(R.id.mute);
        peekImage=view.findViewById(R.id.peek_image);
        peekPlayButton=view.findViewById(R.id.peek_play);
        peekPrevButton=view.findViewById(R.id.peek_prev);
        peekNextButton=view.findViewById(R.id.peek_next);
        peekNameText=view.findViewById(R.id.peek_name);
        peekArtistText=view.findViewById(R.id.peek_artist);
        timeText=view.findViewById(R.id.time);
        toolbar=view.findViewById(R.id.toolbar);
        songDetailView=view.findViewById(R.id.song_detail);
        noSongView=view.findViewById(R.id.no_song);
        musicButton=view.findViewById(R.id.music);
        progressSeekBar=view.findViewById(R.id.seekbar);
        // Enables onCreateOptionsMenu and onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Returns false even for the two handled items, so the selection is not reported as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.theme:
                host.onThemeOpen();
                break;
            case android.R.id.home:
                host.onDrawerOpen();
            break;
        }
        return false;
    }

    /**
     * With the storage permission it asks the host to open the player; without it, the permission
     * is requested under code 25. The static callback's onPermissionsGranted also routes back
     * here.
     */
    @AfterPermissionGranted(25)
    public void openMusicPlayer() {

        if (EasyPermissions.hasPermissions(context, storagePermissions)) {
            host.onPlayerOpen();
        } else {
            // Ask for the storage permission
            EasyPermissions.requestPermissions(activity,"Please grant permission to use app!",25,storagePermissions);
        }
    }

    /**
     * Requires currentSong to be set and the views created. Embedded art is tried first; any
     * exception from the retriever, such as an unreadable path, is printed and treated as no art,
     * and release runs in finally either way. getAlbumId and getDuration must be numeric strings,
     * since Long.parseLong throws otherwise.
     */
    public final void updateSongInfo() {
        // Set song name and artist
        peekNameText.setText(currentSong.getTitle());
        peekArtistText.setText(currentSong.getArtist());

// Retrieve and set album art
         art = null;

        try {
            // First try to retrieve embedded album art via MediaMetadataRetriever
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(currentSong.getPath());
                art = mediaMetadataRetriever.getEmbeddedPicture();
            } finally {
                mediaMetadataRetriever.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (art != null) {
            // Use embedded art if available
            Bitmap bitmap = BitmapFactory.decodeByteArray(art, 0, art.length);
            peekImage.setImageBitmap(bitmap);
        } else {
            // Otherwise load the album art of the song's album
            Uri albumArtUri = ContentUris.withAppendedId(AppUtils.albumArtUri, Long.parseLong(currentSong.getAlbumId()));
            RequestCreator request = Picasso.with(context).load(albumArtUri);
            request.placeholder(R.drawable.logo);
            request.error(R.drawable.logo);
            request.noFade();
            request.into(peekImage, null);
        }

        // Set formatted duration
        timeText.setText(AppUtils.formatDuration(Long.parseLong(currentSong.getDuration())));
        }


    /**
     * Handles volume down, volume up and back, returning true for every key code, including ones
     * it ignores. Either volume key first leaves mute: it puts the boost saved at mute time back
     * into the field, dial and preference, then clears the highlight through resetButtonIcons, so
     * a later unmute takes the default branch.
     */
    public boolean handleVolumeKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

            if (muteActive) {

                muteActive = false;
                boostLevel = savedBoostLevel;
                volumeController.setProgress(boostLevel / 5);
                preferencesEditor.putInt("boost", boostLevel);
                preferencesEditor.commit();
                resetButtonIcons();

            }
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            // Steps the stream and seek bar down by one from the system's current level and shows
            // the system volume UI; at 9 both go to 8. At exactly 15 the seek bar is first set to
            // 17, then to 14 by the next setProgress.
            if (volume >= 0) {
                if (volume == 15) {
                    Log.e("volume123", "from_key1");
                    volumeSeekBar.setProgress(17);
                }
                Log.e("volume123", "from_key1");

                volumeSeekBar.setProgress(volume - 1);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume - 1, AudioManager.FLAG_SHOW_UI);
                Log.e("mCurrentVolume",""+(volume-1));
            }

            return true;

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

            if (muteActive) {

                muteActive = false;
                boostLevel = savedBoostLevel;
                volumeController.setProgress(boostLevel / 5);
                preferencesEditor.putInt("boost", boostLevel);
                preferencesEditor.commit();
                resetButtonIcons();

            }
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            // Steps up by one from the system's current level with the volume UI shown; at 9 the
            // stream and seek bar go to 10. The check includes equality, so at the maximum it
            // still requests maximum plus one.
            if (volume <= audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume + 1, AudioManager.FLAG_SHOW_UI);
                Log.e("in_main_activity", "volume_up_pressed " + volume + "1");
                volumeSeekBar.setProgress(volume + 1);
                Log.e("currentVolume",""+(currentVolume+1));

            }

            return true;
        }
        else if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            // The back key is forwarded to the activity and still reported as handled.
            activity.onBackPressed();

        }
        return true;
    }

}
