package start;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cy.obdproject.app.MyApp;
import com.cy.obdproject.base.BaseActivity;
import com.cy.obdproject.tools.SPTools;
import com.cy.obdproject.tools.SerialNumberTools;
import com.cy.obdproject.url.Urls;
import com.lorvero.iDSE_public.InitClass;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import cn.com.fawde.xcfw.ServerAddress;

/**
 * For the OBD screens started on their own: what WelcomeActivity has done before the menu opens them (getAppHost,
 * startApp, guankong_login). The engine runs the given control script, its replies are routed as
 * WelcomeActivity.startApp routes them (MyApp.getTargetActivity, then BaseActivity.setData), the production
 * server's address is set and the device identity stored; when the server setting names a server, the addresses its
 * bootstrap host gives are set too, and the menu's UI file is fetched from it (getUIFile).
 */
public final class Engine {
    private Engine() {
    }

    public static void start(Application app, File script) throws Exception {
        InitClass.setPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/iDSE_SYSTEM_"
                + SPTools.INSTANCE.get(app, "environment", ""));
        Urls.shengchan_url = ServerAddress.of("http://server.example:55555/handlers/eolpf.ashx?command=");
        if (System.getProperty(ServerAddress.PROPERTY) != null) {
            // the business API and remote-assistance addresses that the bootstrap host names (getAppHost)
            java.net.HttpURLConnection host = (java.net.HttpURLConnection) new java.net.URL(new Urls().get_host).openConnection();
            host.setDoOutput(true);
            host.getOutputStream().write(new JSONObject().put("AppID", SPTools.INSTANCE.get(app, "environment", ""))
                    .toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            JSONObject urls = new JSONObject(new String(host.getInputStream().readAllBytes(),
                    java.nio.charset.StandardCharsets.UTF_8)).getJSONObject("data");
            Urls.base_url = urls.getString("http");
            Urls.ws_url = urls.getString("ws");
            Urls.master_s_url = urls.getString("reg");
        }
        SPTools.INSTANCE.put(app, "guid", "00000000-0000-0000-0000-000000000000");
        String serial = SerialNumberTools.getSerialNumber(app); // null when the (Robolectric) device has no ANDROID_ID
        SPTools.INSTANCE.put(app, "sCode", serial == null ? "" : serial);
        MyApp myApp = MyApp.getInstance();
        myApp.publicUnit = new InitClass(app);
        if (System.getProperty(ServerAddress.PROPERTY) != null) uiFile(app);
        Files.copy(script.toPath(), new File(InitClass.pathLiucheng, script.getName()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        String[] out = new String[1];
        myApp.publicUnit.SetDispathCallBack(data -> {
            try {
                JSONObject json = new JSONObject(data);
                String fucId = json.optString("FUCID");
                if (!fucId.isEmpty()) {
                    Activity target = myApp.getTargetActivity(fucId);
                    if (target != null) ((BaseActivity) target).setData(data);
                } else if (!json.optString("DESC").trim().isEmpty()) {
                    new Handler(Looper.getMainLooper()).post(() ->
                            Toast.makeText(app, json.optString("DESC"), Toast.LENGTH_SHORT).show());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, out);
        if (myApp.publicUnit.Init(new JSONObject().put("scriptName", script.getName()).toString(), out) != 0) {
            throw new IllegalStateException("engine: " + out[0]);
        }
    }

    /** the newest UI file the back end has, into the script folder, as WelcomeActivity.getUIFile leaves it */
    private static void uiFile(Application app) throws Exception {
        java.net.HttpURLConnection ask = (java.net.HttpURLConnection) new java.net.URL(new Urls().getControlFile).openConnection();
        ask.setDoOutput(true);
        ask.getOutputStream().write("{\"file\":\"197001010001_iDSE_UI.txt\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        JSONObject file = new JSONObject(new String(ask.getInputStream().readAllBytes(),
                java.nio.charset.StandardCharsets.UTF_8)).getJSONObject("data");
        if (file.getString("path").isEmpty()) return;
        try (java.io.InputStream in = new java.net.URL(file.getString("path")).openStream()) {
            Files.copy(in, new File(InitClass.pathLiucheng, file.getString("file")).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        SPTools.INSTANCE.put(app, "UIFile", file.getString("file"));
    }
}
