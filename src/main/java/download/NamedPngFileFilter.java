/*
 * Accepts only the file named after fileId with an upper-case .PNG extension. For fileId 7 that is
 * 7.PNG; 7.png and 17.PNG are rejected.
 */
package download;

import java.io.File;
import java.io.FileFilter;

public final class NamedPngFileFilter implements FileFilter {

    public final long fileId;

    public NamedPngFileFilter(long fileId) {
        this.fileId = fileId;
    }

    @Override
    public final boolean accept(File file) {
        return file.getName().matches(fileId + "\\.PNG");
    }
}
