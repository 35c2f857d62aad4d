/*
 * The two playback states, PLAYING and PAUSED, passed for example to updatePlaybackStatus.
 */
package app.ui;

public enum PlayerState {
    PLAYING, PAUSED;



}
