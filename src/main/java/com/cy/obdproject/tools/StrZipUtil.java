/*
 * Converts strings to and from a compressed text form. compress GZIPs the UTF-8 bytes and
 * Base64-encodes them, while uncompress Base64-decodes, gunzips and rebuilds the UTF-8 string. The
 * two methods are inverses, and both turn null or empty input into an empty string.
 */
package com.cy.obdproject.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

/**
 * 压缩解析工具
 *
 */
public class StrZipUtil {

    /**
     * 压缩字符串
     *
     * @param origin 压缩字符串
     * @return 压缩后的字符串
     * @throws IOException
     */
    public static String compress(String origin) throws IOException {
        if (origin == null || origin.length() == 0) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        try {
            gzip.write(origin.getBytes("UTF-8"));
            gzip.flush();
        } finally {
            // Closing the GZIP stream writes its trailer, so the bytes must be read from out only
            // after this.
            gzip.close();
        }
        byte[] temp = out.toByteArray();
        out.close();
        return new BASE64Encoder().encode(temp);
    }

    /***
     *
     * uncompress base64压缩字符串
     *
     * @param zipStr 压缩字符串
     * @return 解析压缩后的字符串
     * @throws IOException
     */
    public static String uncompress(String zipStr) throws IOException {
        if (zipStr == null || zipStr.length() == 0) {
            return "";
        }
        byte[] bytes = new BASE64Decoder().decodeBuffer(zipStr);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        GZIPInputStream gunzip = new GZIPInputStream(in);
        try {
            byte[] buffer = new byte[256];
            int n;
            // read returns -1 at the end of the decompressed data; the 256-byte buffer only limits
            // each chunk.
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            gunzip.close();
        }
        in.close();
        out.close();
        // Decoding runs only after every chunk is collected, so a multi-byte character split
        // across two reads is joined back correctly.
        return out.toString("UTF-8");
    }

}
