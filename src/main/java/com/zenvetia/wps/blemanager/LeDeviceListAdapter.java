/*
 * Keeps scanned BluetoothDevice entries for a list view with a parallel RSSI list; addDevice
 * appends a new device or refreshes a known one's RSSI, and getView draws each entry as a plain
 * TextView.
 */
package com.zenvetia.wps.blemanager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The Bluetooth LE pens found by a scan, each listed once.
 */
public class LeDeviceListAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Stays index-aligned with mRssis: both grow together in addDevice and are emptied together in
     * clear.
     */
    private final ArrayList<BluetoothDevice> mLeDevices = new ArrayList<>();
    private final ArrayList<Integer> mRssis = new ArrayList<>();

    public LeDeviceListAdapter(Context context) {
        mContext = context;
    }

    /**
     * A device already listed only has its RSSI updated.
     */
    public void addDevice(BluetoothDevice device, int rssi) {
        // indexOf uses BluetoothDevice.equals, which compares addresses, so a repeated scan result
        // for the same device finds its existing slot.
        int index = mLeDevices.indexOf(device);
        if (index < 0) {
            mLeDevices.add(device);
            mRssis.add(rssi);
        } else {
            mRssis.set(index, rssi);
        }
    }

    public BluetoothDevice getDevice(int position) {
        return mLeDevices.get(position);
    }

    public void clear() {
        mLeDevices.clear();
        mRssis.clear();
    }

    @Override
    public int getCount() {
        return mLeDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return mLeDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused; any other recycled view is replaced by a new TextView.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        BluetoothDevice device = mLeDevices.get(position);
        String name = device.getName();
        // For example, name "Pen", address A and RSSI -60 give "Pen", a line break, then "A  -60
        // dBm"; a null name drops the first line.
        view.setText((name != null ? name + "\n" : "") + device.getAddress() + "  " + mRssis.get(position) + " dBm");
        return view;
    }
}
