package download;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.download.AudioDownloadTask;

import com.vallazo.android.ny2c.services.DownloadService;

import java.io.File;
import java.io.IOException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class SegmentDownloadListener implements AudioDownloadTask.AudioDownloadListener {

    public final String segmentUrl;
    public final String seriesId;
    public final String seasonId;
    public final AudioDownloadTask segmentDownload;
    public final File directory;
    public final LocalBroadcastManager broadcastManager;
    public final String downloadKey;

    public final DownloadService service;

    public SegmentDownloadListener(DownloadService owner, String fileUrlString, String seriesId,
                                   String seasonId, AudioDownloadTask downloadTask,
                                   File directory, LocalBroadcastManager broadcastManager, String downloadKey) {
        service = owner;
        segmentUrl = fileUrlString;
        this.seriesId = seriesId;
        this.seasonId = seasonId;
        this.segmentDownload = downloadTask;
        this.directory = directory;
        this.broadcastManager = broadcastManager;
        this.downloadKey = downloadKey;
    }

    /**
     * Called on the download's thread: the end is handed to the main thread, where the counts, the marker files and
     * the messages change in one step, so the screens that read them on a message find them final.
     */
    @Override
    public final void onComplete() {
        new Handler(Looper.getMainLooper()).post(this::complete);
    }

    private void complete() {
        Intent segmentIntent = new Intent("com.vallazo.android.katapy.DOWNLOAD_SERVICE");

        segmentIntent.putExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA", "com.vallazo.android.katapy.action.DOWNLOAD_SUCCESS");
        segmentIntent.putExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA2", segmentUrl);
        // the file written, so the screens can keep it as the track's label
        segmentIntent.putExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA3", new File(segmentDownload.directory, segmentDownload.fileName).getAbsolutePath());

        broadcastManager.sendBroadcast(segmentIntent);

        service.decrementPendingDownload(downloadKey, segmentUrl);

        // create a completion text file in the download location
        // the file name will be based on the segment url
        File seasonDir = service.getSeasonDir(seriesId, seasonId);

        String fileName = segmentUrl.substring(segmentUrl.lastIndexOf("/") + 1)
                .replace("", ".txt")
                .replace("", ".txt")
                .replace("", ".txt")
                .replace("", ".txt");
        File successFile = new File(seasonDir, fileName);

        if (!successFile.exists()) {
            try {
                successFile.createNewFile();
            } catch (IOException e) {
                Log.e("DownloadService", "saveEpisodeSuccessMessage, unable to save file " + successFile.getAbsolutePath());
            }
        }

        // once the key is no longer tracked, mark the season successful unless an error file exists
        if (!service.seasonCounts.containsKey(downloadKey)) {
            File errorSeasonDir = service.getSeasonDir(seriesId, seasonId);
            if (!new File(errorSeasonDir, "error.txt").exists()) {
                File successSeasonDir = service.getSeasonDir(seriesId, seasonId);
                File seasonSuccessFile = new File(successSeasonDir, "success.txt");
                if (!seasonSuccessFile.exists()) {
                    try {
                        seasonSuccessFile.createNewFile();
                    } catch (IOException e) {
                        Log.e("DownloadService", "saveSeasonErrorMessage, unable to save file " + seasonSuccessFile.getAbsolutePath());
                    }
                }
            }
        }
    }

    @Override
    public final void onError(String errorString) {
        new Handler(Looper.getMainLooper()).post(() -> error(errorString));
    }

    private void error(String errorString) {
        Log.e("DownloadService", "download unsuccessful for segment " + segmentUrl + " with message " + errorString);

        // create an error text file in the season directory
        File seasonDir = service.getSeasonDir(seriesId, seasonId);

        File errorFile = new File(seasonDir, "error.txt");

        if (!errorFile.exists()) {
            try {
                errorFile.createNewFile();
            } catch (IOException e) {
                Log.e("DownloadService", "saveSeasonErrorMessage, unable to save file " + errorFile.getAbsolutePath());
            }
        }

        // send back the failed completion message
        Intent returnIntent = new Intent("com.vallazo.android.katapy.DOWNLOAD_SERVICE");
        returnIntent.putExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA", "com.vallazo.android.katapy.action.DOWNLOAD_FAILED");

        // flag the failure as out of space when the content is larger than the free space
        if (segmentDownload.contentLength > 0) {
            long freeSpace = directory.getFreeSpace();
            if (segmentDownload.contentLength > freeSpace) {
                returnIntent.putExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA2", "com.vallazo.android.katapy.action.DOWNLOAD_OUT_OF_SPACE");
            }
        }

        broadcastManager.sendBroadcast(returnIntent);

        service.decrementPendingDownload(downloadKey, segmentUrl);
    }

    @Override
    public final void onProgress(int bytesRead) {
        service.bytesDownloaded += bytesRead;
    }
}
