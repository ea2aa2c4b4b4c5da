// Stand-in for the DCloud H5+ runtime's io.dcloud.common.util.JSUtil: the helpers a feature uses to answer the
// page. A callback becomes one script line, callback(id, status, message, keepCallback), run in the page
// through IWebview.evalJS; a synchronous method returns a JavaScript value made by wrapJsVar.
package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONObject;

public class JSUtil {
    public static final int OK = 1;
    public static final int ERROR = 2;

    public static String wrapJsVar(String value, boolean isString) {
        return isString ? JSONObject.quote(value) : value;
    }

    public static void execCallback(IWebview webview, String callbackId, JSONObject message, int status, boolean keepCallback) {
        webview.evalJS(script(callbackId, String.valueOf(message), status, keepCallback));
    }

    public static void execCallback(IWebview webview, String callbackId, String message, int status, boolean keepCallback) {
        webview.evalJS(script(callbackId, JSONObject.quote(message), status, keepCallback));
    }

    private static String script(String callbackId, String message, int status, boolean keepCallback) {
        return "callback(" + JSONObject.quote(callbackId) + ", " + status + ", " + message + ", " + keepCallback + ")";
    }
}
