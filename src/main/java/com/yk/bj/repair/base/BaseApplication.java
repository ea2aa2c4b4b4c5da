/*
 * Sets up process-wide services when the application starts. It initializes xUtils, MyApp,
 * YkAppUtils and ErrorCode with this application. It then builds a network configuration and adds
 * a RequestInterceptor for it to the shared RequestDispatcher.
 */
package com.yk.bj.repair.base;

import android.app.Application;

import app.util.net.DefaultConverter;
import app.util.net.NetworkConfig;
import app.util.net.RequestDispatcher;
import app.util.net.RequestInterceptor;

import com.cy.obdproject.app.MyApp;
import com.yk.bj.repair.netBean.ErrorCode;
import com.yk.bj.repair.utils.YkAppUtils;

import org.xutils.x;

public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        MyApp.getInstance().init(this);
        YkAppUtils.init((Application) getApplicationContext());
        ErrorCode.init(this);
        // The builder's fields are set directly, then read once by the NetworkConfig constructor.
        // The settings are debug off, the DefaultConverter, mode 0, 3 retries and this tag.
        NetworkConfig.Builder builder = new NetworkConfig.Builder();
        builder.debug = false;
        builder.converter = new DefaultConverter();
        builder.mode = 0;
        builder.retryCount = 3;
        builder.tag = "REPAIR-DRIVER";
        NetworkConfig config = new NetworkConfig(builder);
        RequestInterceptor interceptor = new RequestInterceptor(config);
        RequestDispatcher.instance.interceptors.add(interceptor);
    }
}
