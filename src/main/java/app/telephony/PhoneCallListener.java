/*
 * Pauses MediaPlayerService playback when a phone call rings or is answered, and resumes it when
 * the call ends. Ringing or off-hook pauses only if the shared static media player exists and is
 * playing, and then sets service.pausedByCall. The idle state resumes only when that flag is set,
 * so playback the user had already paused stays paused.
 */
package app.telephony;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import app.ui.PlayerState;

import comm.vlmbost.volumebooster.service.MediaPlayerService;

public class PhoneCallListener extends PhoneStateListener {
    public final MediaPlayerService service;

    public PhoneCallListener(MediaPlayerService service) {
        super();
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (MediaPlayerService.mediaPlayer != null && MediaPlayerService.mediaPlayer.isPlaying()) {
                    Log.e("call", "pause");
                    service.pauseMedia();
                    service.pausedByCall = true;
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                if (MediaPlayerService.mediaPlayer != null && service.pausedByCall) {
                    Log.e("call", "play");
                    service.pausedByCall= false;
                    // The flag is cleared before the seek, so a second idle event does nothing.
                    // Playback restarts from service.resumePosition rather than from wherever the
                    // player stands.
                    MediaPlayerService.mediaPlayer.seekTo(service.resumePosition);
                    MediaPlayerService.mediaPlayer.start();
                    service.updatePlaybackStatus(PlayerState.PLAYING);
                }
                break;
        }
    }
}
