/*
 * Hosts the app's single-activity UI and keeps the player views in step with MediaPlayerService.
 * Playback commands save the queue, shuffled list, index and current song through SongPreferences,
 * then either start and bind the service or, once it is bound, broadcast to it or call it. The
 * service answers with ACTION_PLAYER_UPDATE, and onPlayerUpdate copies its queue, index and state
 * back into the views, running a half-second progress loop while a song plays. Fragments report
 * screens, selections and row menu actions through the listener interfaces, and openScreen stacks
 * screens above the booster added in onCreate. Static fields hold state that App and other classes
 * also read or write.
 */
package comm.vlmbost.volumebooster.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeRecyclerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import app.library.fragment.ArtistSongsFragment;
import app.library.fragment.CreatePlaylistFragment;
import app.library.fragment.FolderListFragment;
import app.library.fragment.MainFragment;
import app.library.fragment.PlaylistFragment;
import app.library.fragment.PrivacyPolicyFragment;
import app.library.fragment.SongFilterFragment;
import app.library.fragment.SongListFragment;
import app.library.fragment.SongListFragment2;
import app.library.fragment.VolumeBoostFragment;
import app.listener.PlayerListener;
import app.listener.QueueListener;
import app.listener.SongActionListener;
import app.listener.SongListListener;
import app.songs.types.PlaylistRepository;
import app.ui.AppUtils;
import app.ui.DismissListener;
import app.ui.NeverShowListener;
import app.ui.RateAppListener;
import app.ui.SongPreferences;
import app.ui.adapter.CurrentSongAdapter;
import app.ui.adapter.FavoriteSongAdapter;
import app.ui.adapter.SongListAdapter;

import comm.vlmbost.volumebooster.App;
import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.model.AlbumModel;
import comm.vlmbost.volumebooster.model.ArtistModel;
import comm.vlmbost.volumebooster.model.FolderModel;
import comm.vlmbost.volumebooster.model.PlaylistModel;
import comm.vlmbost.volumebooster.model.SongModel;
import comm.vlmbost.volumebooster.service.MediaPlayerService;
import comm.vlmbost.volumebooster.service.VolumeBoosterService;
import comm.vlmbost.volumebooster.views.LockedBottomSheetBehaviour;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The host: a drawer, the screen container (the volume booster first), the player bottom sheet
 * (mini player as its peek, full player with the queue) and the selection bar. The fragments reach
 * it through PlayerListener, SongActionListener, SongListListener and QueueListener.
 */
public class MainActivity extends AppCompatActivity implements PlayerListener, SongActionListener, SongListListener, QueueListener {

    /**
     * Request code for ThemeActivity; onActivityResult rebuilds the booster only for this code.
     */
    public static final int REQUEST_THEME = 7;
    /**
     * After recreation, onCreate finds the restored booster by this tag instead of adding a second
     * one.
     */
    public static final String BOOSTER_TAG = "booster";

    /** Names of the saved playlists, filled by PlaylistFragment and addToPlaylist; the name dialogs check against it. */
    public static ArrayList<String> playlistNames = new ArrayList<>();
    /**
     * Refreshed from MediaPlayerService.mediaPlayer on each update and progress tick; the seek bar
     * seeks it directly.
     */
    public static MediaPlayer currentPlayer;
    public static MediaPlayerService playerService;
    public static boolean isServiceBound = false;
    /**
     * Static and shared; every use in this class checks it for null before pushing the queue to
     * it.
     */
    public static CurrentSongAdapter queueAdapter;
    /**
     * -1 means no song has been chosen yet; playSongs, toggleShuffle, addToQueue paths and
     * onPlayerUpdate set it to a position in currentQueue.
     */
    public static int currentIndex = -1;

    /**
     * Holds the unshuffled list, the shuffled list, the index, the current song and the
     * favourites, which startPlayback relies on being saved first.
     */
    public SongPreferences queueManager;
    /** Holds "SHUFFLE1" and "REPEAT1", in the same file as SongPreferences. */
    public SharedPreferences preferences;
    /**
     * The queue as it is shown and played: the shuffled list while shuffle is on, otherwise the
     * unshuffled list.
     */
    public ArrayList<SongModel> currentQueue = new ArrayList<>();
    public SongModel currentSong;
    /** Where SongPlayRunnable took the swiped song out of the unshuffled list (shuffle mode). */
    public int removedSongIndex;
    /** The peek view's height once laid out; -1 until GlobalLayoutListener has run. */
    public int peekHeight = -1;
    public View peekView;
    public VolumeBoostFragment playerFragment;
    public DragDropSwipeRecyclerView currentListView;
    /**
     * Bound to the main looper, so posted runnables touch views on the UI thread.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper());
    public Runnable progressUpdater;

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public View fragmentContainer;
    public View playerSheet;
    public LockedBottomSheetBehaviour sheetBehaviour;
    /**
     * Set by onScreenShown; updateNowPlaying opens the sheet only when the current screen allows
     * it.
     */
    public boolean miniPlayerAllowed = false;
    public ImageView miniArt, playerArt;
    public TextView miniTitle, miniArtist, playerTitle, playerArtist, timeCurrent, timeTotal;
    public ImageButton miniPlay, miniNext, playerPlay, playerNext, playerPrev;
    public Button shuffleButton, repeatButton, favButton;
    public SeekBar playerSeekBar;

    public View selectionBar;
    public TextView selectionCount;
    /**
     * Kept in selection order, which is the order playSongs and addToQueue receive the songs in.
     */
    public ArrayList<SongModel> selectedSongs = new ArrayList<>();

    /**
     * Counts the 100 ms retries of onPlayerUpdate while playerService is still null; reset by the
     * first update that finds it.
     */
    public int bindRetries = 0;

    /** The rate dialog is offered at most once per visit. */
    public boolean rateAsked = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, so updates arrive only while this
     * activity exists.
     */
    public final BroadcastReceiver playerUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPlayerUpdate();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both preference objects are created before any listener below can fire, because the
        // toggles and updateToggleButtons read them.
        queueManager = new SongPreferences(this);
        preferences = getSharedPreferences("STORAGE_VOLUME_BOOSTER", MODE_PRIVATE);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        fragmentContainer = findViewById(R.id.fragment_container);
        playerSheet = findViewById(R.id.player_sheet);
        peekView = findViewById(R.id.mini_player);
        miniArt = findViewById(R.id.mini_art);
        miniTitle = findViewById(R.id.mini_title);
        miniArtist = findViewById(R.id.mini_artist);
        miniPlay = findViewById(R.id.mini_play);
        miniNext = findViewById(R.id.mini_next);
        playerArt = findViewById(R.id.player_art);
        playerTitle = findViewById(R.id.player_title);
        playerArtist = findViewById(R.id.player_artist);
        playerSeekBar = findViewById(R.id.player_seekbar);
        timeCurrent = findViewById(R.id.player_time_current);
        timeTotal = findViewById(R.id.player_time_total);
        playerPrev = findViewById(R.id.player_prev);
        playerPlay = findViewById(R.id.player_play);
        playerNext = findViewById(R.id.player_next);
        shuffleButton = findViewById(R.id.player_shuffle);
        repeatButton = findViewById(R.id.player_repeat);
        favButton = findViewById(R.id.player_fav);
        currentListView = findViewById(R.id.player_queue);
        selectionBar = findViewById(R.id.selection_bar);
        selectionCount = findViewById(R.id.selection_count);

        // Returning true makes the drawer mark the tapped item as selected.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                onDrawerItem(item.getItemId());
                return true;
            }
        });

        // The cast needs the layout to give player_sheet a LockedBottomSheetBehaviour; any other
        // behaviour throws ClassCastException here.
        sheetBehaviour = (LockedBottomSheetBehaviour) BottomSheetBehavior.from(playerSheet);
        peekView.setOnClickListener(v -> sheetBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED));
        findViewById(R.id.player_close).setOnClickListener(v -> sheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED));
        miniPlay.setOnClickListener(v -> togglePlay());
        playerPlay.setOnClickListener(v -> togglePlay());
        miniNext.setOnClickListener(v -> playNext());
        playerNext.setOnClickListener(v -> playNext());
        playerPrev.setOnClickListener(v -> playPrevious());
        shuffleButton.setOnClickListener(v -> toggleShuffle());
        repeatButton.setOnClickListener(v -> {
            // apply updates the in-memory value at once, so updateToggleButtons right after it
            // already shows the new state.
            preferences.edit().putBoolean("REPEAT1", !preferences.getBoolean("REPEAT1", false)).apply();
            updateToggleButtons();
        });
        favButton.setOnClickListener(v -> {
            if (currentSong != null) {
                onFavoriteToggled(currentIndex, currentSong);
            }
        });
        playerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser skips the setProgress calls made by progressUpdater and onPlayerUpdate,
                // which would otherwise seek the player to where it already is.
                if (fromUser && currentPlayer != null) {
                    currentPlayer.seekTo(progress);
                    timeCurrent.setText(AppUtils.formatDuration(progress));
                    if (playerService != null) {
                        playerService.updatePosition(progress);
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

        findViewById(R.id.selection_play).setOnClickListener(v -> {
            // The selection is copied before clearSelection empties selectedSongs; passing the
            // field itself would hand on an empty list.
            ArrayList<SongModel> songs = new ArrayList<>(selectedSongs);
            clearSelection();
            playSongs(songs, 0);
        });
        findViewById(R.id.selection_queue).setOnClickListener(v -> {
            ArrayList<SongModel> songs = new ArrayList<>(selectedSongs);
            clearSelection();
            addToQueue(songs, false);
        });
        findViewById(R.id.selection_playlist).setOnClickListener(v -> {
            ArrayList<SongModel> songs = new ArrayList<>(selectedSongs);
            clearSelection();
            addToPlaylist(songs);
        });
        findViewById(R.id.selection_clear).setOnClickListener(v -> clearSelection());

        // Updates the seek bars every half second while a song plays.
        progressUpdater = new Runnable() {
            @Override
            public void run() {
                // Read again on every tick, because the service may replace its player between
                // songs.
                currentPlayer = MediaPlayerService.mediaPlayer;
                if (currentPlayer != null && currentPlayer.isPlaying()) {
                    int position = currentPlayer.getCurrentPosition();
                    playerSeekBar.setProgress(position);
                    timeCurrent.setText(AppUtils.formatDuration(position));
                    if (playerFragment != null && playerFragment.progressSeekBar != null) {
                        playerFragment.progressSeekBar.setProgress(position);
                    }
                    // Posted again only while playing, so the loop stops by itself on pause;
                    // onPlayerUpdate restarts it.
                    uiHandler.postDelayed(this, 500);
                }
            }
        };
        // Colours the toggles from the saved flags before any song is known, so the favourite
        // button starts grey.
        updateToggleButtons();

        // The peek view's height is 0 until the first layout pass, so it is measured from a layout
        // callback.
        peekView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));

        IntentFilter filter = new IntentFilter(MediaPlayerService.ACTION_PLAYER_UPDATE);
        // From API 33 the exported state can be passed; RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(playerUpdateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(playerUpdateReceiver, filter);
        }

        // Started on every creation; starting a service that already runs only delivers another
        // start command.
        startService(new Intent(this, VolumeBoosterService.class));

        // Only a fresh start adds the booster; after recreation the fragment manager restores it,
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            playerFragment = new VolumeBoostFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, playerFragment, BOOSTER_TAG)
                    .commit();
        } else {
            playerFragment = (VolumeBoostFragment) getSupportFragmentManager().findFragmentByTag(BOOSTER_TAG);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loop is removed so a pending tick cannot touch the views of a destroyed activity.
        uiHandler.removeCallbacks(progressUpdater);
        unregisterReceiver(playerUpdateReceiver);
    }

    // ---- statics read by GlobalLayoutListener and the service side ----

    /** Shows song in the mini player, the full player and the booster's peek. */
    public static void updateNowPlaying(MainActivity activity, SongModel song) {
        // currentSong is set first because updateCoverArt, updateToggleButtons and showPeek all
        // read it.
        activity.currentSong = song;
        activity.miniTitle.setText(song.getTitle());
        activity.miniArtist.setText(song.getArtist());
        activity.playerTitle.setText(song.getTitle());
        activity.playerArtist.setText(song.getArtist());
        activity.updateCoverArt();
        activity.updateToggleButtons();
        // Screens that hide the mini player still get their views updated; only the sheet stays
        // hidden.
        if (activity.miniPlayerAllowed) {
            activity.showPeek();
        }
        if (activity.playerFragment != null) {
            activity.playerFragment.setSong(song);
        }
    }

    /** Hides the player sheet (mini and full player). */
    public static void hidePeek(MainActivity activity) {
        // Collapsed first, so the sheet comes back as the mini player when it is shown again, not
        // expanded.
        activity.sheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
        activity.playerSheet.setVisibility(View.GONE);
        // Removes the padding showPeek added, so the screen uses the full height.
        activity.fragmentContainer.setPadding(0, 0, 0, 0);
    }

    public void showPeek() {
        // Without a song there is nothing to show, and the sheet stays as it is.
        if (currentSong == null) {
            return;
        }
        // Until the layout callback has measured the mini player, the behaviour keeps its current
        // peek height.
        if (peekHeight > 0) {
            sheetBehaviour.setPeekHeight(peekHeight);
        }
        playerSheet.setVisibility(View.VISIBLE);
        // Bottom padding equal to the peek height keeps the mini player from covering the end of
        // the screen's content.
        fragmentContainer.setPadding(0, 0, 0, sheetBehaviour.getPeekHeight());
    }

    /** The current song's art in the mini and full player: embedded art, else album art, else the logo. */
    public void updateCoverArt() {
        if (currentSong == null) {
            return;
        }
        byte[] art = null;
        try {
            // The song file's own picture is tried first; an unreadable or missing file throws
            // from setDataSource and ends in the catch.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(currentSong.getPath());
                art = retriever.getEmbeddedPicture();
            } finally {
                // Released in finally, so the native retriever is freed even when setDataSource
                // throws.
                retriever.release();
            }
        } catch (Exception e) {
            art = null;
        }
        if (art != null) {
            // Decoded once for each view, so each ImageView gets its own Bitmap.
            miniArt.setImageBitmap(BitmapFactory.decodeByteArray(art, 0, art.length));
            playerArt.setImageBitmap(BitmapFactory.decodeByteArray(art, 0, art.length));
            return;
        }
        try {
            // The album id is stored as text; a null or non-numeric value throws
            // NumberFormatException and falls back to the logo.
            long albumId = Long.parseLong(currentSong.getAlbumId());
            // Picasso shows the logo while loading and on error, for example when the album has no
            // art.
            Picasso.with(this).load(ContentUris.withAppendedId(AppUtils.albumArtUri, albumId))
                    .placeholder(R.drawable.logo).error(R.drawable.logo).into(miniArt);
            Picasso.with(this).load(ContentUris.withAppendedId(AppUtils.albumArtUri, albumId))
                    .placeholder(R.drawable.logo).error(R.drawable.logo).into(playerArt);
        } catch (NumberFormatException e) {
            miniArt.setImageResource(R.drawable.logo);
            playerArt.setImageResource(R.drawable.logo);
        }
    }

    /** Shuffle, repeat and favourite: accent text when on, grey when off. */
    public void updateToggleButtons() {
        int on = getResources().getColor(R.color.colorAccent);
        // Opaque ARGB grey for the off state; the leading FF is full alpha.
        int off = 0xFF90A4AE;
        shuffleButton.setTextColor(preferences.getBoolean("SHUFFLE1", false) ? on : off);
        repeatButton.setTextColor(preferences.getBoolean("REPEAT1", false) ? on : off);
        // The favourite state comes from the saved favourites in queueManager, so it holds across
        // songs and restarts.
        favButton.setTextColor(currentSong != null && queueManager.isFavorite(currentSong) ? on : off);
    }

    /** Takes the service's queue, song and state after each change it announces. */
    public void onPlayerUpdate() {
        // Read again first, so the duration and position below come from the service's current
        // player.
        currentPlayer = MediaPlayerService.mediaPlayer;
        if (playerService == null) {
            // The first update of a just started service can come before App.playerConnection
            // has the service: look again shortly.
            if (bindRetries++ < 20) {
                // 20 tries 100 ms apart give the connection about two seconds; after that the
                // update is dropped until the next broadcast.
                uiHandler.postDelayed(this::onPlayerUpdate, 100);
            }
            return;
        }
        // Reset so a later rebind gets its own full set of retries.
        bindRetries = 0;
        boolean playing = playerService.isPlaying();
        SongModel song = playerService.activeAudio;
        // With no active song, the queue and views keep their last contents; only the play icons
        // and the progress loop change.
        if (song != null) {
            // Copied, so later edits here do not change the service's list in place.
            currentQueue = new ArrayList<>(playerService.audioList);
            currentIndex = playerService.audioIndex;
            if (queueAdapter != null) {
                queueAdapter.isPlaying = playing;
                queueAdapter.setItems(currentQueue);
                queueAdapter.setCurrentPosition(currentIndex);
            }
            // Runs after currentIndex is updated, so the favourite button and peek show the
            // service's song.
            updateNowPlaying(this, song);
            if (currentPlayer != null) {
                int duration = currentPlayer.getDuration();
                int position = currentPlayer.getCurrentPosition();
                // The seek bar works in milliseconds: max is the duration and progress is the
                // position, the same unit formatDuration takes.
                playerSeekBar.setMax(duration);
                playerSeekBar.setProgress(position);
                timeTotal.setText(AppUtils.formatDuration(duration));
                timeCurrent.setText(AppUtils.formatDuration(position));
                if (playerFragment != null && playerFragment.progressSeekBar != null) {
                    playerFragment.setTotalDuration(duration);
                    playerFragment.progressSeekBar.setProgress(position);
                }
            }
        }
        int icon = playing ? R.drawable.pause : R.drawable.play;
        miniPlay.setImageResource(icon);
        playerPlay.setImageResource(icon);
        if (playerFragment != null) {
            playerFragment.isPlaying = playing;
            if (playerFragment.peekPlayButton != null) {
                playerFragment.peekPlayButton.setImageResource(icon);
            }
        }
        // Removing before posting keeps a single progress loop alive even when several updates
        // arrive in a row.
        uiHandler.removeCallbacks(progressUpdater);
        if (playing) {
            uiHandler.post(progressUpdater);
        }
    }

    // ---- playback ----

    /** Saves list as the queue with index as the current song and plays it. */
    public void playSongs(ArrayList<SongModel> list, int index) {
        // An empty list is ignored; otherwise index must lie inside the list.
        if (list.isEmpty()) {
            return;
        }
        SongModel song = list.get(index);
        // The unshuffled list is always saved, so turning shuffle off later returns to it.
        queueManager.saveAudioList(list);
        if (preferences.getBoolean("SHUFFLE1", false)) {
            // The chosen song moves to the front and the rest are shuffled, so it plays first: [A,
            // B, C, D] at index 2 gives C, then A, B and D in random order, with currentIndex 0.
            ArrayList<SongModel> shuffled = new ArrayList<>(list);
            shuffled.remove(index);
            Collections.shuffle(shuffled);
            shuffled.add(0, song);
            queueManager.saveShuffledList(shuffled);
            currentQueue = shuffled;
            currentIndex = 0;
        } else {
            currentQueue = new ArrayList<>(list);
            currentIndex = index;
        }
        // Index, song and lists are saved before startPlayback, because the service plays from
        // what SongPreferences holds.
        queueManager.saveAudioIndex(currentIndex);
        queueManager.saveCurrentSong(song);
        currentSong = song;
        if (queueAdapter != null) {
            queueAdapter.setItems(currentQueue);
            queueAdapter.setCurrentPosition(currentIndex);
        }
        startPlayback();
    }

    /** As SongClickListener: starts and binds the service, or tells the bound one to play the saved index. */
    public void startPlayback() {
        if (!isServiceBound) {
            Intent playerIntent = new Intent(getApplicationContext(), MediaPlayerService.class);
            // From API 26 the service is started with startForegroundService, which requires it to
            // call startForeground soon after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(playerIntent);
            } else {
                startService(playerIntent);
            }
            // Binding through the application context ties the binding to the process rather than
            // this activity; App.playerConnection then sets playerService.
            getApplicationContext().bindService(playerIntent, App.playerConnection, Context.BIND_AUTO_CREATE);
        } else {
            // A bound service is told by broadcast to load the saved index and play it.
            sendBroadcast(new Intent(MediaPlayerService.ACTION_PLAY_NEW_AUDIO));
        }
    }

    public void togglePlay() {
        // Both are checked because onServiceDisconnected clears only the flag and leaves
        // playerService set.
        if (isServiceBound && playerService != null) {
            playerService.playPause();
        } else if (!currentQueue.isEmpty()) {
            startPlayback();
        }
    }

    public void playNext() {
        if (isServiceBound && playerService != null) {
            playerService.skipToNext();
        } else if (!currentQueue.isEmpty()) {
            // Wraps to the start: index 4 in a 5-song queue saves 0.
            queueManager.saveAudioIndex((currentIndex + 1) % currentQueue.size());
            startPlayback();
        }
    }

    public void playPrevious() {
        if (isServiceBound && playerService != null) {
            playerService.skipToPrevious();
        } else if (!currentQueue.isEmpty()) {
            // Wraps to the end: index 0 in a 5-song queue saves 4, and -1 (nothing chosen) also
            // saves 4.
            queueManager.saveAudioIndex(currentIndex <= 0 ? currentQueue.size() - 1 : currentIndex - 1);
            startPlayback();
        }
    }

    /**
     * Shuffle on: the queue becomes the current song followed by the rest in random order (the
     * unshuffled list is kept). Shuffle off: back to the unshuffled list at the current song.
     */
    public void toggleShuffle() {
        // GlobalLayoutListener finds the shuffled position by the saved current song, so shuffle
        // needs one.
        if (currentSong == null) {
            return;
        }
        // The new state is worked out here but saved only at the end, after the queue has been
        // rebuilt.
        boolean on = !preferences.getBoolean("SHUFFLE1", false);
        if (on) {
            // The queue on screen becomes the unshuffled list, so songs added or reordered before
            // shuffling are kept.
            ArrayList<SongModel> list = new ArrayList<>(currentQueue);
            queueManager.saveAudioList(list);
            ArrayList<SongModel> shuffled = new ArrayList<>(list);
            if (currentSong != null) {
                // remove(Object) uses SongModel.equals and drops only the first match.
                shuffled.remove(currentSong);
            }
            Collections.shuffle(shuffled);
            if (currentSong != null) {
                shuffled.add(0, currentSong);
            }
            queueManager.saveShuffledList(shuffled);
            currentQueue = shuffled;
            currentIndex = 0;
        } else {
            ArrayList<SongModel> list = queueManager.getAudioList();
            // indexOf relies on SongModel.equals, so an equal copy of the current song counts as
            // found.
            int index = currentSong == null ? 0 : list.indexOf(currentSong);
            if (index < 0) {
                // The current song is missing from the unshuffled list: put it back at removedSongIndex.
                index = Math.min(removedSongIndex, list.size());
                list.add(index, currentSong);
                queueManager.saveAudioList(list);
            }
            currentQueue = list;
            currentIndex = index;
        }
        // apply updates the in-memory value at once, so updateToggleButtons below already sees the
        // new state.
        preferences.edit().putBoolean("SHUFFLE1", on).apply();
        if (currentSong != null) {
            queueManager.saveCurrentSong(currentSong);
        }
        syncQueue();
        updateToggleButtons();
    }

    /** Adds songs at the end of the queue, or right after the current song when next is true. */
    public void addToQueue(ArrayList<SongModel> songs, boolean next) {
        if (songs.isEmpty()) {
            return;
        }
        // With nothing playing, adding means playing: the songs become a new queue from the first
        // one.
        if (currentQueue.isEmpty() || currentSong == null) {
            playSongs(songs, 0);
            return;
        }
        if (next) {
            // With next, the songs go right after the current position: queue [A, B, C] at index 0
            // plus [X] gives [A, X, B, C].
            currentQueue.addAll(currentIndex + 1, songs);
        } else {
            currentQueue.addAll(songs);
        }
        if (preferences.getBoolean("SHUFFLE1", false)) {
            // With shuffle on, the new songs are appended to the saved unshuffled list wherever
            // they went in the shuffled one, so both lists hold the same songs.
            ArrayList<SongModel> list = queueManager.getAudioList();
            list.addAll(songs);
            queueManager.saveAudioList(list);
            queueManager.saveShuffledList(currentQueue);
        } else {
            queueManager.saveAudioList(currentQueue);
        }
        syncQueue();
        Toast.makeText(this, next ? "Plays next" : "Added to queue", Toast.LENGTH_SHORT).show();
    }

    /** Saves the queue position, hands the queue to a bound service and shows it in the queue list. */
    public void syncQueue() {
        queueManager.saveAudioIndex(currentIndex);
        if (isServiceBound && playerService != null) {
            playerService.setQueue(currentQueue, currentIndex);
        }
        if (queueAdapter != null) {
            queueAdapter.setItems(currentQueue);
            queueAdapter.setCurrentPosition(currentIndex);
        }
    }

    /** Picks a playlist for songs: "New Playlist" opens the creator with them, else they are added. */
    public void addToPlaylist(final ArrayList<SongModel> songs) {
        final PlaylistRepository repository = new PlaylistRepository(this);
        final ArrayList<PlaylistModel> playlists = repository.getAllPlaylists();
        // The first row is the recently played list, never offered.
        if (!playlists.isEmpty()) {
            playlists.remove(0);
        }
        // Slot 0 is the new playlist entry, so dialog row which maps to playlists entry which - 1.
        String[] names = new String[playlists.size() + 1];
        names[0] = getString(R.string.new_playlist);
        // The creator's name dialog checks against playlistNames: fill it as PlaylistFragment does.
        playlistNames.clear();
        for (int i = 0; i < playlists.size(); i++) {
            names[i + 1] = playlists.get(i).name;
            playlistNames.add(playlists.get(i).name);
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.menu_add_to_playlist)
                .setItems(names, (dialog, which) -> {
                    if (which == 0) {
                        openScreen(CreatePlaylistFragment.newInstance(songs));
                        return;
                    }
                    PlaylistModel playlist = playlists.get(which - 1);
                    for (SongModel song : songs) {
                        // contains uses SongModel.equals, so songs already in the playlist are not
                        // added twice.
                        if (!playlist.SongModels.contains(song)) {
                            playlist.SongModels.add(song);
                        }
                    }
                    playlist.no_of_songs = playlist.SongModels.size();
                    // The playlist's path and album id come from its first song, whether that song
                    // was already there or was just added.
                    playlist.path = playlist.SongModels.get(0).getPath();
                    playlist.albumId = playlist.SongModels.get(0).getAlbumId();
                    repository.updatePlaylist(playlist);
                    // The library's Playlists page, kept alive by its pager, loads the stored playlists again.
                    Fragment shown = currentFragment();
                    PlaylistFragment page = shown instanceof MainFragment ? ((MainFragment) shown).playlistsFragment : null;
                    // getView is null when the page has no view, and then there is nothing to
                    // refresh.
                    if (page != null && page.getView() != null) {
                        // The task is built through the page instance because it is a non-static
                        // inner class of PlaylistFragment.
                        page.new LoadPlaylistsTask().execute();
                    }
                    Toast.makeText(this, "Added to " + playlist.name, Toast.LENGTH_SHORT).show();
                })
                .show();
    }

    /** The list on screen that holds this very song (by identity), else a list of it alone. */
    public ArrayList<SongModel> shownListOf(SongModel song) {
        // Searches the whole view tree of the screen container.
        List<SongModel> list = findShownList(fragmentContainer, song);
        ArrayList<SongModel> result = new ArrayList<>();
        if (list == null) {
            result.add(song);
        } else {
            result.addAll(list);
        }
        return result;
    }

    /**
     * Depth-first search for a RecyclerView whose SongListAdapter or FavoriteSongAdapter holds
     * song by reference; the first such list is returned as it is, not copied, and null means
     * none.
     */
    public static List<SongModel> findShownList(View view, SongModel song) {
        if (view instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
            List<SongModel> songs = null;
            if (adapter instanceof SongListAdapter) {
                songs = ((SongListAdapter) adapter).songs;
            } else if (adapter instanceof FavoriteSongAdapter) {
                songs = ((FavoriteSongAdapter) adapter).songs;
            }
            if (songs != null) {
                for (SongModel s : songs) {
                    // == rather than equals, so an equal song in another list does not count and
                    // the tapped row's own list is found.
                    if (s == song) {
                        return songs;
                    }
                }
            }
        }
        // A RecyclerView is also a ViewGroup, so its rows are searched as well when its adapter
        // did not match.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                List<SongModel> found = findShownList(group.getChildAt(i), song);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The same depth-first walk; returns the first SongListAdapter in selection mode, or null.
     */
    public static SongListAdapter findSelectingAdapter(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof SongListAdapter) {
            SongListAdapter adapter = (SongListAdapter) ((RecyclerView) view).getAdapter();
            if (adapter.selectionMode) {
                return adapter;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SongListAdapter found = findSelectingAdapter(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- navigation ----

    public Fragment currentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Opens fragment over the current screen; back returns. */
    public void openScreen(Fragment fragment) {
        hideSelectionBar();
        // Collapsed so a full player left open does not cover the new screen.
        sheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // replace with addToBackStack lets back return to the previous screen, which the manager
        // brings back.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /** Back to the booster, dropping every screen opened over it. */
    public void showBooster() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry; the booster, added without
        // the back stack, stays.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void onDrawerItem(int id) {
        // false closes the drawer at once, without animation, before the new screen opens.
        drawerLayout.closeDrawer(GravityCompat.START, false);
        // Rate opens over the current screen; every other item first returns to the booster.
        if (id == R.id.nav_rate) {
            showRateDialog();
            return;
        }
        showBooster();
        if (id == R.id.nav_music) {
            // Music needs storage permission; without it the request goes out with code 25, and
            // onRequestPermissionsResult passes the answer to the booster's callbacks.
            if (EasyPermissions.hasPermissions(this, VolumeBoostFragment.storagePermissions)) {
                onPlayerOpen();
            } else {
                EasyPermissions.requestPermissions(this, "Please grant permission to use app!", 25, VolumeBoostFragment.storagePermissions);
            }
        } else if (id == R.id.nav_folders) {
            openScreen(new FolderListFragment());
        } else if (id == R.id.nav_privacy) {
            openScreen(new PrivacyPolicyFragment());
        } else if (id == R.id.nav_scan) {
            openScreen(new SongFilterFragment());
        }
    }

    /** The rate dialog; its buttons write rate_count / never_count in the app's prefs file. */
    public void showRateDialog() {
        // The editor is made up front and handed to the button listeners, which write the counts
        // that shouldAskRate reads.
        SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFilevolbooster", MODE_PRIVATE).edit();
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.activity_main_rate_dialog);
        dialog.findViewById(R.id.rate_now).setOnClickListener(new RateAppListener(editor, this, dialog));
        dialog.findViewById(R.id.rate_never).setOnClickListener(new NeverShowListener(editor, dialog));
        dialog.findViewById(R.id.rate_later).setOnClickListener(new DismissListener(dialog));
        dialog.show();
    }

    /** Asks until the user rated or chose never. */
    public boolean shouldAskRate() {
        SharedPreferences prefs = getSharedPreferences("MyPrefsFilevolbooster", MODE_PRIVATE);
        // Both counts at 0 means the user chose neither rate nor never; either one being nonzero
        // stops the asking.
        return prefs.getInt("rate_count", 0) == 0 && prefs.getInt("never_count", 0) == 0;
    }

    @Override
    public void onBackPressed() {
        // Each press closes one thing, in order: the drawer, the expanded player, the selection,
        // then the top screen, before the activity itself.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START, false);
        } else if (playerSheet.getVisibility() == View.VISIBLE && sheetBehaviour.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (selectionBar.getVisibility() == View.VISIBLE) {
            clearSelection();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // With screens above the booster, back pops one of them.
            super.onBackPressed();
        } else if (!rateAsked && shouldAskRate()) {
            // Leaving from the booster: offer the rate dialog once per visit.
            rateAsked = true;
            showRateDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys go to the booster only while it is visible; its return value decides whether
        // the key is consumed or also reaches the system.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                && playerFragment != null && playerFragment.isVisible()) {
            return playerFragment.handleVolumeKey(keyCode);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = currentFragment();
        // A null fragment is treated as the booster screen too.
        if (fragment instanceof VolumeBoostFragment || fragment == null) {
            // The booster's callbacks open the music player once granted.
            if (VolumeBoostFragment.permissionCallbacks != null) {
                EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, VolumeBoostFragment.permissionCallbacks);
            }
        } else {
            // Other screens get the result themselves: EasyPermissions dispatches it to the
            // fragment passed as receiver.
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, fragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result flagged themeChanged triggers the rebuild, and a missing result Intent is
        // ignored.
        if (requestCode == REQUEST_THEME && data != null && data.getBooleanExtra("themeChanged", false)
                && playerFragment != null && playerFragment.isAdded()) {
            // Rebuilds the booster's view, which reads the saved "theme".
            getSupportFragmentManager().beginTransaction().detach(playerFragment).commitNow();
            getSupportFragmentManager().beginTransaction().attach(playerFragment).commitNow();
            invalidateOptionsMenu();
        }
    }

    // ---- selection (SongActionListener) ----

    public void updateSelectionBar() {
        // Text such as "3 Selected"; the bar hides itself when the count drops to 0.
        selectionCount.setText(selectedSongs.size() + " Selected");
        selectionBar.setVisibility(selectedSongs.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void hideSelectionBar() {
        // Clears only this side; ending the list's own selection mode is left to clearSelection.
        selectedSongs.clear();
        selectionBar.setVisibility(View.GONE);
    }

    /** Ends the selection in the list that has one (it reports onSelectionCleared), and hides the bar. */
    public void clearSelection() {
        // Found by walking the container's views, since the selecting list may sit in any fragment
        // on screen.
        SongListAdapter adapter = findSelectingAdapter(fragmentContainer);
        if (adapter != null) {
            adapter.clearSelection();
        }
        hideSelectionBar();
    }

    @Override
    public void onSelectionStarted() {
        // Starts from an empty set even if an old selection is still held.
        selectedSongs.clear();
        updateSelectionBar();
    }

    @Override
    public void onSongSelected(SongModel song) {
        selectedSongs.add(song);
        updateSelectionBar();
    }

    @Override
    public void onSongDeselected(SongModel song) {
        // remove(Object) takes out only the first equal entry.
        selectedSongs.remove(song);
        updateSelectionBar();
    }

    @Override
    public void onSelectionCleared() {
        hideSelectionBar();
    }

    // ---- SongListListener ----

    /** Play All: the songs become the queue, from the first. */
    @Override
    public void onPlayAll(ArrayList<SongModel> songs) {
        // Copied, so later queue edits do not change the caller's list.
        playSongs(new ArrayList<>(songs), 0);
    }

    /** Add to Queue: the songs go to the end of the queue. */
    @Override
    public void onAddAllToQueue(ArrayList<SongModel> songs) {
        addToQueue(new ArrayList<>(songs), false);
    }

    // ---- PlayerListener ----

    /** Song menu "Add to Queue". */
    @Override
    public void onAddToQueue(SongModel songModel) {
        ArrayList<SongModel> songs = new ArrayList<>();
        songs.add(songModel);
        addToQueue(songs, false);
    }

    /** After a playlist is created or edited: back to where the creator was opened from. */
    @Override
    public void onPlaylistSaved() {
        // Pops only the creator's entry, returning to the screen beneath it.
        getSupportFragmentManager().popBackStack();
    }

    /** The home buttons call this to open the drawer. */
    @Override
    public void onDrawerOpen() {
        drawerLayout.openDrawer(GravityCompat.START, false);
    }

    /** PlaylistFragment "new playlist". */
    @Override
    public void onNewPlaylist() {
        openScreen(new CreatePlaylistFragment());
    }

    /** The booster's peek play/pause. */
    @Override
    public void onPlayPause() {
        togglePlay();
    }

    /** MainFragment's folder item: the folder list. */
    @Override
    public void onFoldersOpen() {
        openScreen(new FolderListFragment());
    }

    /** PlaylistFragment "recently played". */
    @Override
    public void onRecentlyPlayedOpen() {
        openScreen(SongListFragment.recentlyPlayed());
    }

    /** The booster's peek previous. */
    @Override
    public void onPreviousSong() {
        playPrevious();
    }

    /** Each screen says which drawer item is current and whether the mini player shows. */
    @Override
    public void onScreenShown(int drawerItem, boolean miniPlayerShown) {
        // drawerItem is a menu position, not an id, and must lie inside the drawer menu.
        navigationView.getMenu().getItem(drawerItem).setChecked(true);
        // A booster view made again while a song is loaded: its seek bar spans the song.
        if (playerFragment != null && playerFragment.currentSong != null && MediaPlayerService.mediaPlayer != null) {
            playerFragment.setTotalDuration(MediaPlayerService.mediaPlayer.getDuration());
        }
        miniPlayerAllowed = miniPlayerShown;
        sheetBehaviour.enabled = miniPlayerShown;
        // A selection bar left from the previous screen is dropped when a screen appears.
        hideSelectionBar();
        if (miniPlayerShown && currentSong != null) {
            showPeek();
        } else {
            // Screens without the mini player, or with no song yet, hide the whole sheet and
            // remove the padding.
            hidePeek(this);
        }
    }

    /** PlaylistFragment "favourites". */
    @Override
    public void onFavoritesOpen() {
        openScreen(new SongListFragment2());
    }

    /** The booster's peek next. */
    @Override
    public void onNextSong() {
        playNext();
    }

    @Override
    public void onMute() {
        if (isServiceBound && playerService != null) {
            // Without a bound service, mute does nothing here.
            playerService.pauseMedia();
        }
    }

    /** A song row tapped: the list shown becomes the queue and the song plays. */
    @Override
    public void onSongClicked(SongModel song) {
        ArrayList<SongModel> list = shownListOf(song);
        // Identity again: when the list holds equal songs, the tapped object's position is used,
        // and not finding it falls back to 0.
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == song) {
                index = i;
                break;
            }
        }
        playSongs(list, index);
    }

    @Override
    public void onQueueChanged(ArrayList<SongModel> updatedQueue) {
        currentQueue = new ArrayList<>(updatedQueue);
        // The index follows the current song into the edited queue; a queue without it, or an
        // empty one, gives 0.
        int index = currentSong == null ? -1 : currentQueue.indexOf(currentSong);
        currentIndex = Math.max(index, 0);
        // The edited queue replaces whichever list is in use: the shuffled one while shuffle is
        // on, otherwise the unshuffled one.
        if (preferences.getBoolean("SHUFFLE1", false)) {
            queueManager.saveShuffledList(currentQueue);
        } else {
            queueManager.saveAudioList(currentQueue);
        }
        syncQueue();
    }

    /** Row menu "Remove from Playlist" inside a playlist. */
    @Override
    public void onRemoveFromPlaylist(SongModel song, int playlistId, int position) {
        Fragment fragment = currentFragment();
        // Only a SongListFragment on screen can remove a row; on other screens the call does
        // nothing.
        if (fragment instanceof SongListFragment) {
            ((SongListFragment) fragment).removeFromPlaylist(position);
        }
    }

    /** Row menu "Add to / Remove from Favorite". */
    @Override
    public void onFavoriteToggled(int position, SongModel song) {
        // The saved favourites decide which way the toggle goes.
        if (queueManager.isFavorite(song)) {
            queueManager.removeFavorite(song);
            Toast.makeText(this, "Removed from Favorites", Toast.LENGTH_SHORT).show();
        } else {
            // Read, extended and written back as a whole list.
            ArrayList<SongModel> favorites = queueManager.getFavorites();
            favorites.add(song);
            queueManager.saveFavorites(favorites);
            Toast.makeText(this, "Added to Favorites", Toast.LENGTH_SHORT).show();
        }
        updateToggleButtons();
    }

    /** PlaylistFragment "recently added". */
    @Override
    public void onRecentlyAddedOpen() {
        openScreen(SongListFragment.recentlyAdded());
    }

    @Override
    public void onPlaylistDeleted(PlaylistModel playlist) {
        // Keeps the names the dialogs check against in step with the deletion; remove(Object)
        // drops the first equal name.
        playlistNames.remove(playlist.name);
    }

    /** A playlist row: its songs. */
    @Override
    public void onPlaylistSelected(PlaylistModel playlist) {
        openScreen(SongListFragment.forPlaylist(playlist));
    }

    @Override
    public void onAlbumSelected(AlbumModel album) {
        openScreen(SongListFragment.forAlbum(album));
    }

    @Override
    public void onArtistSelected(ArtistModel artist) {
        ArtistSongsFragment fragment = new ArtistSongsFragment();
        // Both fields get the artist's name and are set before openScreen adds the fragment.
        fragment.artistName = artist.getName();
        fragment.albumFilter = artist.getName();
        openScreen(fragment);
    }

    @Override
    public void onFolderSelected(FolderModel folder) {
        openScreen(SongListFragment.forFolder(folder));
    }

    /** Row menu "Play Next". */
    @Override
    public void onPlayNext(SongModel songModel) {
        ArrayList<SongModel> songs = new ArrayList<>();
        songs.add(songModel);
        addToQueue(songs, true);
    }

    @Override
    public void onQueueCleared() {
        if (isServiceBound && playerService != null) {
            playerService.pauseMedia();
        }
        // Clearing works as an edit to an empty queue: currentIndex becomes 0 and the empty list
        // is saved and synced.
        onQueueChanged(new ArrayList<>());
    }

    /** A favourite was removed from the favourites list. */
    @Override
    public void onFavoriteRemoved(SongModel song) {
        updateToggleButtons();
    }

    @Override
    public void onSongShared(SongModel songModel) {
        ArrayList<SongModel> songs = new ArrayList<>();
        songs.add(songModel);
        AppUtils.shareSongs(this, songs);
    }

    /** Row menu "Add to Playlist". */
    @Override
    public void onAddToPlaylist(SongModel songModel) {
        ArrayList<SongModel> songs = new ArrayList<>();
        songs.add(songModel);
        addToPlaylist(songs);
    }

    /** FolderListFragment's search item: opens its search bar. */
    @Override
    public void onFolderSearchOpen() {
        Fragment fragment = currentFragment();
        if (fragment instanceof FolderListFragment) {
            ((FolderListFragment) fragment).searchView.showSearch();
        }
    }

    /** The booster's music button (storage permission granted): the music library. */
    @Override
    public void onPlayerOpen() {
        openScreen(new MainFragment());
    }

    /** The booster's theme item. */
    @Override
    public void onThemeOpen() {
        // The result comes back to onActivityResult under REQUEST_THEME.
        startActivityForResult(new Intent(this, ThemeActivity.class), REQUEST_THEME);
    }

    @Override
    public void onEditPlaylist(PlaylistModel playlist) {
        CreatePlaylistFragment fragment = new CreatePlaylistFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("selector", 1);
        bundle.putParcelable("Playlist", playlist);
        fragment.setArguments(bundle);
        openScreen(fragment);
    }
}
