package com.vallazo.android.ny2c.activity;

import app.http.VideoAPIManager;
import app.model.VideoItem;

/**
 * The listener WebviewActivity gives to VideoAPIManager.VideoSingleResponseHandler: a loaded video
 * goes to onVideo, a failure is shown as a toast and goes to onError.
 */
public abstract class VideoLoadHandler implements VideoAPIManager.VideoSingleListener {

    public final WebviewActivity.UrlOverrideWebViewClient parent;

    public VideoLoadHandler(WebviewActivity.UrlOverrideWebViewClient parent) {
        this.parent = parent;
    }

    public final void loadVideo(VideoItem video) {
        onVideo(video);
    }

    /**
     * A null error means the request failed, a non-null one that the body did not parse.
     */
    public final void loadVideo(Error error) {
        if (error == null) {
            error = new Error("request failed");
        }
        parent.webviewActivity.runOnUiThread(new VideoLoadFailedRunnable(this, error));
        onError(error);
    }
}
