package app.listener;

/**
 * Receives the knob angle of VolumeController.
 */
public interface ShuffleListener {
    void onAngleChanged(float angle);
}
