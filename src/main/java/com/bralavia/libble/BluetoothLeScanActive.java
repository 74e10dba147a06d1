/*
 * Runs a Bluetooth LE scan that collects devices whose name contains a search string, with their
 * signal strengths. setActionCallback must run before startScan or isScanning, since it builds the
 * scanner holding the scan and status callbacks. startScan checks adapter state and LE support,
 * requests enabling Bluetooth, then stores the search name and starts the scanner.
 */
package com.bralavia.libble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;

public class BluetoothLeScanActive {    
	public interface BLEStatusCallback{
		public void BLEActionStatus(int status);
	}
	private BLEStatusCallback mBluetoothLeScanActiveCallback = null;
	
	private final Context mContext;
	private BluetoothUtils mBluetoothUtils;	

    /**
     * Parallel to mRssi: the device and its RSSI are appended together, so equal indexes match.
     */
    public ArrayList<BluetoothDevice> mLeDevices;
    public ArrayList<Integer> mRssi;	
    
	private BluetoothLeScanner mScanner;    
    private String SearchDeviceName = null;
    
    // Collects devices whose name contains the searched name (case-insensitive)
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {                    	
        	// Results arriving before a search name is set, or from unnamed devices, are dropped.
        	if (SearchDeviceName == null) return;
			if (device.getName() == null) return;
			
        	// Both names are upper-cased first, so "Sensor-A1" matches search "sensor".
        	if (device.getName().toUpperCase().indexOf(SearchDeviceName.toUpperCase()) != -1) {            	
                mLeDevices.add(device);
            	mRssi.add(rssi);            	            		            
        	}        	            
        }
    };
	
		
    public BluetoothLeScanActive(Context context) {        
        mContext = context;
        mBluetoothUtils = new BluetoothUtils(mContext);
        mLeDevices = new ArrayList<BluetoothDevice>();
        mRssi = new ArrayList<Integer>();
    }		
	
    public void startScan(String target_device_name, int timeoutMillis,  boolean enable) {
    	// State is read before the enable request, so a scan starts only if Bluetooth was already
    	// on.
    	boolean bEnabled = mBluetoothUtils.isBluetoothOn();
        boolean bSupported = mBluetoothUtils.isBluetoothLeSupported();
        mBluetoothUtils.askUserToEnableBluetoothIfNeeded();
        
        // A null or empty name returns after the enable request but without scanning.
        if ((target_device_name == null) || (target_device_name.isEmpty())) return;
        
        if (bEnabled && bSupported) {
        	SearchDeviceName = target_device_name;
            mScanner.scanLeDevice(timeoutMillis, enable); 
        }
    }
    
    public boolean isScanning() {
    	return mScanner.isScanning();
    }
	
   	public void setActionCallback(BLEStatusCallback callback) {
   		mBluetoothLeScanActiveCallback = callback;
   		
   		// Each call replaces any earlier scanner.
   		mScanner = new BluetoothLeScanner(mLeScanCallback, mBluetoothUtils, mBluetoothLeScanActiveCallback);
   	}
    
   	public static final int BLE_SCAN_FINISH = 1;	    
	    	   
}
