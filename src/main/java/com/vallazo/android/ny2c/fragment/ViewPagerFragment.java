/*
 * Shows the application's slider gallery as a swipeable, self-advancing image pager with a circle
 * indicator and a caption naming the current item. loadData fills items from the gallery's
 * subCategories, installs an ImageSlideAdapter, binds the indicator, sets the caption and starts a
 * SlideNextTask. That task sleeps 8 seconds at a time in the background and publishes progress, so
 * the UI thread moves to the next page, wrapping to the first. The userTouching flag is shared by
 * the touch listener and the task: a drag stops the task's loop and holds advancing back. onPause
 * cancels the task and onResume starts a fresh one.
 */
package com.vallazo.android.ny2c.fragment;

import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.adapters.ImageSlideAdapter;
import app.model.ContentItem;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.util.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;

public class ViewPagerFragment extends Fragment {

    public final class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        }

        @Override
        public final void onPageScrollStateChanged(final int scrollState) {
            // Acting only once the scroll is idle means getCurrentItem already points at the page
            // the user landed on; the items check skips the work until loadData has filled the
            // list.
            if ((scrollState == ViewPager.SCROLL_STATE_IDLE) && (ViewPagerFragment.this.items != null)) {
                String imageNameString = "";
                imageNameString += items.get(viewPager.getCurrentItem()).name;
                imageName.setText(Html.fromHtml(imageNameString).toString());
                resizeViewPager(ViewPagerFragment.this);
            }
        }

        @Override
        public final void onPageSelected(final int selectedPage) {
        }
    }

    public final class SlideNextTask extends AsyncTask<Void, Void, Void> {
        /**
         * Runs on the UI thread for each publishProgress. With 4 items the index goes 0, 1, 2, 3
         * and back to 0, and nothing moves while the user is touching.
         */
        public final void onProgressUpdate(final Void[] values) {
            if (!ViewPagerFragment.this.userTouching && ViewPagerFragment.this.items != null) {
                if (viewPager.getCurrentItem() == ViewPagerFragment.this.items.size() - 1) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
                super.onProgressUpdate(values);
            }
        }

        public final Void doInBackground(final Void... params) {
            Log.i("ViewPagerFragment", "SlideNextAsyncTask doInBackground");
            // The loop ends once a drag sets userTouching or the task is cancelled, and releasing
            // the touch does not restart it; only a new task from onResume or loadData does.
            while (!userTouching && !isCancelled()) {
                try {
                    Thread.sleep((long) 8000);
                    // publishProgress sends nothing once the task is cancelled.
                    super.publishProgress();
                } catch (InterruptedException e) {
                    Log.e("ViewPagerFragment", "SlideNextAsyncTask doInBackground InterruptedException");
                }
            }
            return null;
        }
    }

    public CirclePageIndicator indicator;

    /********
     * Class Variables
     ********/

    public SlideNextTask slideTask;

    public TextView imageName; // Stores image name

    public ArrayList<ContentItem> items = null; // Stores list of slide items
    public boolean userTouching = false; // For auto-slide function
    public ViewPager viewPager;
    public FragmentActivity activity;

    public static void resizeViewPager(ViewPagerFragment thisFragment) {
        // The cast requires the pager's parent to be a RelativeLayout; the width used is the
        // default display's, not the parent's.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) thisFragment.viewPager.getLayoutParams();
        Display display = (thisFragment.activity.getWindowManager()).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        float pictureRatio;

        int aspectHeight = 9;
        // Height is width times 9 divided by 25 in landscape, or by 18 in portrait, in integer
        // arithmetic. A portrait screen 1080 wide gives 9720 / 18 = 540, and a landscape screen
        // 1920 wide gives 17280 / 25 = 691.
        if (width > height) {
            pictureRatio = (width * aspectHeight) / 25;
        } else {
            pictureRatio = (width * aspectHeight) / 18;
        }
        // Params are only set when the height differs, because setLayoutParams leads to another
        // layout pass and the global layout listener calls this again; once the height matches,
        // the cycle stops.
        if (pictureRatio != thisFragment.viewPager.getHeight()) {
            rlp.width = width;
            rlp.height = (int) pictureRatio;
            thisFragment.viewPager.setLayoutParams(rlp);
        }
    }


    /* Loads the slide items from the application's channel and starts auto-sliding. */
    public final void loadData() {
        if (items == null || items.size() == 0) {
            Log.i("ViewPagerFragment", "loadData");
            KatapyChannelApplication channelApp = KatapyChannelApplication.getInstance	(getContext());
            ContentItem sliderGallery = channelApp.sliderGallery;
            if (sliderGallery != null && (sliderGallery.subCategories != null)) {
                  // The array is copied into a new list. With no gallery or no subCategories,
                  // nothing is set up here and no task is started.
                  items  = new ArrayList<>(Arrays.asList(sliderGallery.subCategories));
                Log.i("ViewPagerFragment", "loadData size = " + items.size());
            } else {
                return;
            }

            // Create image adapter
            if (items != null && items.size() != 0) {
                // The adapter is built from the whole gallery item, not from items. When loadData
                // is called from onResume on the UI thread, runOnUiThread runs this immediately,
                // before the indicator is bound.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                            viewPager.setAdapter(new ImageSlideAdapter(activity, sliderGallery));
                        }
                    });

                indicator.setViewPager(viewPager);
                String imageNameString = "";
                imageNameString += items.get(viewPager.getCurrentItem()).name;
                imageName.setText(Html.fromHtml(imageNameString).toString());

                // A task onResume started before the slides came gives way, so one task slides.
                if (slideTask != null) slideTask.cancel(true);
                slideTask = new SlideNextTask(); // For auto-slide
                slideTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

      }
    }


    public ViewPagerFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Log.i("ViewPagerFragment", "onCreateView");

        View view = inflater.inflate(R.layout.fragment_viewpager,container,false);

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        imageName = (TextView) view.findViewById(R.id.img_name);

            // Runs on every layout pass, so a size or orientation change recalculates the height;
            // the guard in resizeViewPager stops this from looping.
            viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    resizeViewPager(ViewPagerFragment.this);
                }
            });

        indicator.setOnPageChangeListener(new PageChangeListener());
        viewPager.setOnPageChangeListener(new PageChangeListener());
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View paramView,
                                   MotionEvent paramMotionEvent) {
                // Keeps parent views from intercepting the gesture, so horizontal swipes stay with
                // the pager.
                paramView.getParent().requestDisallowInterceptTouchEvent(true);
                switch (paramMotionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (items == null || items.size() == 0) {
                            return false;
                        } else {
                            // Lifting the finger lets onProgressUpdate advance again, but a task
                            // whose loop has already ended stays finished.
                            userTouching = false;
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // A move while a task exists marks the user as touching, ending the
                        // background loop after its current sleep.
                        if (slideTask != null && !userTouching) {
                            userTouching = true;
                        }
                        break;

                    default:
                        break;
                }
                // Returning false leaves the touch to the ViewPager, so swiping still works.
                return false;
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Interrupting the sleep stops auto-sliding while the fragment is paused.
        if (slideTask != null) {
            slideTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("ViewPagerFragment", "onResume");

        if (items == null || items.size() == 0) {
            loadData();
        }
        // The task loadData started is cancelled first, so only one task slides the pager.
        // An AsyncTask instance can run only once, so each call needs a fresh task.
        if (slideTask != null) slideTask.cancel(true);
        slideTask = new SlideNextTask(); // For auto-slide
        slideTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Log.i("ViewPagerFragment", "onCreate");
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }
}
