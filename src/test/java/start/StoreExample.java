package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.quatelin.xcfw.Position.PositionGDService;
import com.quatelin.xcfw.userdata.GrSQLUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Set;

/**
 * The store example (README): does the host page's part for the offline work-order store, as its Native.js calls
 * it. It reads the calls from the file named by -Dstore.calls, one a line: the class's simple name (a bean/*Util
 * facade or GrSQLUtil), the method, then the arguments as a JSON array (numbers go to int/long parameters). Each
 * facade is made as Native.js makes it (its no-argument constructor; GrSQLUtil.getInstance()), and what the call
 * returns is printed.
 * <pre>
 * mvn -q test -Dtest=StoreExample -Dstore.calls=FILE [-Dapp.server=127.0.0.1:18080]
 * </pre>
 * Without app.server it starts the stand-in server in-process (JswpUtil.uploadCoordinate). The device has tracked
 * job B1 (type 1, delegate D1, tech T1) before: the route screens' service stored two GPS fixes for the upload.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreExample {

    @Test
    public void run() throws Exception {
        standin.StandInServer server = null;
        if (System.getProperty("app.server") == null) {
            server = standin.StandInServer.start(0);
            System.setProperty("app.server", server.address());
        }
        try {
            track();
            for (String line : Files.readAllLines(Paths.get(System.getProperty("store.calls")))) {
                String[] call = line.trim().split("\\s+", 3);
                if (call.length > 1) call(call[0], call[1], JSON.parseArray(call.length > 2 ? call[2] : "[]"));
            }
        } finally {
            if (server != null) {
                server.stop();
                System.clearProperty("app.server");
            }
        }
    }

    /** the device: PositionGDService tracks job B1 and stores two GPS fixes */
    private static void track() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Robolectric.buildService(PositionGDService.class, new Intent(app, PositionGDService.class)
                .putExtra("tech_id", "T1").putExtra("bill_id", "B1").putExtra("delegate_id", "D1")).create().startCommand(0, 1);
        for (double[] at : new double[][]{{31.5887, 120.3018}, {31.5900, 120.3030}}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(at[0]);
            fix.setLongitude(at[1]);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
        }
        System.out.println("device: job B1 tracked, 2 GPS fixes stored");
    }

    private static void call(String name, String method, JSONArray args) throws Exception {
        Class<?> type = Class.forName(name.equals("GrSQLUtil") ? GrSQLUtil.class.getName() : "com.quatelin.xcfw.bean." + name);
        Object facade = name.equals("GrSQLUtil") ? GrSQLUtil.getInstance() : type.newInstance();
        for (Method m : type.getMethods()) {
            if (!m.getName().equals(method) || m.getParameterCount() != args.size()) continue;
            Object[] values = new Object[args.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = TypeUtils.cast(args.get(i), m.getGenericParameterTypes()[i], ParserConfig.getGlobalInstance());
            }
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            Object value = m.invoke(facade, values);
            // waits for the work the call started on its own threads (the upload)
            for (Thread started : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(started) && !started.isDaemon()) started.join(10000);
            }
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(name + "." + method + args + (m.getReturnType() == void.class ? ""
                    : " returned " + (value instanceof String ? value : JSON.toJSONString(value))));
            return;
        }
        throw new NoSuchMethodException(name + "." + method + " with " + args.size() + " arguments");
    }
}
