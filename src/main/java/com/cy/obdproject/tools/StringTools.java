/*
 * Converts between hex text and bytes, parses limit values, and compares dotted version parts.
 */
package com.cy.obdproject.tools;

import java.util.List;

/**
 * 十六进制文本与字节的转换
 */
public class StringTools {

    public static byte[] hex2byte(String hex) {
        // An odd length drops the last character, so "0A1" gives the single byte 0x0A; a pair that
        // is not hex throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * 大写十六进制
     */
    public static String byte2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff stops negative bytes from being sign-extended, so -1 prints as
            // "FF".
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * 输入值或其上下限的数值, 类型 3 和 12 按十六进制读; 不是数时为 NaN (不在任何范围之外)
     */
    public static double number(String s, String type) {
        try {
            // For type "3", "1A" reads as 26.0. Other types parse as float, so "0.1" widens to a
            // double slightly above 0.1.
            return "3".equals(type) || "12".equals(type) ? (double) Long.parseLong(s, 16) : Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /**
     * 版本号各段 (主版本, 次版本, 十六进制的第三段) 是否不低于 major.minor.patch, 逐段比较
     */
    public static boolean versionAtLeast(List<String> parts, int major, int minor, int patch) {
        int a = Integer.parseInt(parts.get(0));
        if (a != major) return a > major;
        int b = Integer.parseInt(parts.get(1));
        if (b != minor) return b > minor;
        // Parts ["2","3","1A"] against 2.3.25: the first two segments match, and 0x1A = 26 ≥ 25,
        // so the result is true.
        return Integer.parseInt(parts.get(2), 16) >= patch;
    }
}
