package app.art;

import app.http.VideoAPIManager;

/**
 * What VideoAPIManager.AlbumArtFileHandler needs to finish a download: the file to decode, the
 * cache key, the cache and the caller's callback.
 */
public final class AlbumArtLoadTask implements VideoAPIManager.AlbumArtCallback {

    public final String path;
    public final String key;
    public final AlbumArtCache cache;
    public final AlbumArtCache.AlbumArtCallback listener;

    public AlbumArtLoadTask(String path, String key, AlbumArtCache cache, AlbumArtCache.AlbumArtCallback listener) {
        this.path = path;
        this.key = key;
        this.cache = cache;
        this.listener = listener;
    }
}
