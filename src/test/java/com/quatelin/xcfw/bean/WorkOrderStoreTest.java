/*
 * Exercises the offline work-order stores through their JSON-text API under Robolectric. Each test
 * writes records with the save methods, reads them back with the select and list methods, and
 * parses the returned text with fastjson to compare fields. The service-order test ties FwpgUtil
 * to PgdUtil through a shared dispatch uuid. The step-event tests show EndUtil and JsEndUtil
 * writes changing the sheet or order stored by PgdUtil and JswpUtil. Records are looked up by the
 * user name passed in, and the last test checks where the database file is placed.
 */
package com.quatelin.xcfw.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.x;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The offline work-order store as the host's JavaScript calls it: JSON text in, JSON text out. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderStoreTest {

    /**
     * Formats the moment the given number of hours before now as yyyy-MM-dd HH:mm:ss; e.g.
     * hoursAgo(30) is 108,000,000 ms back. Multiplying by the long 3600_000L keeps the product
     * from overflowing int.
     */
    private static String hoursAgo(int hours) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - hours * 3600_000L));
    }

    @Test
    public void serviceOrdersAreKeptCountedByAgeAndDeletedWithTheirDispatchSheet() {
        FwpgUtil fwpg = new FwpgUtil();
        // The test expects these four ages, 1, 30, 50 and 80 hours, to land in four different
        // buckets of getTimeQuantum, each count being 1.
        int[] ages = {1, 30, 50, 80};
        for (int i = 0; i < ages.length; i++) {
            // Each order F0..F3 is saved under its own dispatch uuid D0..D3 and user tech-a, all
            // with status 9 and image a.jpg.
            fwpg.save("{\"uuid\":\"F" + i + "\",\"status\":\"9\",\"imgs\":\"a.jpg\",\"create_date\":\"" + hoursAgo(ages[i]) + "\"}",
                    "D" + i, "0", "imei-1", "tech-a");
        }
        assertEquals(JSON.parseObject("{\"count1\":1,\"count2\":1,\"count3\":1,\"count4\":1}"),
                JSON.parseObject(fwpg.getTimeQuantum("tech-a")));

        // Only F1, saved 30 hours ago, is expected for min 24: the 1-hour order is too new and the
        // 50- and 80-hour ones lie outside that window.
        JSONArray secondDay = JSON.parseArray(fwpg.getList("{\"min\":24}", "tech-a"));
        assertEquals(1, secondDay.size());
        assertEquals("F1", secondDay.getJSONObject(0).getString("uuid"));

        JSONObject one = JSON.parseObject(fwpg.selectFwpg("F0", "tech-a"));
        // The order was saved with status 9 but is expected back with status 2, while imgs and the
        // dispatch uuid given to save come back unchanged.
        assertEquals("2", one.getString("status"));
        assertEquals("a.jpg", one.getString("imgs"));
        assertEquals("D0", one.getString("dispatch_uuid"));

        // A dispatch sheet must exist under D0 so deleteNow can be shown to remove it together
        // with the service order.
        new PgdUtil().save("{\"id\":\"88\"}", "D0");
        fwpg.deleteNow("F0", "D0");
        // Both lookups are expected to return text that fastjson parses to null, meaning no record
        // remains.
        assertNull(JSON.parse(fwpg.selectFwpg("F0", "tech-a")));
        assertNull(JSON.parse(new PgdUtil().selectPgd("D0")));
    }

    @Test
    public void dispatchStepEventsUpdateTheirSheet() {
        PgdUtil pgd = new PgdUtil();
        pgd.save("{\"id\":\"71\",\"status\":\"45\"}", "D9");
        pgd.save("{\"id\":\"72\",\"status\":\"45\"}", "D9");
        EndUtil end = new EndUtil();
        // After two events on sheet D9, one with opt_flag 3 carrying dispatch_id 72 and one with
        // opt_flag 6 carrying a remark, the sheet is expected to show dispatch_id 72, status 47 in
        // place of the saved 45, the remark and a pick_start_date.
        end.save("{\"opt_flag\":\"3\",\"dispatch_uuid\":\"D9\",\"usern\":\"tech-b\",\"dispatch_id\":\"72\"}");
        end.save("{\"opt_flag\":\"6\",\"dispatch_uuid\":\"D9\",\"usern\":\"tech-b\",\"pick_reason_remark\":\"tow\"}");

        JSONObject sheet = JSON.parseObject(pgd.selectPgd("D9"));
        assertEquals("72", sheet.getString("dispatch_id"));
        assertEquals("47", sheet.getString("status"));
        assertEquals("tow", sheet.getString("pick_reason_remark"));
        // 19 characters is the length of a yyyy-MM-dd HH:mm:ss timestamp, so only the format is
        // checked, not the time.
        assertEquals(19, sheet.getString("pick_start_date").length());

        // Both events stay listed under tech-b until each is deleted by its _id; the empty list
        // then comes back as the literal text [].
        JSONArray events = JSON.parseArray(end.getList("tech-b"));
        assertEquals(2, events.size());
        for (int i = 0; i < events.size(); i++) {
            end.deleteEnd(events.getJSONObject(i).getIntValue("_id"));
        }
        assertEquals("[]", end.getList("tech-b"));
    }

    @Test
    public void delegateStepEventsUpdateTheirOrder() {
        JswpUtil jswp = new JswpUtil();
        jswp.save("{\"uuid\":\"J1\",\"id\":\"55\",\"obj_latitude\":\"30.5\",\"start_date\":\"x\"}", "tech-c", "J1");
        JsEndUtil jsEnd = new JsEndUtil();
        // The event finds the order by delegate_id 55, not by uuid J1, and is expected to copy
        // obj_latitude to gps_latitude, blank start_date and set a 19-character arrive_date.
        jsEnd.save("{\"opt_flag\":\"3\",\"delegate_id\":\"55\",\"usern\":\"tech-c\"}");

        JSONObject order = JSON.parseObject(jswp.selectJswp("J1", "tech-c"));
        assertEquals("30.5", order.getString("gps_latitude"));
        assertEquals("", order.getString("start_date"));
        assertEquals(19, order.getString("arrive_date").length());
        assertEquals(1, JSON.parseArray(jswp.getList("tech-c")).size());

        JSONArray events = JSON.parseArray(jsEnd.getList("tech-c"));
        assertEquals(1, events.size());
        // Delegate events are deleted by their key field, where dispatch events used _id.
        jsEnd.deleteJsEnd(events.getJSONObject(0).getIntValue("key"));
        assertEquals("[]", jsEnd.getList("tech-c"));
        jswp.deleteNow("J1");
        assertEquals("[]", jswp.getList("tech-c"));
    }

    @Test
    public void theCarRowIsCreatedOnceAndUpdatedInPlace() {
        CarUtil car = new CarUtil();
        // With no row yet getCar is expected to return null; the first update inserts the row,
        // which gets _id 1.
        assertNull(car.getCar());
        CarBean bean = new CarBean();
        bean.setCar_plate_no("A12345");
        car.update(bean);
        assertEquals(1, car.getCar().get_id());
        assertEquals("A12345", car.getCar().getCar_plate_no());
    }

    @Test
    public void theStoreLivesInTheAppsOwnFolderNotOnSharedStorage() {
        new PgdUtil().save("{\"id\":\"5\"}", "D-own");
        // A save runs first so the database file exists; it must then sit under the app's files
        // directory at guoruan/xcfw/db.
        assertTrue(new File(x.app().getFilesDir(), "guoruan/xcfw/db/guoruan_db_mysql.db").isFile());
    }
}
