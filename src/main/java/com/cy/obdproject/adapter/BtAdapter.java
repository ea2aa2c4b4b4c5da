/*
 * Renders discovered Bluetooth devices in item_bt rows.
 */
package com.cy.obdproject.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cy.obdproject.R;

import java.util.List;

/**
 * 搜索到的蓝牙设备：名称与地址
 */
public class BtAdapter extends RowAdapter<BluetoothDevice> {

    public BtAdapter(List<BluetoothDevice> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is given; both fields are rewritten so a
        // recycled row shows the current device.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bt, parent, false);
        }
        // A device without a name shows its address in the name field as well, because getName can
        // return null.
        BluetoothDevice device = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(device.getName() == null ? device.getAddress() : device.getName());
        ((TextView) convertView.findViewById(R.id.tv_address)).setText(device.getAddress());
        return convertView;
    }
}
