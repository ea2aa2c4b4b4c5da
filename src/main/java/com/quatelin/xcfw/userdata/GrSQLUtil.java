/*
 * Wraps one xUtils DbManager in a lazily created singleton and offers save, query, update and
 * delete helpers for location tracks and car, dispatch and finished-task records. Each database
 * helper catches its errors and prints them, so a failure shows up only as a null or empty result
 * or as a silent no-op. The location helpers pick their filter column from workType: "1" filters
 * by delegate_id, "2" by dispatch_id. FwpgBean rows are sorted into age buckets by judgmentDate;
 * getTimeQuantum counts those buckets and getFwpgList filters by one of them.
 */
package com.quatelin.xcfw.userdata;

import com.quatelin.xcfw.bean.CarBean;
import com.quatelin.xcfw.bean.EndBean;
import com.quatelin.xcfw.bean.FwpgBean;
import com.quatelin.xcfw.bean.JsEndBean;
import com.quatelin.xcfw.bean.JswpBean;
import com.quatelin.xcfw.bean.LocationBean;
import com.quatelin.xcfw.bean.PgdBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * @Description :  SQLite 操作接口
 */
public class GrSQLUtil {

    /**
     * Opened once in the constructor and shared by every helper through the singleton.
     */
    private DbManager mDbUtils = null;
    private final static Object objectLock = new Object();
    /**
     * volatile so that double-checked getInstance never hands another thread an instance whose
     * fields are not yet visible.
     */
    private volatile static GrSQLUtil INSTANCE = null;

    private GrSQLUtil() {
        // Opens or creates the database from the config below; relies on x.app() already returning
        // the application, since getDaoConfig reads its files dir.
        mDbUtils = x.getDb(getDaoConfig());
    }

    public static GrSQLUtil getInstance() {
        // The unlocked check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from each building an instance.
        if (INSTANCE == null) {
            synchronized (objectLock) {
                if (INSTANCE == null) {
                    INSTANCE = new GrSQLUtil();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Builds the database config.
     *
     * @return the dao config
     */
    private static DbManager.DaoConfig getDaoConfig() {
        // The database sits in a guoruan/xcfw/db folder under the app's private files dir instead
        // of the default database folder.
        File dbfile = new File(x.app().getFilesDir().getPath() + "/guoruan/xcfw/db");
        // Version 4 with transactions allowed; no upgrade listener is set on this config.
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("guoruan_db_mysql.db")
                // 不设置dbDir时, 默认存储在app的私有目录.
                .setDbDir(dbfile)
                .setDbVersion(4)
                .setAllowTransaction(true);
        return daoConfig;
    }


    /**
     * @param obj 存储对象
     */
    public void save(Object obj) {
        try {
            // Stores any mapped entity; a failure is printed and the caller is not told.
            mDbUtils.save(obj);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除轨迹
     */
    public void deleteLocation(String workType, String billId, String delId, String dispatchId, String techId) {
        try {
            // The two checks cannot both match; any other workType, or null, deletes nothing. Rows
            // must match bill, tech and the chosen ID together.
            if (workType != null && workType.equals("1")) {
                mDbUtils.delete(LocationBean.class, WhereBuilder.b("bill_id", "=", billId).and("delegate_id", "=", delId).and("tech_id", "=", techId));
            }
            if (workType != null && workType.equals("2")) {
                mDbUtils.delete(LocationBean.class, WhereBuilder.b("bill_id", "=", billId).and("dispatch_id", "=", dispatchId).and("tech_id", "=", techId));
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /*
     * 获取未上传的位置信息
     */
    public List<LocationBean> getLocationBeanList(String workType, String billId, String delId, String dispatchId, String maptype, String is_upload) {

        List<LocationBean> locationBean = null;
        try {
            // workType "1" filters by delegate_id and "2" by dispatch_id, both also requiring
            // bill, map type and upload flag; orderBy with false is ascending, so the lowest _id
            // comes first.
            if (workType != null && workType.equals("1")) {
                locationBean = mDbUtils.selector(LocationBean.class)
                        .where("bill_id", "=", billId)
                        .and("maptype", "=", maptype)
                        .and("delegate_id", "=", delId)
                        .and("is_upload", "=", is_upload)
                        .orderBy("_id", false)
                        .findAll();

            } else if (workType != null && workType.equals("2")) {
                locationBean = mDbUtils.selector(LocationBean.class)
                        .where("bill_id", "=", billId)
                        .and("maptype", "=", maptype)
                        .and("dispatch_id", "=", dispatchId)
                        .and("is_upload", "=", is_upload)
                        .orderBy("_id", false)
                        .findAll();

            } else {
                // Any other workType, null included, queries a fixed literal bill_id, so it
                // returns only rows stored under that literal.
                locationBean = mDbUtils.selector(LocationBean.class)
                        .where("bill_id", "=", "无数据")
                        .orderBy("_id", false)
                        .findAll();

            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        // Null when the query threw.
        return locationBean;
    }

    /*
     * 获取位置信息
     */
    public List<LocationBean> getLocationBeanListAll(String workType, String billId, String delId, String dispatchId, String maptype) {

        List<LocationBean> locationBean = null;
        try {
            // Same branching as getLocationBeanList but with no is_upload filter, so uploaded and
            // pending points both come back.
            if (workType != null && workType.equals("1")) {
                locationBean = mDbUtils.selector(LocationBean.class)
                        .where("bill_id", "=", billId)
                        .and("maptype", "=", maptype)
                        .and("delegate_id", "=", delId)
                        .orderBy("_id", false)
                        .findAll();

            } else if (workType != null && workType.equals("2")) {
                locationBean = mDbUtils.selector(LocationBean.class)
                        .where("bill_id", "=", billId)
                        .and("maptype", "=", maptype)
                        .and("dispatch_id", "=", dispatchId)
                        .orderBy("_id", false)
                        .findAll();

            } else {
                locationBean = mDbUtils.selector(LocationBean.class)
                        .where("bill_id", "=", "无数据")
                        .orderBy("_id", false)
                        .findAll();
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return locationBean;
    }

    public void updateLocation(long id) {
        try {
            // Marks one point uploaded by setting is_upload to "1", so a getLocationBeanList call
            // filtered on another is_upload value no longer returns it.
            KeyValue keyValue = new KeyValue("is_upload", "1");
            mDbUtils.update(LocationBean.class, WhereBuilder.b("_id", "=", id), keyValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteLocation(long id) {
        try {
            // Removes a single point by its row _id, unlike the overload above that removes a
            // whole track.
            mDbUtils.delete(LocationBean.class, WhereBuilder.b("_id", "=", id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 清空表中所有数据
     *
     * @param cla 实体类的class
     */
    public void clearTable(Class<?> cla) {
        try {
            // Counting first skips the delete when the table is already empty.
            long count = mDbUtils.selector(cla).count();
            if (count > 0) {
                // A delete with no condition removes every row of the table.
                mDbUtils.delete(cla);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * @desc 查询需要更新的分配信息
     */
    public CarBean selectCar() {
        CarBean carBean = null;
        try {
            // Only the row with _id 1 is read, so a single CarBean is expected; findFirst yields
            // null when that row is absent.
            carBean = mDbUtils.selector(CarBean.class).where("_id", "=", "1").orderBy("_id", false).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return carBean;
    }

    /**
     * @desc 删除服务派工单
     */
    public void deletePgd(String uuid) throws DbException {
        try {
            // Removes every PgdBean with this uuid; errors are caught here, so the declared
            // DbException never reaches the caller.
            mDbUtils.delete(PgdBean.class,
                    WhereBuilder.b("uuid", "=", uuid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * @desc 删除局所外派单
     */
    public void deleteJswp(String uuid, String _id) throws DbException {
        try {
            // Matches on uuid alone.
            mDbUtils.delete(JswpBean.class,
                    WhereBuilder.b("uuid", "=", uuid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看任务单信息
     */
    public FwpgBean selectFwpg(String key, String sid) {


        FwpgBean taskBeans = null;
        try {
            // orderBy with true is descending, so when several rows match, the one with the
            // highest _id is returned.
            taskBeans = mDbUtils.selector(FwpgBean.class)
                    .where("uuid", "=", key)
                    .and("sid", "=", sid)
                    .orderBy("_id", true)
                    .findFirst();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return taskBeans;
    }

    public JswpBean selectJswp(String key, String usern) {


        JswpBean taskBeans = null;
        try {
            // Sorted descending by key, so the match with the largest key wins.
            taskBeans = mDbUtils.selector(JswpBean.class)
                    .where("uuid", "=", key)
                    .and("usern", "=", usern)
                    .orderBy("key", true)
                    .findFirst();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return taskBeans;
    }

    public PgdBean selectPgd(String key) {


        PgdBean taskBeans = null;
        try {
            // Descending by _id, so with duplicate uuids the row with the highest _id is returned.
            taskBeans = mDbUtils.selector(PgdBean.class)
                    .where("uuid", "=", key)
                    .orderBy("_id", true)
                    .findFirst();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return taskBeans;
    }


    /**
     * 保存分配信息至本地数据库
     */
    public void updateCar(CarBean taskBean) {
        // saveOrUpdate updates the row when the entity's id already exists and inserts it
        // otherwise.
        try {
            //更新（insert、update）
            mDbUtils.saveOrUpdate(taskBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @desc 更新服务派工单的任务状态
     * @param key:单据唯一ID
     * @param value：键值对
     */
    public void updatePgdStatus(String key, KeyValue value) {
        try {
            // Applies the given column/value pair to every PgdBean with this uuid.
            mDbUtils.update(PgdBean.class, WhereBuilder.b("uuid", "=", key), value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @desc 更新局所外派工单的任务状态
     * @param key:单据唯一ID
     * @param value：键值对
     */
    public void updateJswpStatus(String key, KeyValue value) {
        try {
            // Matches on the id column here, not uuid as the Pgd update does.
            mDbUtils.update(JswpBean.class, WhereBuilder.b("id", "=", key), value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断数据创建时间的范围
     *
     * @param sid 账号
     */
    public Map getTimeQuantum(String sid) {
        int count1 = 0;
        int count2 = 0;
        int count3 = 0;
        int count4 = 0;
        int date = 0;

        List<FwpgBean> rows = null;

        // Filled only after the loop, so any failure leaves the map empty rather than partly
        // counted.
        Map maps = new HashMap<String, Integer>();
        try {
            rows = mDbUtils.selector(FwpgBean.class)
                    .where("sid", "=", sid)
                    .findAll();
            // Bucket 1 is up to 24 hours old, 2 up to 48, 3 up to 72, 4 older; bucket 0, created
            // in the future, is not counted. Example: rows aged 5, 30 and 100 hours give count1=1,
            // count2=1, count3=0, count4=1. A create_date that fails to parse throws out of the
            // loop into the generic catch, as does a null rows list.
            for (int i = 0; i < rows.size(); i++) {
                date = judgmentDate(rows.get(i).getCreate_date());
                if (date == 1) {
                    count1 += 1;
                } else if (date == 2) {
                    count2 += 1;
                } else if (date == 3) {
                    count3 += 1;
                } else if (date == 4) {
                    count4 += 1;
                }
            }
            maps.put("count1", count1);
            maps.put("count2", count2);
            maps.put("count3", count3);
            maps.put("count4", count4);
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maps;
    }

    /**
     * 指定时间段的数据
     */
    public List getFwpgList(String sid, int prams) {
        // Raw list returned; it stays empty if nothing matches.
        List fwb = new ArrayList<FwpgBean>();
        List<FwpgBean> rows = null;
        int date = 0;

        try {
            rows = mDbUtils.selector(FwpgBean.class)
                    .where("sid", "=", sid)
                    .orderBy("create_date", true)
                    .findAll();
            // Keeps rows whose bucket equals prams, e.g. prams 2 yields rows 24 to 48 hours old,
            // newest create_date first. A parse failure stops the loop and returns the rows
            // gathered so far.
            for (int i = 0; i < rows.size(); i++) {
                date = judgmentDate(rows.get(i).getCreate_date());
                if (date == prams) {
                    fwb.add(rows.get(i));
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fwb;
    }

    /**
     * 查询局所外派单信息
     */
    public List getJswpList(String id) {
        List fwb = new ArrayList<JswpBean>();
        List<JswpBean> rows = null;
        try {
            rows = mDbUtils.selector(JswpBean.class)
                    .where("usern", "=", id)
                    .orderBy("create_date", true)
                    .findAll();
            // Replaces the empty default with the query result; if the query throws first, the
            // empty list is returned instead.
            fwb = rows;
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fwb;
    }


    /**
     * 查询服务派工单已完成信息
     */
    public List getEndList(String id) {
        List fwb = new ArrayList<EndBean>();
        List<EndBean> rows = null;
        try {
            // Finished service records for this sid, ordered ascending by daoda_time.
            rows = mDbUtils.selector(EndBean.class)
                    .where("sid", "=", id)
                    .orderBy("daoda_time", false)
                    .findAll();
            fwb = rows;
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fwb;
    }

    /**
     * 查询局所外派单已完成信息
     */
    public List getJsEndList(String id) {
        List fwb = new ArrayList<JsEndBean>();
        List<JsEndBean> rows = null;
        try {
            // Finished records for this usern, ordered ascending by create_date.
            rows = mDbUtils.selector(JsEndBean.class)
                    .where("usern", "=", id)
                    .orderBy("create_date", false)
                    .findAll();
            fwb = rows;
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fwb;
    }

    /**
     * 删除已完成数据
     */
    public void deleteEnd(String id) {
        try {
            // Removes a finished service record by its _id.
            mDbUtils.delete(EndBean.class, WhereBuilder.b("_id", "=", id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除局所外派已完成数据
     */
    public void deleteJsEnd(String id) {
        try {
            // Finished dispatch records are keyed by the key column, not _id.
            mDbUtils.delete(JsEndBean.class, WhereBuilder.b("key", "=", id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }



    /**
     * 删除服务单
     */
    public void deleteFwpg(String id) {
        try {
            // Removes every FwpgBean with this uuid.
            mDbUtils.delete(FwpgBean.class, WhereBuilder.b("uuid", "=", id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断时间是否在一个什么范围内
     *
     * @param statrDate 需要判断的时间字符串
     * @return 0: 晚于当前时间, 1: 24小时内, 2: 24-48小时, 3: 48-72小时, 4: 超过72小时
     * @throws Exception 时间解析失败
     */
    public static int judgmentDate(String statrDate) throws Exception {
        // A new formatter on each call, so no formatter state is shared between threads; text that
        // does not match yyyy-MM-dd HH:mm:ss makes parse throw.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date startDate = dateFormat.parse(statrDate);
        Date endDate = new Date();//当前时间
        // Age in hours as a double; e.g. a record created 30 hours ago gives 30.0, which falls in
        // bucket 2.
        double date = (double) (endDate.getTime() - startDate.getTime()) / (1 * 3600 * 1000); //两个时间相减得到的时间,单位为（小时）
        // Future timestamps return 0 before any range is checked.
        if (endDate.getTime() < startDate.getTime()) {
            return 0;
        }
        // Upper bounds are inclusive: exactly 24.0 hours gives 1, while 24.5 gives 2.
        if (date <= 24 ) { //如果在24小时内 返回1
            return 1;
        } else if (date > 24 && date <= 48) { //如果大于24小时小于 48小时 返回2
            return 2;
        } else if (date > 48 && date <= 72) { //如果大于48小时小于 72小时 返回3
            return 3;
        } else if (date > 72 ) { //如果大于72小时 返回4
            return 4;
        } else {
            return 0;
        }
    }

}
