/*
 * Holds server addresses. The static fields are filled from the get_host reply, and each instance
 * joins the current base_url or shengchan_url with an endpoint name when it is constructed. A Urls
 * created while its base is still empty keeps only the bare name, for example "auth_login", so
 * instances must be built after the statics are set.
 */
package com.cy.obdproject.url;

import cn.com.fawde.xcfw.ServerAddress;

/**
 * 服务器地址：静态的由获取主机的应答填入，实例的每次按当前地址拼出
 */
public class Urls {
    /** 业务接口，get_host 应答的 http */
    public static String base_url = "";
    /** 远程协助，get_host 应答的 ws */
    public static String ws_url = "";
    /** 注册服务器，get_host 应答的 reg */
    public static String master_s_url = "";
    /** 生产服务器 */
    public static String shengchan_url = "";
    public static String login_url = "";
    /** 注册服务器分配的地址和协议（TCP / HTTPS_ONE_WAY） */
    public static String master_s_url3 = "";
    public static String master_s_url3_type = "";

    /**
     * The host lookup address, the only one not built from the static fields.
     */
    public String get_host = ServerAddress.of("http://server.example:9821/api/service/get_host");

    public String getModuleFile = base_url + "getModuleFile";
    public String getControlFile = base_url + "getControlFile";
    public String auth_login = base_url + "auth_login";
    public String setFileDownOK = base_url + "setFileDownOK";
    public String uploadFlashResult = base_url + "uploadFlashResult";

    /**
     * Production endpoints are joined to shengchan_url, not base_url.
     */
    public String guankong_login = shengchan_url + "guankong_login";
    public String getSSTask = shengchan_url + "getSSTask";
    public String completeSSTask = shengchan_url + "completeSSTask";
    public String getSpecTask1 = shengchan_url + "getSpecTask1";
    public String getSpecTaskInfo = shengchan_url + "getSpecTaskInfo";
    public String submitSpecTask = shengchan_url + "submitSpecTask";
    public String doSpecTask = shengchan_url + "doSpecTask";
    public String inputEINResult = shengchan_url + "inputEINResult";
    public String getInputEINList = shengchan_url + "getInputEINList";
    public String submitInputEIN = shengchan_url + "submitInputEIN";
    public String downloadProductFile = shengchan_url + "downloadProductFile";
}
