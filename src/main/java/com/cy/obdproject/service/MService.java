/*
 * Keeps a bare started service alive: START_STICKY asks the system to recreate it after it is
 * killed, and onBind returns null, so nothing can bind to it.
 */
package com.cy.obdproject.service;

import android.content.Intent;
import android.os.IBinder;

import com.cy.obdproject.base.BaseService;

/**
 * 屏蔽电话服务（MyApp.stopCallPhone 启动）：作业期间保持运行
 */
public class MService extends BaseService {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
