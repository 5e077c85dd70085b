/*
 * Makes a directory path whether or not mkdirs succeeds, and deletes a file, returning false when
 * nothing was deleted.
 */
package com.jaltafen.nightreading.util;

import java.io.File;

public class FileUtil {

    public static File getDir(String path) {
        File dir = new File(path);
        dir.mkdirs();
        return dir;
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
