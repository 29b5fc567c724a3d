/*
 * A file filter that accepts a file when its absolute path fully matches either of two regular
 * expressions.
 */
package download;

import java.io.File;
import java.io.FileFilter;

public final class AbsolutePathFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        return file.getAbsolutePath().matches("") ||
                file.getAbsolutePath().matches("");
    }
}
