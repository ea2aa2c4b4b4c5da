package com.yk.bj.repair.netBean;

/**
 * Status of a resource that is provided to the UI.
 */
public enum Status {
    /**
     * 成功消息
     */
    SUCCESS,

    /**
     * 失败消息
     */
    ERROR,

    /**
     * HTTP 失败异常
     */
    HTTP_ERROR,

    /**
     * 加载中
     */
    LOADING
}
