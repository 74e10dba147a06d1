/*
 * Backs the pen picker with its own copy of the ScannedDevice list given to setDevices, which
 * replaces earlier contents and refreshes the view; getView inflates item_pen_wifi rows and fills
 * their two text fields from each device.
 */
package com.zenvetia.wps.go.main.ble;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.socket.services.penService.PenService;

import java.util.ArrayList;

/**
 * The Wi-Fi pens heard by PenService's UDP search, for the pick dialog: serial number over IP.
 */
public class BleDeviceListAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    /**
     * setDevices copies the elements of the list it is given, so later changes to that list show
     * only after setDevices runs again.
     */
    private final ArrayList<PenService.ScannedDevice> mDevices = new ArrayList<>();

    public BleDeviceListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setDevices(ArrayList<PenService.ScannedDevice> devices) {
        mDevices.clear();
        // addAll throws on a null argument, and by then the old entries are already cleared.
        mDevices.addAll(devices);
        notifyDataSetChanged();
    }

    public PenService.ScannedDevice getDevice(int position) {
        return mDevices.get(position);
    }

    public void clear() {
        mDevices.clear();
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever setDevices changes the order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is treated as an item_pen_wifi row, because its two TextViews are
        // found by id.
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.item_pen_wifi, parent, false);
        PenService.ScannedDevice device = mDevices.get(position);
        ((TextView) view.findViewById(R.id.pen_sn_wifi)).setText(device.getDeviceSN());
        ((TextView) view.findViewById(R.id.pen_ip_wifi)).setText(device.getDeviceIP());
        return view;
    }
}
