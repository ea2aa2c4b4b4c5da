/*
 * Unpacks a zip into a directory and packs a file or folder tree into a zip. Extraction resolves
 * each entry against the canonical target and writes only entries that land inside it. Packing
 * walks the tree recursively. Both directions stream bytes through copy, which leaves closing the
 * streams to its callers.
 */
package com.cy.obdproject.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 压缩与解压
 */
public class ZipUtils {

    /**
     * 把 zipFile 解压到 outDir，不写出 outDir 之外的条目
     */
    public static void UnZipFolder(String zipFile, String outDir) throws Exception {
        File base = new File(outDir).getCanonicalFile();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(base, entry.getName()).getCanonicalFile();
                // An entry such as "../x" resolves outside base and is skipped, and so is one that
                // resolves to base itself.
                if (!out.getPath().startsWith(base.getPath() + File.separator)) continue;
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created here in case the archive has no directory entry for
                // them; an existing file is overwritten.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(in, os);
                }
            }
        }
    }

    /**
     * 把文件或文件夹 srcPath 压缩为 zipPath
     */
    public static void ZipFolder(String srcPath, String zipPath) throws Exception {
        File src = new File(srcPath);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            // Entry names start with src's own name, so folder "logs" yields "logs/", "logs/a.txt"
            // and so on.
            zip(src, src.getName(), out);
        }
    }

    private static void zip(File file, String name, ZipOutputStream out) throws Exception {
        if (file.isDirectory()) {
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) zip(f, name + "/" + f.getName(), out);
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            copy(in, out);
        }
        out.closeEntry();
    }

    /**
     * Reads until -1, which for a ZipInputStream is the end of the current entry. The streams are
     * not closed here, so the unzip loop can move on to the next entry.
     */
    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) out.write(buf, 0, len);
    }
}
