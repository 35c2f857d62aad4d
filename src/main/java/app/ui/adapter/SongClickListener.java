/*
 * Handles a tap on a CurrentSongAdapter queue row. Tapping any row but the current one saves its
 * index, then starts and binds MediaPlayerService if no service is bound yet, or otherwise
 * broadcasts ACTION_PLAY_NEW_AUDIO.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;

import app.ui.SafeClickListener;

import comm.vlmbost.volumebooster.App;
import comm.vlmbost.volumebooster.activity.MainActivity;
import comm.vlmbost.volumebooster.service.MediaPlayerService;

public class SongClickListener extends SafeClickListener {
    public final CurrentSongAdapter owner;
    public final int position;

    public SongClickListener(CurrentSongAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onSafeClick(View v) {
        if (position != owner.currentPosition) {

            // The adapter's listener must be a MainActivity; any other listener type makes this
            // cast throw ClassCastException.
            MainActivity activity = (MainActivity) owner.listener;
            // The index is saved before either branch runs, so it is stored whichever way playback
            // is triggered.
            activity.queueManager.saveAudioIndex(position);
            Log.e("itemClick", "" + position);
            if (!MainActivity.isServiceBound) {
                Log.e("itemClick", "hello 1 ");
                Intent playerIntent = new Intent(activity.getApplicationContext(), MediaPlayerService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.startForegroundService(playerIntent);
                } else {
                    activity.startService(playerIntent);
                }
                // Binds through the application context with the shared App.playerConnection, so
                // the binding does not belong to this activity.
                activity.getApplicationContext().bindService(playerIntent, App.playerConnection, Context.BIND_AUTO_CREATE);
            } else {
                Log.e("itemClick", "hello 2");
                Intent broadcastIntent = new Intent(MediaPlayerService.ACTION_PLAY_NEW_AUDIO);
                activity.sendBroadcast(broadcastIntent);
            }
        }
    }
}
