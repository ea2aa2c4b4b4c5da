/*
 * Wraps the phone's Bluetooth adapter to turn it on and to start or stop a device scan. The
 * adapter is looked up once in the constructor, and if the device has none, every method does
 * nothing and isEnabled returns false.
 */
package com.cy.obdproject.tools;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * 手机蓝牙：开启与搜索设备
 */
public class BlueToothTools {
    private final BluetoothAdapter adapter;

    public BlueToothTools(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    public boolean isEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public void openBlueTooth() {
        if (adapter != null) adapter.enable();
    }

    /**
     * 找到的设备由 BlueToothListener 报告
     */
    public void startDiscovery() {
        if (adapter == null) return;
        // A scan that is already running is cancelled first, so each call starts a fresh scan.
        if (adapter.isDiscovering()) adapter.cancelDiscovery();
        adapter.startDiscovery();
    }

    public void stopDiscovery() {
        if (adapter != null && adapter.isDiscovering()) adapter.cancelDiscovery();
    }
}
