package app.listeners;

import android.util.Log;

import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import java.util.ArrayList;

import app.http.VideoAPIManager;
import app.model.ContentItem;

/**
 * Channel list load: the rows of the browse feed become the application's channel list, which
 * ChannelActivity shows.
 */
public final class ChannelListLoadCallback implements VideoAPIManager.CategoryListener {
    public final KatapyChannelApplication app;

    public ChannelListLoadCallback(KatapyChannelApplication app) {
        this.app = app;
    }

    @Override
    public void onCategories(ArrayList<ContentItem> categoryArray) {
        Log.i("MainActivity", "loadChannelList, onSuccess");
        app.setChannelList(categoryArray);
    }

    @Override
    public void onError(Error error) {
        Log.e("MainActivity", "loadChannelList, onError");
    }
}
