/*
 * Turns a JSON text into a JswpBean row saved through GrSQLUtil, and reads those rows back as JSON
 * text by user or by bill. Before each save it calls deleteJswp with the same uuid and user. It
 * also gathers stored LocationBean points that match a work type, bill, delegate and dispatch, and
 * posts them as one form-encoded batch on a background thread. It deletes the sent points locally
 * only after an HTTP 200 reply whose status is "Y". uploadCoordinate must store the upload
 * arguments in instance fields before uploadCoord runs, because uploadCoord reads them there.
 * Static helpers append timestamped text blocks to a log file in a given directory.
 */
package com.quatelin.xcfw.bean;

import android.text.TextUtils;

import cn.com.fawde.xcfw.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.quatelin.xcfw.userdata.GrSQLUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.ex.DbException;

/**
 * Apart from the five upload fields, instances hold no state, so one instance can serve any number
 * of save and read calls.
 */
public class JswpUtil {
    private static final Gson mGson = new Gson();

    /**
     * POST方法请求服务器时，使用的MediaType
     */
    private static final MediaType MEDIATYPE_XWWWFORMURLENCODED = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");


    private static String mLogPath = null;

    private static String mFileNameUpload = null;

    /**
     * Formats the timestamp line of each log entry; Locale.US keeps the digits and separators the
     * same on any device locale.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);


    /**
     * Replaces the stored row for a user with the fields parsed from data, and copies every value
     * through isJsonNull so absent keys are stored as "" rather than null.
     */
    public void save(String data, String usern, String uuid) {
        // Parsing happens before the delete call, so if data is not a JSON object, parseObject
        // throws and nothing is deleted or saved.
        JSONObject json = JSONObject.parseObject(data);
        try {
            // A DbException here is only printed, so the new row is still saved even if the delete
            // failed.
            GrSQLUtil.getInstance().deleteJswp(uuid, usern);
        } catch (DbException e) {
            e.printStackTrace();
        }

        JswpBean task = new JswpBean();

        // The bean's GPS latitude and longitude are read from the JSON keys obj_latitude and
        // obj_longitude, not from gps_ keys.
        task.setGps_latitude(isJsonNull(json, "obj_latitude"));
        task.setPick_end_date(isJsonNull(json, "pick_end_date"));
        task.setNo(isJsonNull(json, "no"));
        task.setDelegate_type(isJsonNull(json, "delegate_type"));
        task.setCreate_date(isJsonNull(json, "create_date"));
        task.setAmap_travel_mileage(isJsonNull(json, "amap_travel_mileage"));
        task.setTravel_mileage_double(isJsonNull(json, "travel_mileage_double"));
        task.setImei(isJsonNull(json, "imei"));
        task.setContent(isJsonNull(json, "content"));
        task.setTrain_title(isJsonNull(json, "train_title"));
        task.setProvince_name(isJsonNull(json, "province_name"));
        task.setCar_brand_name(isJsonNull(json, "car_brand_name"));
        // The stored uuid comes from the JSON "uuid" key, while the uuid argument is used only for
        // the delete call above.
        task.setUuid(isJsonNull(json, "uuid"));
        task.setPick_start_date(isJsonNull(json, "pick_start_date"));
        task.setCity_name(isJsonNull(json, "city_name"));
        task.setGps_longitude(isJsonNull(json, "obj_longitude"));
        task.setStudent_type(isJsonNull(json, "student_type"));
        task.setTrain_classno(isJsonNull(json, "train_classno"));
        task.setAmap_pick_travel_mileage(isJsonNull(json, "amap_pick_travel_mileage"));
        task.setDelegate_type_name(isJsonNull(json, "delegate_type_name"));
        task.setStudent_number(isJsonNull(json, "student_number"));
        task.setStart_date(isJsonNull(json, "start_date"));

        task.setBill_id(isJsonNull(json, "bill_id"));
        task.setPick_reason_remark(isJsonNull(json, "pick_reason_remark"));
        task.setCreate_user_name(isJsonNull(json, "create_user_name"));
        task.setLink_tel(isJsonNull(json, "link_tel"));
        task.setStatus(isJsonNull(json, "status"));
        task.setTech_id(isJsonNull(json, "tech_id"));
        task.setPick_travel_mileage(isJsonNull(json, "pick_travel_mileage"));
        task.setCar_engine_no(isJsonNull(json, "car_engine_no"));
        task.setUsercar_mileage(isJsonNull(json, "usercar_mileage"));
        task.setArrive_date(isJsonNull(json, "arrive_date"));
        task.setLink_man(isJsonNull(json, "link_man"));
        task.setVoice(isJsonNull(json, "voice"));
        task.setFile_name(isJsonNull(json, "file_name"));
        task.setCar_engine_model(isJsonNull(json, "car_engine_model"));
        task.setId(isJsonNull(json, "id"));

        task.setArea_name(isJsonNull(json, "area_name"));
        task.setDelegate_url(isJsonNull(json, "delegate_url"));
        task.setBill_no(isJsonNull(json, "bill_no"));
        task.setWant_arrive_date(isJsonNull(json, "want_arrive_date"));
        task.setTech_approve_status(isJsonNull(json, "tech_approve_status"));
        task.setTech_name(isJsonNull(json, "tech_name"));
        task.setImgs(isJsonNull(json, "imgs"));
        task.setTravel_type(isJsonNull(json, "travel_type"));
        task.setAddress(isJsonNull(json, "address"));
        task.setIs_half_pick(isJsonNull(json, "is_half_pick"));
        task.setOut_duration(isJsonNull(json, "out_duration"));

        // usern is not read from the JSON; it is the caller's argument, the same value passed to
        // deleteJswp and later to getJswpList.
        task.setUsern(usern);


        GrSQLUtil.getInstance().save(task);
    }


    /**
     * Returns "" when the key is absent or holds JSON null; otherwise it returns fastjson's string
     * form of the value, so {"no":12} gives "12" and {"no":null} gives "".
     */
    public String isJsonNull(JSONObject pattern, String name) {
        String b = "";
        String str = pattern.getString(name);
        if (str == null) {
            b = "";
        } else {
            b = pattern.getString(name);
        }
        return b;
    }


    /**
     * A null list from the database becomes an empty list, so the caller gets "[]" rather than the
     * text null.
     */
    public String getList(String usern) {
        List<JswpBean> list = GrSQLUtil.getInstance().getJswpList(usern);
        if (list == null) {
            list = new ArrayList<>();
        }
        return JSON.toJSONString(list);
    }

    /**
     * Serializes whatever bean selectJswp returns for this bill and user; no null check is made
     * here.
     */
    public String selectJswp(String bill_id, String usern) {
        JswpBean bean = GrSQLUtil.getInstance().selectJswp(bill_id, usern);
        return JSON.toJSONString(bean);
    }


    /**
     * Passes "" as the user, so the id is not paired with any real user name.
     */
    public void deleteNow(String id) {
        try {
            GrSQLUtil.getInstance().deleteJswp(id, "");
        } catch (DbException e) {
            e.printStackTrace();
        }

    }


    /**
     * Upload arguments that uploadCoordinate writes and uploadCoord reads on the worker thread;
     * uploadCoord uses whichever values were stored last before it reads them.
     */
    String _workType;
    String _billId;
    String _delegateId;
    String _dispatchId;
    String _sid;

    ///////////////////////////////////坐标上传//////////////////////////////////////////////
    public void uploadCoordinate(String workType, String billId, String delegateId, String dispatchId, String sid) {

        // The fields are set before the thread starts, so the new thread sees these values when it
        // begins.
        _workType = workType;
        _billId = billId;
        _delegateId = delegateId;
        _dispatchId = dispatchId;
        _sid = sid;

        // The thread is needed because uploadCoord makes a blocking HTTP call; this method returns
        // at once and reports no result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadCoord();
            }
        }).start();
    }



    /**
     * Selects stored points for the current work type, bill, delegate and dispatch, with the fixed
     * filters "GDMAP" and "0". It posts them as indexed form fields and removes them locally only
     * on a confirmed reply.
     */
    public void uploadCoord() {
        List<LocationBean> locations = GrSQLUtil.getInstance().getLocationBeanList(_workType, _billId, _delegateId, _dispatchId, "GDMAP", "0");

        // With no matching points, no request is made at all.
        if (locations != null && locations.size() != 0) {
            String url = ServerAddress.of("http://203.0.113.1:9821/app/srv/service/technician/gps/batchSave?sid=" + _sid);
            Map<String, String> params = new HashMap<>();
            // sid is sent twice, in the URL query and again as a form field.
            params.put("sid", _sid);

            // Each point j becomes a group of gps[j].* fields; two points give gps[0].longitude,
            // gps[0].latitude, …, gps[1].longitude, and so on.
            for (int j = 0; j < locations.size(); j++ ) {
                params.put("gps[" + j + "].longitude", locations.get(j).getLongitude());
                params.put("gps[" + j + "].latitude", locations.get(j).getLatitude());
                params.put("gps[" + j + "].tech_id", locations.get(j).getTech_id());
                params.put("gps[" + j + "].position_date", locations.get(j).getPosition_date());
                // A bill id that is empty, "null" or "undefined" is sent as "0".
                params.put("gps[" + j + "].bill_id", isBillIdEmpty(locations.get(j).getBill_id()) ? "0" : locations.get(j).getBill_id());

                // delegate_id and dispatch_id are left out of the form entirely when they are
                // empty, rather than sent blank.
                if (!TextUtils.isEmpty(locations.get(j).getDelegate_id()))
                    params.put("gps[" + j + "].delegate_id", locations.get(j).getDelegate_id());
                if (!TextUtils.isEmpty(locations.get(j).getDispatch_id()))
                    params.put("gps[" + j + "].dispatch_id", locations.get(j).getDispatch_id());

                params.put("gps[" + j + "].is_gps", locations.get(j).getIs_gps());
                params.put("gps[" + j + "].is_net", locations.get(j).getIs_net());
                params.put("gps[" + j + "].is_first", locations.get(j).getIs_first());
                // The point's local row _id is sent under last_modify_user_id.
                params.put("gps[" + j + "].last_modify_user_id", "" + locations.get(j).get_id());

            }

            int resultCode = 0;
            try {
                OkHttpClient mOkHttpClient = new OkHttpClient();


                // getParams joins the map into a single key=value&… string, which becomes the raw
                // POST body.
                RequestBody body = RequestBody.create(MEDIATYPE_XWWWFORMURLENCODED, getParams(params));

                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();

                Call call = mOkHttpClient.newCall(request);

                // execute() blocks until the reply arrives, which is why this runs off the
                // caller's thread.
                Response response = call.execute();
                resultCode = response.code();
                String resp = response.body().string();

                // Any status other than 200 leaves the points stored, so a later call uploads them
                // again.
                if (resultCode == 200) {
                    org.json.JSONObject obj = new org.json.JSONObject(resp);
                    // getString throws if the reply has no "status" key; the catch below then
                    // keeps the points.
                    if ("Y".equals(obj.getString("status"))) {
                        for (int k = 0; k < locations.size(); k++) {
                            // Rows are deleted by their local _id, one call per uploaded point.
                            GrSQLUtil.getInstance().deleteLocation(locations.get(k).get_id());
                        }
                    }
                }
            } catch (Exception e) {
                // Network, parsing and database errors are all only printed, and no retry is made
                // here.
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds one entry from four parts, each on its own line, then appends it to the file named by
     * lyp inside the directory prefix.
     */
    private static void writeHttpLog(String method, String path, String reqHeads, String resHead, String prefix, String lyp) {
        StringBuffer writer = new StringBuffer();

        writer.append(method);
        writer.append("\n");
        writer.append(path);
        writer.append("\n");
        writer.append(reqHeads);
        writer.append("\n");
        writer.append(resHead);

        writeToFile(prefix, lyp, writer.toString());

    }

    /**
     * Appends a timestamp line, the content and a blank line to logPath/log_<name>.log. For
     * example, logPath "/a/b" with name "api" writes to "/a/b/log_api.log".
     */
    private static void writeToFile(String logPath, String name, String fileContent) {
        // A null directory turns logging off, and nothing is written.
        if (logPath == null) return;
        String filePath = logPath + "/log_" + name + ".log";

        StringBuffer contents = new StringBuffer();
        String startLine = "";

        startLine = dateFormat.format(new Date());

        contents.append(startLine);
        contents.append("\n");
        contents.append(fileContent);
        contents.append("\n\n");

        File fileDir = new File(logPath);
        // Creates any missing parent directories so that opening the stream does not fail for a
        // new path.
        if (!fileDir.exists())
            fileDir.mkdirs();
        FileOutputStream writerStream = null;
        BufferedWriter writer = null;
        try {
            // The true flag opens the file in append mode, so earlier entries are kept.
            writerStream = new FileOutputStream(filePath, true);
            writer = new BufferedWriter(new OutputStreamWriter(writerStream));
            writer.write(contents.toString());


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedWriter flushes its buffer; without it, the buffered text would
            // not reach the file.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Returns true for null, "", and the literal texts "null" and "undefined".
     */
    private boolean isBillIdEmpty(String bill_id) {
        if (TextUtils.isEmpty(bill_id)) {
            return true;
        }
        return bill_id.equals("null") || bill_id.equals("undefined");
    }

    /**
     * Joins entries as key=value pairs separated by "&"; the order follows HashMap iteration, so
     * the receiver must match fields by name, not by position.
     */
    private static String getParams(Map<String, String> map) {
        StringBuffer params = null;
        if (map != null) {
            Iterator<String> iter = map.keySet().iterator();
            String key = null;
            String value = null;
            while (iter.hasNext()) {
                key = iter.next();
                value = map.get(key);
                // The buffer is created on the first entry, so no "&" comes before the first pair;
                // {a=1, b=2} gives "a=1&b=2" or "b=2&a=1".
                if (params == null) {
                    params = new StringBuffer();
                } else {
                    params.append("&");
                }
                params.append(key).append("=").append(value);
            }
        }
        return params.toString();
    }


}
