/*
 * Receives the result of a content-length check for one segment and reports it through a local
 * broadcast on the DOWNLOAD_SERVICE action. On success it adds the length to the service's
 * totalBytes, counts one more started download, and sends the length with the segment id. On
 * failure it sends a validation-failed message, marked as out of space when the error says so. The
 * result code goes in EXTRA and the details in EXTRA2 and EXTRA3.
 */
package download;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.download.ContentLengthTask;

import com.vallazo.android.ny2c.services.DownloadService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class DownloadValidationListener implements ContentLengthTask.ContentLengthListener {

    public final ContentLengthTask download;
    public final String segmentId;
    public final DownloadService service;

    public DownloadValidationListener(DownloadService owner, ContentLengthTask lengthTask, String segmentId) {
        service = owner;
        download = lengthTask;
        this.segmentId = segmentId;
    }

    @Override
    public final void onFailure(String errorString) {
        Log.e("DownloadService", "validateDownload, onFailed");

        Context context = service.getApplicationContext();

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);

        Intent intent = new Intent("com.vallazo.android.katapy.DOWNLOAD_SERVICE");
        intent.putExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA", "com.vallazo.android.katapy.action.BROADCAST_DOWNLOAD_VALIDATION_FAILED");
        // Only the exact out-of-space action string adds EXTRA2. Any other error, null included,
        // sends the failure without detail.
        if ("com.vallazo.android.katapy.action.DOWNLOAD_OUT_OF_SPACE".equals(errorString)) {
            intent.putExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA2", "com.vallazo.android.katapy.action.DOWNLOAD_OUT_OF_SPACE");
        }

        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public final void onSuccess() {
        // The service totals are updated before the broadcast, so receivers that read them on this
        // message see the new values.
        long contentLength = download.totalLength;

        service.totalBytes += contentLength;
        Log.i("DownloadService", "validateDownload, onSuccess, totalBytes = " + service.totalBytes);

        service.downloadsStarted++;

        Context context = service.getApplicationContext();

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);

        Intent intent = new Intent("com.vallazo.android.katapy.DOWNLOAD_SERVICE");
        intent.putExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA", "com.vallazo.android.katapy.action.BROADCAST_DOWNLOAD_VALIDATION_SUCCESS");
        // Stored as a long extra, so receivers must read it with getLongExtra.
        intent.putExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA2", contentLength);
        intent.putExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA3", segmentId);

        broadcastManager.sendBroadcast(intent);
    }
}
