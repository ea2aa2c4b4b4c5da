package com.quatelin.xcfw.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the offline photos.
 */
public class OffLineUtils {

    /**
     * Copies a file into newDirPath (made when absent) as newFileName.
     *
     * @return true when the copy is complete
     */
    public static boolean copyImage(String oldFilePath, String newDirPath, String newFileName) {
        File dir = new File(newDirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(oldFilePath);
             OutputStream out = new FileOutputStream(new File(dir, newFileName))) {
            FileTask.copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
