/*
 * While the fragment is resumed, it shows the progress of the current download. A background task
 * ticks every 500 ms. On each tick the UI thread reads counters from the DownloadService kept in
 * PlaybackHolder and updates the text and the progress bar. The stopped flag is shared between the
 * fragment and the task: onResume clears it and starts a new task, and onPause sets it and cancels
 * the task.
 */
package com.vallazo.android.ny2c.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import playback.PlaybackHolder;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.services.DownloadService;

public class PendingDownloadsFragment extends Fragment {

    public DisplayDownloadProgressAsyncTask downloadTask;
    public TextView textView;
    public ProgressBar progressBar;
    public boolean stopped = false;

    @Override
    public void onPause() {
        // The flag is set before the cancel so that the loop ends. cancel(true) only interrupts
        // the sleep, and the loop catches that.
        stopped = true;
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.i("PendingDownloadsFrag", "onResume");
        stopped = false;
        // A new task is built on each resume because an AsyncTask instance can be executed only
        // once.
        downloadTask = new DisplayDownloadProgressAsyncTask();
        downloadTask.execute();
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("PendingDownloadsFrag", "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("PendingDownloadsFrag", "onCreateView");
        final View rootView = inflater.inflate(R.layout.fragment_pendingdownloads, container, false);
        textView= (TextView) rootView.findViewById(R.id.text);
        progressBar= (ProgressBar) rootView.findViewById(R.id.progressBar);
        rootView.setOnClickListener(new ProgressClickListener());
        return rootView;
    }

    public final class DisplayDownloadProgressAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            Log.i("PendingDownloadsFrag", "DisplayDownloadProgressAsyncTask, doInBackground");
            // Only the stopped flag ends this loop. An interrupt from cancel is caught, and the
            // flag is checked again.
            while (!stopped) {
                try {
                    Thread.sleep(500);
                    // Sends no values. Calling it only schedules onProgressUpdate on the UI
                    // thread.
                    publishProgress();
                } catch (InterruptedException e) {
                    Log.e("PendingDownloadsFrag", "DisplayDownloadProgressAsyncTask, doInBackground InterruptedException");
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // A tick queued before onPause can still arrive afterwards, so the flag is checked
            // again here.
            if (!stopped) {
                DownloadService downloadService = PlaybackHolder.downloadService;
                if (downloadService != null) {
                    long totalDownloadBytes = downloadService.totalBytes;
                    // A total of zero means there is nothing to show yet, and skipping it also
                    // avoids dividing by zero below.
                    if (totalDownloadBytes != 0) {
                        // Example: seasonsAvailable 2 and downloadsStarted 5 give "Downloading
                        // episode 3 of 5 ...".
                        String textToShow =
                            "Downloading episode " +
                            (downloadService.seasonsAvailable + 1) +
                            " of " + downloadService.downloadsStarted + ' ' +
                            "..."
                            ;
                        textView.setText(textToShow);

                        DownloadService currentService = PlaybackHolder.downloadService;
                        long bytesDownloaded = currentService.bytesDownloaded;
                        // Multiplying before dividing keeps integer precision. Example: 250 bytes
                        // of 1000 gives 25000 / 1000 = 25 percent.
                        int completed = new Long((bytesDownloaded * 100) / totalDownloadBytes).intValue();

                        progressBar.setMax(100);
                        progressBar.setProgress(completed);
                        super.onProgressUpdate(values);
                    }
                }
            }
        }
    }

}
