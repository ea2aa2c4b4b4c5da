/*
 * Turns Bluetooth system broadcasts into calls on one BlueToothStateListener; register adds the
 * receiver on the given context and unregister removes it. It tracks across one discovery whether
 * any device was found, so a search that ends with no results is reported once as unFund.
 */
package com.cy.obdproject.tools;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 蓝牙的系统广播：开启、搜索到设备、搜索结束未找到、连接与断开
 */
public class BlueToothListener {

    public interface BlueToothStateListener {
        void onOpen();

        void onFund(BluetoothDevice device);

        void unFund();

        void onConnetced();

        void onDisconnected();
    }

    private final Context context;
    /**
     * Null when not registered; broadcasts that arrive then are ignored.
     */
    private BlueToothStateListener listener;
    /** 本次搜索是否找到过设备 */
    private boolean found;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener == null || intent.getAction() == null) return;
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // Only the change to on is reported; turning off and intermediate states are
                    // ignored.
                    if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) listener.onOpen();
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    // Reset at each discovery start so an earlier search's results do not hide an
                    // empty one.
                    found = false;
                    break;
                case BluetoothDevice.ACTION_FOUND:
                    found = true;
                    listener.onFund((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    // E.g. a search that finds two devices gives two onFund calls and no unFund,
                    // while one that finds none gives a single unFund.
                    if (!found) listener.unFund();
                    break;
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    listener.onConnetced();
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    listener.onDisconnected();
                    break;
                default:
                    break;
            }
        }
    };

    public BlueToothListener(Context context) {
        this.context = context;
    }

    public void register(BlueToothStateListener listener) {
        // The listener is set before registering so the first broadcast already has a target.
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        context.registerReceiver(receiver, filter);
    }

    public void unregister() {
        // The guard turns repeat calls, and calls before register, into no-ops, since
        // unregistering a receiver that is not registered throws.
        if (listener == null) return;
        listener = null;
        context.unregisterReceiver(receiver);
    }
}
