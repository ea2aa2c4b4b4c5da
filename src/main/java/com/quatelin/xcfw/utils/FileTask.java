/*
 * Runs the copy on a background thread through AsyncTask, so execute must get two paths: the
 * source and the destination folder. doInBackground walks the tree with copyTree, and
 * onPostExecute only logs whether it succeeded.
 */
package com.quatelin.xcfw.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the AR resources: execute(source, destination) copies the source folder's tree (or a single file) into
 * the destination folder.
 */
public class FileTask extends AsyncTask<String, Void, Boolean> {
    private static final String TAG = "FileTask";

    @Override
    protected Boolean doInBackground(String... paths) {
        try {
            File from = new File(paths[0]);
            // A folder's contents go straight into the destination, while a file keeps its name.
            // For example, /a/res holding x.png gives /b/x.png, and the file /a/x.png also gives
            // /b/x.png.
            copyTree(from, from.isDirectory() ? new File(paths[1]) : new File(paths[1], from.getName()));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copy " + paths[0] + " failed", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        Log.d(TAG, "AR resources copied: " + done);
    }

    private static void copyTree(File from, File to) throws IOException {
        if (from.isDirectory()) {
            // Folders are made as needed, and a failure aborts the whole copy with an IOException.
            if (!to.isDirectory() && !to.mkdirs()) {
                throw new IOException("cannot make " + to);
            }
            for (File child : from.listFiles()) {
                copyTree(child, new File(to, child.getName()));
            }
        } else {
            File dir = to.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot make " + dir);
            }
            // FileOutputStream replaces an existing file of the same name, and try-with-resources
            // closes both streams even when the copy fails.
            try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
                copy(in, out);
            }
        }
    }

    /**
     * Also used by OffLineUtils. It copies in 8 KB chunks until end of stream and leaves closing
     * to the caller.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
