/*
 * Formats epoch milliseconds with a given SimpleDateFormat pattern and the default locale,
 * building a new formatter on each call.
 */
package com.cy.obdproject.tools;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * @description 时间工具类
 */
public class DateUtils {

    /**
     * 格式化时间(带时间格式)
     */
    public static String formatDate(long date, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return dateFormat.format(date);
    }

}
