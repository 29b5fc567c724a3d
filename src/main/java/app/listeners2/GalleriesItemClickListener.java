/*
 * Handles taps in the gallery grid by opening the downloads season screen for the tapped item.
 * Only the item's name is passed, under the "gallerycd" extra.
 */
package app.listeners2;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.model.ContentItem;
import com.vallazo.android.ny2c.activity.MyDownloadsSeasonActivity;
import com.vallazo.android.ny2c.fragment.GalleriesGridFragment;

public final class GalleriesItemClickListener implements AdapterView.OnItemClickListener {
    public final GalleriesGridFragment fragment;

    public GalleriesItemClickListener(GalleriesGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter must hold ContentItem objects, because any other item type makes this cast
        // throw ClassCastException.
        ContentItem downloadItem = (ContentItem) parent.getItemAtPosition(position);
        Log.i("GalleriesGridFragment", "onItemClick " + downloadItem.name);

        // The launch context is the fragment's activity field, and the launch itself goes through
        // the fragment.
        Intent downloadSeasonIntent = new Intent(fragment.activity, MyDownloadsSeasonActivity.class);
        downloadSeasonIntent.putExtra("gallerycd", downloadItem.name);

        fragment.startActivity(downloadSeasonIntent);
    }
}
