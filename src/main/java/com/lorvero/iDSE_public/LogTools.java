/*
 * Writes an exception's message and then its full stack trace to a daily file in the error log
 * directory, which InitClass prunes after three days.
 */
package com.lorvero.iDSE_public;

import android.util.Log;

import com.cy.obdproject.tools.FileUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogTools {
    /**
     * 将错误信息存入到txt文件
     */
    public static void errLog(Exception ex) {
        ex.printStackTrace();
        String filePath = InitClass.pathCuowu;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        long currentTime = System.currentTimeMillis();
        String date = sdf.format(new Date(currentTime));
        // One file per day, named yyyyMMdd followed by log.txt, so every entry from the same day
        // is appended to it.
        String fileName = date + "log.txt";
        FileUtils.writeTxtToFile(ex.getMessage(), filePath, fileName);
        try {
            StringWriter stringWriter = new StringWriter();
            ex.printStackTrace(new PrintWriter(stringWriter));

            String errTxt = stringWriter.toString();
            FileUtils.writeTxtToFile(errTxt, filePath, fileName);

            Log.i("cyf", "LogTools 错误提示：" + "\n" + errTxt);
        } catch (Exception e) {
            errLog(e);
        }

    }
}
