/*
 * Writes one bitmap to a file as PNG on a worker thread and tells every registered listener
 * whether the save worked. A missing file or bitmap only logs, with no callback at all. On success
 * the stream is flushed and closed before onSaved is sent.
 */
package app.download;

import util.LogHelper;

import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public final class SaveImageTask extends Thread {
    public interface SaveImageListener {
        void onSaved();

        void onSaveFailed();
    }

    public File file = null;
    public Bitmap bitmap = null;
    /**
     * Raw set meant to hold SaveImageListener objects. Callbacks iterate a snapshot and run on
     * this worker thread.
     */
    public final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();

    public void run() {
        // Looper.prepare throws if this thread already has a Looper, so run must execute once per
        // thread.
        Looper.prepare();
        File imageFile = this.file;
        if (imageFile != null && this.bitmap != null) {
            FileOutputStream fileOutputStream = null;
            try {
                // Opening the stream truncates any existing file of that name before the new image
                // is written.
                fileOutputStream = new FileOutputStream(imageFile);
                // PNG is lossless, so Bitmap.compress ignores the quality value 90. A false result
                // (nothing or only part written) is a failure too.
                if (!this.bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream)) {
                    throw new IOException("compress failed");
                }
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e) {
                // Any exception from opening, compressing, flushing or closing ends in
                // onSaveFailed, and onSaved is never called. The stream is closed either way.
                try {
                    if (fileOutputStream != null) fileOutputStream.close();
                } catch (IOException ignored) {
                }
                // this.file is known to be non-null here, from the check at the top of run.
                Log.e("SaveImageTask", LogHelper.builder("Unable to save image ").append(this.file.getPath()).toString());
                Iterator it = this.listeners.iterator();
                while (it.hasNext()) {
                    ((SaveImageListener) it.next()).onSaveFailed();
                }
                return;
            }
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((SaveImageListener) it.next()).onSaved();
            }
        } else {
            Log.e("SaveImageTask", "run, no file or bitmap");
        }
    }

    public SaveImageTask(File file, Bitmap bitmap) {
        this.file = file;
        this.bitmap = bitmap;
    }
}
