/*
 * Base for every page: it adds the page to the app's activity list on create and removes it on
 * destroy. Clicks on views given to setClickMethod become doMethod calls named after the view. It
 * also builds engine commands and mirrors clicks and engine messages to the remote-assist peer
 * through WebSocketService. The assist flags it reads are static fields of WebSocketService, so
 * all pages see one session state.
 */
package com.cy.obdproject.base;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.cy.obdproject.app.MyApp;
import com.cy.obdproject.bean.WebSocketBean;
import com.cy.obdproject.constant.Constant;
import com.cy.obdproject.socket.WebSocketService;
import com.cy.obdproject.tools.SPTools;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有页面的基类：登记到 MyApp.activityList（引擎消息按它找到页面，见 MyApp.getTargetActivity），
 * 点击按控件id名分发到 doMethod，等待框，远程协助的同步
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 点击与远程协助指令的处理：s 为控件的id名，或远程发来的内容
     */
    public interface ClickMethoListener {
        void doMethod(String s);
    }

    protected MyApp myApp;
    /** 远程协助：本机为专家端，已与用户端连接 */
    public boolean isProfessionalConnected() {
        return WebSocketService.professionalConnected;
    }

    /** 远程协助：本机为用户端，已与专家端连接 */
    public boolean isUserConnected() {
        return WebSocketService.userConnected;
    }

    private AlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApp = MyApp.getInstance();
        myApp.getActivityList().add(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing first keeps the wait dialog from outliving the page's window.
        dismissProgressDialog();
        myApp.getActivityList().remove(this);
        super.onDestroy();
    }

    /**
     * 向诊断引擎下达指令 fucid，执行脚本段 codeSection，pro 为附加参数（可为 null）；专家端不下指令，等待用户端同步的数据
     */
    protected void excute(String fucid, String codeSection, JSONObject pro) throws JSONException {
        if (isProfessionalConnected()) return;
        JSONObject obd = new JSONObject().put("IP", Constant.mDstName).put("Port", Constant.mDstPort);
        JSONObject base = new JSONObject().put("FUCID", fucid).put("ECU", String.valueOf(SPTools.INSTANCE.get(this, "carName", ""))).put("OBD", obd);
        // The resulting JSON has the form
        // {"CodeSection":..,"Base":{"FUCID":..,"ECU":carName,"OBD":{"IP":mDstName,"Port":8899}},"Pro":{..}},
        // and Pro is left out when pro is null.
        JSONObject data = new JSONObject().put("CodeSection", codeSection).put("Base", base);
        if (pro != null) data.put("Pro", pro);
        // The engine's return value is only logged, not returned to the caller.
        Log.e("cyf123", "执行结果 ： " + MyApp.getInstance().publicUnit.Excute(data.toString(), new String[1]));
    }

    /**
     * 引擎消息（任意线程）：子类处理后调用，远程协助时同步给专家端
     */
    public void setData(String data) {
        if (isUserConnected()) sendToPeer(data);
    }

    /**
     * 状态文字：同 setData
     */
    public void setStatus(String data) {
        if (isUserConnected()) sendToPeer(data);
    }

    /**
     * 点击 v 时先同步给对方，再以控件的id名（无id时用tag）调用 doMethod
     */
    public void setClickMethod(View v) {
        v.setOnClickListener(view -> {
            // A view without an id is named by String.valueOf of its tag, so one with neither
            // yields "null"; e.g. id btn_start gives "btn_start".
            String name = view.getId() == View.NO_ID
                    ? String.valueOf(view.getTag()) : getResources().getResourceEntryName(view.getId());
            // Sent before local handling as "PageName,name"; the peer's WebSocketService runs it
            // on its page with the same local class name, so both sides must use the same page
            // classes.
            sendClick(getLocalClassName(), name);
            if (this instanceof ClickMethoListener) {
                ((ClickMethoListener) this).doMethod(name);
            }
        });
    }

    /**
     * 远程协助时把页面上的操作同步给对方
     */
    public void sendClick(String activityLocalName, String value) {
        // Nothing is sent while a peer's action is being replayed, so a replayed action is not
        // echoed back to its sender.
        if (!WebSocketService.replaying && (isUserConnected() || isProfessionalConnected())) sendToPeer(activityLocalName + "," + value);
    }

    private void sendToPeer(String content) {
        WebSocketService service = WebSocketService.intance;
        // Unlike WebSocketService.sendMsg, this drops the message when the socket is not open
        // instead of queuing it.
        if (service == null || !service.isConnected()) return;
        WebSocketBean bean = new WebSocketBean();
        // The sender is this user's id, and the receiver is the session partner stored as zforUid.
        bean.setS(String.valueOf(SPTools.INSTANCE.get(this, "userId", "")));
        bean.setR(String.valueOf(SPTools.INSTANCE.get(this, "zforUid", "")));
        bean.setC(content);
        service.sendMsg(new Gson().toJson(bean));
    }

    public void showProgressDialog() {
        showWait(false);
    }

    /**
     * 等待对方操作，可取消
     */
    public void showDissWait() {
        showWait(true);
    }

    private void showWait(boolean cancelable) {
        if (isFinishing()) return;
        if (progressDialog == null) {
            progressDialog = new AlertDialog.Builder(this).setView(new ProgressBar(this)).create();
        }
        // Cancelable is set again on each call because the same dialog serves both modes.
        progressDialog.setCancelable(cancelable);
        // Repeated calls leave a single dialog on screen.
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * 重新查找OBD盒子，由连接页实现
     */
    public void reScan() {
    }
}
