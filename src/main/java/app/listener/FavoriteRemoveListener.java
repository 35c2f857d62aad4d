package app.listener;

/**
 * Declares no methods, so implementing it only tags a class with this type.
 */
public interface FavoriteRemoveListener {
}
