/*
 * A pair of start and stop callbacks that implementers must both provide.
 */
package app.listener;

public interface SimpleCallback {
    void onStart();

    void onStop();
}
