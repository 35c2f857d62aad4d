/*
 * Plays audio as a started or bound service. onStartCommand either runs a notification action or
 * loads the saved queue and plays it. playCurrent is the one path that starts a song: it saves the
 * index and song, resets the shared static MediaPlayer, prepares it synchronously, starts it and
 * sends the broadcast. A song's end comes back through onCompletion. updatePlaybackStatus rebuilds
 * the notification on every change and keeps the service in the foreground only while music plays.
 * The call listener and the receiver registered in onCreate are removed again in onDestroy.
 */
package comm.vlmbost.volumebooster.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.library.fragment.SongListFragment;
import app.telephony.PhoneCallListener;
import app.ui.PlayerState;
import app.ui.SongPreferences;

import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.activity.MainActivity;
import comm.vlmbost.volumebooster.model.SongModel;

import java.util.ArrayList;

/**
 * Plays the queue saved in SongPreferences with android.media.MediaPlayer. In shuffle mode
 * ("SHUFFLE1") the queue is the saved shuffled list, otherwise the saved audio list; the index is
 * the saved audio index. The "PlayNewAudio" broadcast plays the saved index again. Every song
 * change and play/pause is announced with the ACTION_PLAYER_UPDATE broadcast for the UI.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnCompletionListener {

    /**
     * Intents sent with the last three actions come back through onStartCommand from the
     * notification buttons; the first two are broadcasts.
     */
    public static final String ACTION_PLAY_NEW_AUDIO = "comm.vlmbost.volumebooster.PlayNewAudio";
    public static final String ACTION_PLAYER_UPDATE = "comm.vlmbost.volumebooster.PlayerUpdate";
    public static final String ACTION_PLAY_PAUSE = "comm.vlmbost.volumebooster.ACTION_PLAY_PAUSE";
    public static final String ACTION_NEXT = "comm.vlmbost.volumebooster.ACTION_NEXT";
    public static final String ACTION_PREVIOUS = "comm.vlmbost.volumebooster.ACTION_PREVIOUS";
    public static final String CHANNEL_ID = "music_playback";
    public static final int NOTIFICATION_ID = 101;

    /** The one player; MainActivity.currentPlayer reads it. */
    public static MediaPlayer mediaPlayer;

    public final IBinder binder = new LocalBinder();
    public SongPreferences storage;
    public SharedPreferences preferences;
    public ArrayList<SongModel> audioList = new ArrayList<>();
    /**
     * -1 means no song is chosen; playCurrent plays nothing until a valid index is set.
     */
    public int audioIndex = -1;
    /**
     * Stays null until a song is set; while null, no notification is built.
     */
    public SongModel activeAudio;
    /** Where a pause stopped, in ms; a resume seeks here. */
    public int resumePosition;
    /** True only while a call made the pause (PhoneCallListener). */
    public boolean pausedByCall = false;
    /**
     * Gets this service so it can pause and resume it; onDestroy unregisters it with LISTEN_NONE.
     */
    public PhoneCallListener phoneStateListener;
    public TelephonyManager telephonyManager;

    /**
     * Reads the stored queue again before playing, so the sender must save the list and index
     * before broadcasting.
     */
    public final BroadcastReceiver playNewAudio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadQueue();
            playCurrent();
        }
    };

    /**
     * Gives a client in the same process direct access to this service's public methods.
     */
    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        storage = new SongPreferences(this);
        // The same preferences hold the SHUFFLE1 and REPEAT1 flags that loadQueue and onCompletion
        // read at each use.
        preferences = getSharedPreferences("STORAGE_VOLUME_BOOSTER", Context.MODE_PRIVATE);
        IntentFilter filter = new IntentFilter(ACTION_PLAY_NEW_AUDIO);
        // On TIRAMISU and later the receiver is registered as not exported, so only broadcasts
        // from inside the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(playNewAudio, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(playNewAudio, filter);
        }
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneCallListener(this);
        try {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            // Without READ_PHONE_STATE granted, calls do not pause playback.
            Log.e("MediaPlayerService", "call state: " + e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is handled like a plain start: the saved queue is loaded and played.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_PLAY_PAUSE.equals(action)) {
            playPause();
        } else if (ACTION_NEXT.equals(action)) {
            skipToNext();
        } else if (ACTION_PREVIOUS.equals(action)) {
            skipToPrevious();
        } else {
            loadQueue();
            playCurrent();
        }
        // If the system kills the service it is not recreated; the user has to start playback
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is static, so it is nulled as well; the next playPause then sees no player
        // and reloads the saved queue.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        unregisterReceiver(playNewAudio);
        // true also removes the notification.
        stopForeground(true);
    }

    /** Reads the saved queue (shuffled list in shuffle mode) and the saved index. */
    public void loadQueue() {
        // The saved index points into whichever list is chosen here, so the index only matches the
        // list for the current shuffle setting.
        audioList = preferences.getBoolean("SHUFFLE1", false) ? storage.getShuffledList() : storage.getAudioList();
        audioIndex = storage.getAudioIndex();
    }

    /** Sets the queue from the UI (after a swipe, a drop, an undo or an added song). */
    public void setQueue(ArrayList<SongModel> list, int index) {
        // Copies the list so later edits to the UI's list do not change the queue. An out-of-range
        // index keeps the previous activeAudio, and nothing plays until playCurrent.
        audioList = new ArrayList<>(list);
        audioIndex = index;
        if (index >= 0 && index < audioList.size()) {
            activeAudio = audioList.get(index);
        }
    }

    /** Plays audioList[audioIndex] from the start; an index out of range plays nothing. */
    public void playCurrent() {
        if (audioIndex < 0 || audioIndex >= audioList.size()) {
            return;
        }
        activeAudio = audioList.get(audioIndex);
        // Saved before preparing, so a file that fails to open is still stored as the current
        // song.
        storage.saveAudioIndex(audioIndex);
        storage.saveCurrentSong(activeAudio);
        // The completion listener is attached once, when the player is created, and lasts for the
        // player's life.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
        }
        // reset returns a used player to the idle state, which setDataSource requires.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(activeAudio.getPath());
            // prepare is synchronous, so the main thread waits here until the file is ready.
            mediaPlayer.prepare();
        } catch (Exception e) {
            Log.e("MediaPlayerService", "cannot play " + activeAudio.getPath() + ": " + e.getMessage());
            updatePlaybackStatus(PlayerState.PAUSED);
            return;
        }
        mediaPlayer.start();
        // A new song starts from 0, and any pause a call made no longer applies to it.
        resumePosition = 0;
        pausedByCall = false;
        SongListFragment.recordPlayed(this, activeAudio);
        updatePlaybackStatus(PlayerState.PLAYING);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void playPause() {
        // No player means nothing has played since the service was created or destroyed, so the
        // saved queue is loaded first.
        if (mediaPlayer == null) {
            loadQueue();
            playCurrent();
        } else if (mediaPlayer.isPlaying()) {
            pauseMedia();
        } else {
            resumeMedia();
        }
    }

    public void pauseMedia() {
        // Pausing a player that is not playing does nothing and sends no broadcast.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // Read after pause, so a resume continues from exactly where the sound stopped.
            resumePosition = mediaPlayer.getCurrentPosition();
            updatePlaybackStatus(PlayerState.PAUSED);
        }
    }

    public void resumeMedia() {
        // A resume by the user ends a pause a call made, so the call's end leaves the player alone.
        pausedByCall = false;
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            // After the queue has ended, resumePosition is 0, so a resume plays the last song
            // again from its start.
            mediaPlayer.seekTo(resumePosition);
            mediaPlayer.start();
            updatePlaybackStatus(PlayerState.PLAYING);
        }
    }

    /** Next in the queue; after the last song it starts again at the first. */
    public void skipToNext() {
        if (audioList.isEmpty()) {
            return;
        }
        // With 5 songs, index 4 becomes (4+1)%5 = 0, and an index of -1 becomes 0.
        audioIndex = (audioIndex + 1) % audioList.size();
        playCurrent();
    }

    /** Previous in the queue; before the first song it goes to the last. */
    public void skipToPrevious() {
        if (audioList.isEmpty()) {
            return;
        }
        // With 5 songs, index 0 or -1 becomes 4; otherwise the index goes down by one.
        audioIndex = audioIndex <= 0 ? audioList.size() - 1 : audioIndex - 1;
        playCurrent();
    }

    /**
     * At the end of a song: with repeat ("REPEAT1") on the same song plays again; otherwise the next
     * one plays, and playback stops after the last song of the queue.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Repeat is checked first and wins over advancing. Without it, the next song is the next
        // one in the current list order, shuffled or not.
        if (preferences.getBoolean("REPEAT1", false)) {
            playCurrent();
        } else if (audioIndex + 1 < audioList.size()) {
            audioIndex++;
            playCurrent();
        } else {
            resumePosition = 0;
            updatePlaybackStatus(PlayerState.PAUSED);
        }
    }

    /** Called after a seek from the UI with whether the player was playing. */
    public void updatePlayingState(boolean playing) {
        // Only reports the state; the player itself is not started or paused here.
        updatePlaybackStatus(playing ? PlayerState.PLAYING : PlayerState.PAUSED);
    }

    /** Keeps a seek from the UI as the position a resume goes back to. */
    public void updatePosition(int position) {
        resumePosition = position;
    }

    /** Shows the media notification for the state and tells the UI. */
    public void updatePlaybackStatus(PlayerState state) {
        // The notification needs a song's title and artist, but the UI broadcast is sent either
        // way.
        if (activeAudio != null) {
            buildNotification(state);
        }
        Intent update = new Intent(ACTION_PLAYER_UPDATE);
        // setPackage keeps the broadcast inside this app.
        update.setPackage(getPackageName());
        sendBroadcast(update);
    }

    /**
     * Returns a PendingIntent that starts this service with the action, which onStartCommand then
     * dispatches. Each button passes its own request code.
     */
    public PendingIntent actionIntent(String action, int requestCode) {
        Intent intent = new Intent(this, MediaPlayerService.class);
        intent.setAction(action);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        return PendingIntent.getService(this, requestCode, intent, flags);
    }

    public void buildNotification(PlayerState state) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists changes nothing, so repeating this at every
            // rebuild only has an effect the first time.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.host_channel_name), NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
        }
        Intent open = new Intent(this, MainActivity.class);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        boolean playing = state == PlayerState.PLAYING;
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(activeAudio.getTitle())
                .setContentText(activeAudio.getArtist())
                .setContentIntent(PendingIntent.getActivity(this, 0, open, flags))
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(android.R.drawable.ic_media_previous, getString(R.string.host_previous), actionIntent(ACTION_PREVIOUS, 1))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        getString(R.string.host_play_pause), actionIntent(ACTION_PLAY_PAUSE, 2))
                .addAction(android.R.drawable.ic_media_next, getString(R.string.host_next), actionIntent(ACTION_NEXT, 3))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0, 1, 2))
                .build();
        // The service is in the foreground only while playing. When paused, stopForeground(false)
        // leaves the notification up but lets the service leave the foreground, and notify
        // refreshes it with the paused state.
        if (playing) {
            startForeground(NOTIFICATION_ID, notification);
        } else {
            stopForeground(false);
            manager.notify(NOTIFICATION_ID, notification);
        }
    }
}
