/*
 * Builds a list of gallery rows, each a title plus a frame inside a horizontal scroll view holding
 * one wide image. When the item has a thumbnail URL, the title is hidden and the frame is shown.
 * Glide then loads the image into a BitmapTarget that sizes the frame from the screen and the
 * bitmap's aspect ratio. Without a URL, only the title shows. indexOfItem lets callers find a
 * row's position by item id.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.model.ContentItem;

import com.bumptech.glide.Glide;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.view.HorizontalScrollViewCustom;

import image.BitmapTarget;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;

public final class GalleriesRowAdapter extends ArrayAdapter<ContentItem> {
    public ArrayList<ContentItem> items = new ArrayList<>();
    public Context context;
    public int layoutId = R.layout.row_gallery;
    public Resources resources;

    public GalleriesRowAdapter(FragmentActivity context, ArrayList<ContentItem> galleryRows, Resources resources) {
        super(context, R.layout.row_gallery, galleryRows);
        this.context = context;
        this.items = galleryRows;
        this.resources = resources;
        Log.i("GalleriesRowViewAdap", "data length " + galleryRows.size());
    }

    @Override
    public final View getView(final int itemPosition, View convertedView, ViewGroup parent) {

        final GalleryRowViewHolder holder;

        if (convertedView == null) {

            convertedView = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);

            holder = new GalleryRowViewHolder();

            holder.titleView = convertedView.findViewById(R.id.text_row_title);
            holder.imageView = convertedView.findViewById(R.id.row_image);
            holder.scrollView = convertedView.findViewById(R.id.scroll_view);
            holder.frameView = convertedView.findViewById(R.id.thumbnail_frame);

            convertedView.setTag(holder);

        } else {
            holder = (GalleryRowViewHolder) convertedView.getTag();
        }

        final ContentItem item = items.get(itemPosition);

        // A null name clears the title so a recycled row does not keep the previous item's text.
        // Other names are upper-cased before HTML entities are decoded.
        String name = item.name;
        if (name != null) {
            name = name.toUpperCase();
            name = Html.fromHtml(name).toString();
            holder.titleView.setText(name);
        }else {
            holder.titleView.setText("");
        }

        String imageThumbnail = item.imageThumb;
        if ((imageThumbnail != null)&&(!imageThumbnail.equals(""))) {

            holder.titleView.setVisibility(View.GONE);
            holder.frameView.setVisibility(View.VISIBLE);

            holder.scrollView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
            holder.scrollView.setPadding(10, 10, 10, 10);

            // load bitmap from internet
            String url = Html.fromHtml(item.imageThumb).toString();

            Glide.with(getContext())
                    .asBitmap()
                    .load(url)
                    .into(new BitmapTarget(0) {
                        @Override
                        public final void onResourceReady(Object loadedResource) {
                            Bitmap b = (Bitmap) loadedResource;
                            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                            // The frame is as wide as the screen's longer side, so the image spans
                            // the same width in either orientation, and its height keeps the
                            // bitmap's aspect ratio. On a 1080×2340 screen with a 1280×720 bitmap,
                            // width is 2340 and height is 2340*720/1280 = 1316.
                            int screenWidth = displayMetrics.widthPixels;
                            int screenHeight = displayMetrics.heightPixels;
                            int width;
                            if (screenHeight > screenWidth) {
                                width = screenHeight;
                            } else {
                                width = screenWidth;
                            }
                            // Multiplying before dividing keeps the integer result from losing the
                            // fraction of the aspect ratio.
                            int height = (width * b.getHeight()) / b.getWidth();
                            holder.frameView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                            holder.imageView.setImageBitmap(b);

                        }
                    });
        } else {
            // The frame is hidden and the title shown when the thumbnail is null or empty.
            holder.titleView.setVisibility(View.VISIBLE);
            holder.frameView.setVisibility(View.GONE);
        }
        return convertedView;
    }

    /**
     * Linear search by id. It returns the index of the first item whose id equals the given
     * item's, or -1 when none matches or the list is empty. The given item must not be null.
     */
    public final int indexOfItem(ContentItem item) {
        for (int i = 0; i < items.size(); i++) {
            ContentItem listedItem = items.get(i);
            if (item.id == listedItem.id) {
                return i;
            }
        }
        return -1;
    }

    public static final class GalleryRowViewHolder {
        public TextView titleView;
        public ImageView imageView;
        public HorizontalScrollViewCustom scrollView;
        public FrameLayout frameView;
    }
}
