package com.quatelin.xcfw.Position;

/**
 * 定位回调: a new fix of the tracked route.
 */
public interface LocationCallBack {
    void callback(double longitude, double latitude);
}
