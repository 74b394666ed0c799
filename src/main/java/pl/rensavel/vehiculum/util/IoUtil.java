package pl.rensavel.vehiculum.util;

import java.io.File;

public class IoUtil {

    /**
     * Deletes the file at path. A null path, or one with no file behind it, deletes nothing.
     */
    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
