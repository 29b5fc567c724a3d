package download;

import java.io.File;
import java.io.FileFilter;

public final class DownloadingTxtFilter3 implements FileFilter {
    @Override
    public final boolean accept(File file) {
        return file.getName().matches("downloading_.*\\.txt");
    }
}
