/*
 * Single-method callback that SetDispathCallBack stores in InitClass.cbBack.
 */
package com.lorvero.iDSE_public;

public interface OnCallBack {
    public void callBack(String str);
}
