package com.cy.obdproject.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cy.obdproject.R;

import java.util.List;

/**
 * 搜索到的蓝牙设备：名称与地址
 */
public class BtAdapter extends BaseAdapter {
    private final List<BluetoothDevice> list;
    private final Context context;

    public BtAdapter(List<BluetoothDevice> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bt, parent, false);
        }
        BluetoothDevice device = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(device.getName() == null ? device.getAddress() : device.getName());
        ((TextView) convertView.findViewById(R.id.tv_address)).setText(device.getAddress());
        return convertView;
    }
}
