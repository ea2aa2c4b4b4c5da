/*
 * Reads and writes files in the app's record folder and keeps an event log that is packed into
 * numbered zip archives. Each save*Event method wraps its content in an Event, then in a Record
 * stamped with CommonUtils time and user id, and queues the text on a two-thread pool that appends
 * it to EventRecord.TXT under EVENT_LOCK. generateZipFile finds the first free slot among
 * RecordZip_0 to RecordZip_6, then zips the log into it on the pool and deletes the log. Deletes
 * also take EVENT_LOCK, so they cannot interleave with appends. The writeTxtToFile variants go
 * through the same append routine but serialise on LOG_LOCK.
 */
package com.cy.obdproject.tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.cy.obdproject.app.MyApp;
import com.cy.obdproject.bean.buried.BasicsContent;
import com.cy.obdproject.bean.buried.Event;
import com.cy.obdproject.bean.buried.FlashContent;
import com.cy.obdproject.bean.buried.LocalContent;
import com.cy.obdproject.bean.buried.Record;
import com.cy.obdproject.bean.buried.RoutineDataContent;
import com.cy.obdproject.bean.buried.TouchContent;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import org.json.JSONObject;

/**
 * @description 文件操作公共类
 */
public class FileUtils {

    private static final String TAG = "FileUtil";
    /**
     * Serialises the writeTxtToFile calls only; the event log is guarded by EVENT_LOCK instead.
     */
    private static final Object LOG_LOCK = new Object();
    /**
     * Guards EventRecord.TXT and the zip-then-delete step so that no append lands between them;
     * Java monitors are reentrant, so the nested holds in generateZipFile and deleteFile do not
     * deadlock.
     */
    private static final Object EVENT_LOCK = new Object();
    /**
     * 线程池：写事件记录、打包操作
     */
    private static final ExecutorService FILE_THREAD_POOL = Executors.newFixedThreadPool(2);

    /**
     * 记录文件名称
     */
    private static final String RECORD_FILE_NAME = "EventRecord.TXT";
    /**
     * 压缩包名称
     */
    private static final String RECORD_ZIP_FILE_NAME = "RecordZip_";
    /**
     * 压缩文件后缀
     */
    private static final String ZIP_SUFFIX = ".zip";

    /**
     * Changes the target of writeTxtToFile(Object) for all later calls; the name is relative to
     * the record folder.
     */
    public static void setFileName(String fileName) {
        FileUtils.fileName = fileName;
    }

    private FileUtils() {

    }

    /**
     * Target of writeTxtToFile(Object): the diagnostic report in the record folder, unless
     * setFileName names another file.
     */
    private static String fileName = "DiagnosticReport.TXT";

    /**
     * 读取记录目录下的文件。
     *
     * @param fileName 记录目录下的文件名称
     */
    public static String loadFile(String fileName) {
        // The name is appended directly because getRecordFileFolderPath already ends with a
        // separator.
        File file = new File(getRecordFileFolderPath() + fileName);
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            FileInputStream in = new FileInputStream(file);
            br = new BufferedReader(new InputStreamReader(in));
            String str;
            while ((str = br.readLine()) != null) {
                // readLine strips line terminators, so each line gets "\n" back; CRLF input
                // therefore becomes LF, and a last line without a newline gains one.
                sb.append(str).append("\n");// Have to add break line flag.
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // For a missing or unreadable file this returns the text read so far, possibly empty, and
        // never null.
        return sb.toString();
    }

    /**
     * 读取比较小的文件
     *
     * @param newFile 指定的文件
     * @return 返回读取到的文件
     */
    public static byte[] readFile(File newFile) {
        byte[] bs = null;
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(newFile, "r");
            // The length is cast to int and the whole file is held in memory, so this suits small
            // files only.
            bs = new byte[(int) randomAccessFile.length()];
            randomAccessFile.readFully(bs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(randomAccessFile);
        }
        // This is null if the file could not be opened; if reading fails after the array is
        // allocated, it is a partly filled array.
        return bs;
    }

    /**
     * 读取 S19（Motorola S-record）文件的各行，去掉空行
     *
     * @param file 指定的文件
     * @return 各条记录，读取失败时为已读到的部分
     */
    public static List<String> readFileS19(File file) {
        List<String> lines = new ArrayList<>();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String line;
            while ((line = br.readLine()) != null) {
                // Trimming removes a trailing CR and any spaces, so lines holding only whitespace
                // are dropped as empty.
                line = line.trim();
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(br);
        }
        return lines;
    }

    /**
     * 关闭流
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (null != closeable) {
                closeable.close();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 指定内容到指定文件名称
     *
     * @param strings  内容
     * @param filePath 文件地址
     * @param fileName 文件名称
     */
    public static void writeTxtToFile(String strings, String filePath, String fileName) {
        synchronized (LOG_LOCK) {
            writeFile(strings, filePath, fileName);
        }
    }

    /**
     * 将对象写成json
     */
    public static void writeTxtToFile(Object object) {
        Gson gson = new Gson();
        // The JSON is built before LOG_LOCK is taken, so only the disk write is serialised.
        String jsonStr = gson.toJson(object);
        String filePath = getRecordFileFolderPath();
        synchronized (LOG_LOCK) {
            writeFile(jsonStr, filePath, fileName);
        }
    }

    /**
     * 将对象写成json
     */
    public static void writeTxtToFile(Object object, String name) {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(object);
        String filePath = getRecordFileFolderPath();
        synchronized (LOG_LOCK) {
            writeFile(jsonStr, filePath, name);
        }
    }

    /**
     * 生成文件
     */
    private static void writeFile(String mString, String filePath, String fileName) {
        RandomAccessFile randomAccessFile = null;
        // A null or empty name writes nothing.
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        if (null == fileName) {
            return;
        }
        // This creates one folder level and an empty file first, so the existence check below
        // normally finds the file already there.
        makeFilePath(filePath, fileName);
        String strFilePath = filePath + fileName;
        // Every entry ends with CRLF, so each Record or JSON object takes one line.
        String strContent = mString + "\r\n";
        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                Log.d(TAG, "Create the file:" + strFilePath);
                // 再次对文件做一次创建
                if (!file.getParentFile().mkdirs()) return;
                file.createNewFile();
            }

            // 最多只记录1M的日志，按照平均一个日志600byte计算，能记录1000多条
            if (file.length() >= 1 * 1024 * 1024) {
                return;
            }

            // Mode rwd writes each content update to storage synchronously.
            randomAccessFile = new RandomAccessFile(file, "rwd");
            // 在文件末尾
            randomAccessFile.seek(file.length());
            // getBytes uses the platform default charset.
            randomAccessFile.write(strContent.getBytes());
            Log.d(TAG, "write complete:" + strFilePath);
        } catch (Exception e) {
            // Failures are only printed, so the caller gets no sign that the entry was lost.
            e.printStackTrace();
        } finally {
            closeRandomAccessFile(randomAccessFile);
        }
    }

    /**
     * 删除记录文件
     */
    public static void deleteRecordFile(String fileName) {
        // Takes a name relative to the record folder, whereas deleteFile takes a full path.
        String filePath = getRecordFileFolderPath() + fileName;
        Log.d(TAG, "path == " + filePath);
        synchronized (EVENT_LOCK) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private static void closeRandomAccessFile(RandomAccessFile rdf) {
        try {
            if (rdf != null) {
                rdf.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成文件路径
     *
     * @param strFolder 根路径
     * @param fileName  文件名称
     * @return 生成一个文件
     */
    public static File makeFilePath(String strFolder, String fileName) {
        // mkdir creates only the last folder level, so the parent of strFolder must already exist.
        makeRootDirectory(strFolder);
        File file = null;
        try {
            file = new File(strFolder + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The File is returned whether or not creating it on disk succeeded.
        return file;
    }

    /**
     * 生成文件跟路径
     *
     * @param strFolder 根路径
     */
    public static void makeRootDirectory(String strFolder) {
        try {
            File file = new File(strFolder);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 遍历文件的完整路径，并生成crc的list集合
     *
     * @param fileList 文件的list集合
     * @return crc校验码的list集合
     */
    public static List<String> getCRC32List(List<String> fileList) {
        List<String> fileCRCList = new ArrayList<>();
        for (String path : fileList) {
            File file = new File(path);
            // Missing files are skipped, so the result can be shorter than fileList and its
            // positions then no longer match the input.
            if (!file.exists()) {
                continue;
            }
            long crc;
            CRC32 crc32 = new CRC32();
            crc32.update(readFile(file));
            crc = crc32.getValue();

            // 将crc校验码生成16进制
            String strCrc = Long.toHexString(crc);
            fileCRCList.add(strCrc);
        }

        return fileCRCList;
    }

    private static String getClassName(Context context) {
        String ownerName = context.getClass().getName();
        // Strips the package prefix, so com.cy.obdproject.x.Foo becomes x.Foo; contexts from other
        // packages keep their full name.
        return ownerName.replace("com.cy.obdproject.", "");
    }

    private static String createEventParams(String type, Object data) {
        Event event = new Event(type, data);
        // The log line embeds Event.toString(), so changing that method changes the format of the
        // record file.
        return event.toString();
    }

    /**
     * 记录本地信息事件
     *
     * @param local   本地信息
     * @param phone   手机信息
     */
    public static void saveLocalEvent(LocalContent.Local local, LocalContent.Phone phone) {
        LocalContent localContent = new LocalContent(local, phone);
        saveEventRecord(createEventParams("f_local", localContent));
    }

    /**
     * 记录基础信息事件
     *
     * @param vin 车架号
     * @param o   基础数据
     */
    public static void saveBasicsEvent(String vin, JSONObject o) {
        BasicsContent basicsContent = new BasicsContent(o);
        basicsContent.setVin(vin);
        saveEventRecord(createEventParams("f_basics", basicsContent));
    }

    /**
     * 全局用户轨迹记录（页面点击）
     *
     * @param context 当前页面的上下文
     */
    public static void saveUserTouch(Context context, MotionEvent event) {
        TouchContent touchContent = new TouchContent(getClassName(context), event);
        saveEventRecord(createEventParams("f_user_touch", touchContent));
    }

    /**
     * 记录常规数据事件
     */
    public static void saveRoutineDataEvent(RoutineDataContent routineDataContent) {
        saveEventRecord(createEventParams("f_routine", routineDataContent));
    }

    /**
     * 发生刷写事件
     */
    public static void saveFlashContent(FlashContent flashContent) {
        saveEventRecord(createEventParams("f_flash", flashContent));
    }

    /**
     * 系统事件记录，暂未实现
     */
    public static void saveSystemEvent(Context context, String statusCode) {
    }

    /**
     * 写引擎相关的事件记录
     */
    public static void saveEngineEvent(String eventMessage) {
        // Builds the same Record as saveEventRecord, so engine messages get no type tag of their
        // own.
        Record record = new Record(CommonUtils.getCurrentTime(),
                CommonUtils.getCurrentUserId(),
                eventMessage);
        writeEventToFile(record.toString());
    }

    /**
     * 事件记录：附带当前时间和用户id
     */
    public static void saveEventRecord(String eventMessage) {
        // Time and user id are read on the caller's thread, so the timestamp marks when the event
        // happened, not when the queued write runs.
        Record record = new Record(CommonUtils.getCurrentTime(),
                CommonUtils.getCurrentUserId(),
                eventMessage);
        writeEventToFile(record.toString());
    }

    /**
     * 事件记录文件路径
     */
    private static String getRecordFileFolderPath() {
        // The result always ends with a separator, so callers append file names to it directly.
        return MyApp.getAppFilePath() + File.separator + "record" + File.separator;
    }

    /**
     * 将事件记录写入文件
     *
     * @param record 要写入的字符串，没有格式，需要自己预先格式化
     */
    private static void writeEventToFile(String record) {
        // The folder is resolved before queuing, but the write runs later on the pool, so this
        // method returns before the entry is on disk.
        final String folderPath = getRecordFileFolderPath();
        FILE_THREAD_POOL.execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "runnable thread id:---" + Thread.currentThread().getId());
                synchronized (EVENT_LOCK) {
                    writeFile(record, folderPath, RECORD_FILE_NAME);
                }
            }
        });
    }

    /**
     * 生成zip包，最多7个
     *
     * @return 返回压缩文件路径
     */
    public static List<String> generateZipFile() {
        synchronized (EVENT_LOCK) {
            //步骤一：创建最大的压缩文件组
            List<String> arrays = new ArrayList<>();
            String folderPath = getRecordFileFolderPath();
            boolean isMax = true;
            // Scans slots 0 to 6 and stops at the first missing archive. For example, if
            // RecordZip_0.zip and RecordZip_1.zip exist, arrays ends with RecordZip_2.zip, the
            // slot to fill. If all seven exist, isMax stays true and nothing is packed.
            for (int i = 0; i < 7; i++) {
                String currentFileName = RECORD_ZIP_FILE_NAME + i;
                String currentFileNameZip = currentFileName + ZIP_SUFFIX;
                String currentZipAllPath = folderPath + currentFileNameZip;
                File file = new File(currentZipAllPath);
                arrays.add(currentZipAllPath);
                if (!file.exists()) {
                    isMax = false;
                    break;
                }
            }
            //步骤二：达到最大值后不再打包，未达到最大值则打包到一个新的文件
            if (!isMax) {
                // The last path added by the loop is the free slot.
                String finalPackagingPath = arrays.get(arrays.size() - 1);
                FILE_THREAD_POOL.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The source record is deleted only if zipping does not throw, so a
                            // failed pack keeps it for the next attempt. EVENT_LOCK keeps a record
                            // from being appended between the zip and the delete.
                            synchronized (EVENT_LOCK) {
                                // On success the log is removed, so the next pack starts from an
                                // empty record file.
                                ZipUtils.ZipFolder(folderPath + RECORD_FILE_NAME, finalPackagingPath);
                                //步骤三：删除源文件
                                deleteRecordFile();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The list already includes the new archive's path even though the zip job may not
                // have run yet, so a caller that reads the archives right away can miss it.
                return arrays;
            }
            // When all slots are full, the list holds the seven existing archives, and the record
            // file keeps growing up to the 1 MB cap.
            return arrays;
        }
    }

    /**
     * 删除压缩包组
     */
    public static void deleteRecordZipGroup(List<String> arrays) {
        // Expects full paths, such as those returned by generateZipFile; paths of missing files
        // are skipped by deleteFile.
        for (String fileName : arrays) {
            deleteFile(fileName);
        }
    }

    /**
     * 源文件删除
     */
    public static void deleteRecordFile() {
        deleteFile(getRecordFileFolderPath() + RECORD_FILE_NAME);
    }

    /**
     * 删除指定的文件，全路径的文件
     *
     * @param filePath 文件路径
     */
    public static void deleteFile(String filePath) {
        Log.d(TAG, "path == " + filePath);
        // Holding EVENT_LOCK makes a delete wait for any append or zip that is in progress.
        synchronized (EVENT_LOCK) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

}
