/*
 * Shows the details of one video passed in through the launching Intent, and opens the player when
 * its thumbnail frame is tapped. onCreate reads the "video" and "gallery" Parcelable extras and
 * sets up the toolbar with a share link. It then fills the title, duration and description texts,
 * sizes the thumbnail area to a 16:9 box across the screen width, and loads the poster image with
 * Glide. The same two extras are passed on to VideoPlayerActivity, whose info button reopens this
 * screen with them.
 */
package com.vallazo.android.ny2c.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.listeners.BaseActivity;
import app.model.ContentItem;
import app.model.VideoItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallazo.android.ny2c.R;

import image.BitmapTarget;

public class VideoInfoActivity extends BaseActivity {

    private static final String TAG = "VideoInfoActivity";

    /**
     * Holds the video read in onCreate, and stays null until then.
     */
    public VideoItem video = null;

    @BindView(R.id.thumbnailImage)
    public ImageView _imagethumb;

    @BindView(R.id.videoPreviewPlayButton)
    public ImageView _videoPreviewPlayButton;

    @BindView(R.id.thumbnailFrame)
    public FrameLayout _thumbFrame;

    @BindView(R.id.thumbnailTitle)
    public TextView _thumbnailTitle;

    @BindView(R.id.thumbnailSubtitle)
    public TextView _thumbnailSubtitle;

    @BindView(R.id.thumbnailDesc)
    public TextView _thumbnailDesc;

    @BindView(R.id.toolbar)
    public Toolbar _toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_videoinfo);
        // Binding must come after setContentView, because the bound views are looked up in the
        // layout it inflates. The @BindView fields are null before this call.
        ButterKnife.bind(this);

        // Both extras are required here, since the extras Bundle and the video are dereferenced
        // without a check. The gallery is only carried along to the player.
        VideoItem selectedVideo = (VideoItem) getIntent().getExtras().getParcelable("video");
        final Parcelable galleryParcel = getIntent().getExtras().getParcelable("gallery");
        final ContentItem selectedGallery = (ContentItem) galleryParcel;
        video = selectedVideo;

        String actionURL = null;
        // A video with id 10000 gets no share URL (null). Any other video uses its own share link,
        // and an empty link is replaced by the episode URL resource with the id appended, so id 42
        // becomes that string followed by "42".
        if (selectedVideo.id != 10000) {
            actionURL = selectedVideo.share;
            if ("".equals(actionURL)) {
                actionURL = getResources().getString(R.string.share_url_episode) + selectedVideo.id;
            }
        }
        setupToolbar(_toolbar, true, actionURL);

        // Title and description may contain HTML. Html.fromHtml parses it, and toString keeps only
        // the plain text, dropping tags and styling.
        Spanned spanned = Html.fromHtml(selectedVideo.title);
        String displayname = spanned.toString();
        _thumbnailTitle.setText(displayname);
        _thumbnailSubtitle.setText(selectedVideo.duration);
        spanned = Html.fromHtml(selectedVideo.description);
        displayname = spanned.toString();
        _thumbnailDesc.setText(displayname);

        // Held in an effectively final local so the anonymous click listener can capture it.
        final Parcelable videoParcel = selectedVideo;
        _thumbFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "Thumbnail clicked");
                Intent myIntent = new Intent(VideoInfoActivity.this, VideoPlayerActivity.class);
                myIntent.putExtra("gallery", selectedGallery);
                myIntent.putExtra("video",videoParcel);
                VideoInfoActivity.this.startActivity(myIntent);
            }
        });

        Display display = getWindowManager().getDefaultDisplay();
        // The frame gets a 16:9 minimum height from the usable width. A 1080 px display with 16 px
        // padding on each side is 1048 px wide, giving 1048 * 9 / 16 = 589 px tall, because
        // integer division drops the .5.
        int flWidth = display.getWidth() - _thumbFrame.getPaddingLeft() - _thumbFrame.getPaddingRight();
        int flHeight = flWidth * 9 / 16;
        _thumbFrame.setMinimumHeight(flHeight);
        // The image and play button get the same minimum height, so both fill the whole frame
        // height.
        _imagethumb.setMinimumHeight(flHeight);
        _videoPreviewPlayButton.setMinimumHeight(flHeight);

        // Glide decodes the poster as a Bitmap in the background. The override receives it as an
        // Object, so it is cast before being shown in the thumbnail.
        com.bumptech.glide.Glide.with(this).asBitmap().load(selectedVideo.poster).into(
                new BitmapTarget(0){
                    @Override
                    public void onResourceReady(Object obj){
                        Bitmap bitmap = (Bitmap) obj;
                        _imagethumb.setImageBitmap(bitmap) ;
                    }
                });
    }
}
