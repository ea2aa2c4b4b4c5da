/*
 * Maps numeric result codes to Android string resources so errors can be shown as text; init must
 * receive the Application before getMessage can resolve any message.
 */
package com.yk.bj.repair.netBean;

import android.app.Application;
import android.util.Log;

import com.yk.bj.repair.R;

public enum ErrorCode {

    HTTP_CODE_ERROR(-200, 0),
    UNKNOWN_ERROR(-1, R.string.base_net_gateway_504),
    SERVER_INTERNAL_ERROR(401, R.string.base_net_server_error),
    NONE_ERROR(500, R.string.base_net_server_error),
    CONNECT_ERROR(408, R.string.base_net_connect_error),
    NO_CONNECT(-3, R.string.base_net_no_connect),
    NONE_LOADING(-2, 0);

    private static Application application;

    private int code;
    private int messageResId;

    ErrorCode(int code, int messageResId) {
        this.code = code;
        this.messageResId = messageResId;
    }

    /**
     * Scans every constant and returns the first whose code matches; any code not listed, such as
     * 200, falls back to UNKNOWN_ERROR.
     */
    public static ErrorCode fromCode(int code) {
        for (ErrorCode type : values()) {
            if (code == type.code) {
                return type;
            }
        }
        return UNKNOWN_ERROR;
    }

    public static void init(Application app) {
        application = app;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        if (application == null) {
            Log.e("ErrorCode", "ErrorCode getMessage need init first.");
            return "";
        }

        // Entries with resource id 0, such as NONE_LOADING, give an empty string with no resource
        // lookup.
        return messageResId > 0 ? application.getResources().getString(messageResId) : "";
    }

    public int getMessageResId() {
        return messageResId;
    }
}
