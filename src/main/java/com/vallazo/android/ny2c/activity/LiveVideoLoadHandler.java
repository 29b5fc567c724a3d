package com.vallazo.android.ny2c.activity;

import app.http.VideoAPIManager;
import app.model.ContentItem;

/**
 * The listener WebviewActivity gives to VideoAPIManager.VideoCategorySingleResponseHandler: a
 * loaded live channel goes to onVideoCategory, a failure is shown as a toast and goes to onError.
 */
public abstract class LiveVideoLoadHandler implements VideoAPIManager.VideoCategorySingleListener {

    public final WebviewActivity.UrlOverrideWebViewClient parent;

    public LiveVideoLoadHandler(WebviewActivity.UrlOverrideWebViewClient parent) {
        this.parent = parent;
    }

    public final void loadLiveVideo(ContentItem channel) {
        onVideoCategory(channel);
    }

    /**
     * A null error means the request failed, a non-null one that the body did not parse.
     */
    public final void loadLiveVideo(Error error) {
        if (error == null) {
            error = new Error("request failed");
        }
        parent.webviewActivity.runOnUiThread(new LiveVideoLoadFailedRunnable(this, error));
        onError(error);
    }
}
