/*
 * Maps a picked file's Uri to a filesystem path. File Uris give their path directly, primary
 * external-storage documents get their path rebuilt, and other content Uris go through the media
 * DATA column.
 */
package com.cy.obdproject.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 文件选择器返回的 Uri 转为文件路径
 */
public class UriTool {

    /**
     * @return 文件路径；不是本机存储上的文件时为 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // 外部存储的文档：id 为 "primary:相对路径"
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // The limit of 2 keeps any colons in the path. "primary:Download/a.txt" becomes the
            // external storage directory plus "/Download/a.txt", and other volumes return null.
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 其他内容提供者：媒体库记录的路径
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            }
        }
        return null;
    }
}
