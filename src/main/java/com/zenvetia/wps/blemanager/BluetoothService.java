/*
 * Bound Android service that hands out an IBluetoothService binder to control a scan pen. Connect
 * creates and keeps a TrendScanPen only for device names containing "SCANPEN". Every other call
 * forwards to that pen, or returns a default (false, null, -1 or 0) while none is held. Close
 * releases the pen and clears the field, so later calls fall back to defaults until connect runs
 * again.
 */
package com.zenvetia.wps.blemanager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * ZenveTia Scan Pen Service to control scan pen.<br>
 */
public class BluetoothService extends Service {

	private static String TAG = "ZENVETIA_BluetoothService";
	private static final boolean DEBUG = false;
	/**
	 * Holds this class's full name; BluetoothMain passes it to BleUtility.isServiceRunning to
	 * decide whether to bind or stop the service.
	 */
	public static final String PKG_NAME = "com.zenvetia.wps.blemanager.BluetoothService";

	/**
	 * Pen held between connect and close; null means no pen, and each binder method checks it
	 * before acting.
	 */
	private TrendScanPen mTrendScanPen = null;

	private void log(String aString){
	}

	private IBluetoothService.Stub mBinder = new IBluetoothService.Stub(){
		@Override
		public boolean connect(String aDeviceName,String aBluetoothAddr) throws RemoteException {
			log("connect");
			boolean mOpenResult = false;
			// A name without "SCANPEN" returns false and leaves any earlier pen in the field
			// untouched.
			if(aDeviceName.contains("SCANPEN")){
				TrendScanPen aTrendScanPen = TrendScanPen.getInstance();
				mTrendScanPen = aTrendScanPen;
				// The static init runs with this service as context on every connect, before the
				// instance connects.
				TrendScanPen.init(BluetoothService.this);
				mOpenResult = aTrendScanPen.connect(aBluetoothAddr);
			}
			return mOpenResult;
		}

		@Override
		public void close() throws RemoteException {
			log("close");
			// Reading the field once into a local keeps the null check and the call on the same
			// reference.
			TrendScanPen aTrendScanPen = mTrendScanPen;
			if (aTrendScanPen != null) {
				aTrendScanPen.close();
				mTrendScanPen = null;
			}
		}

		@Override
		public byte[] getScanData() throws RemoteException {
			log("getScanData");
			byte[] aByte = null;
			// The data comes from a static method; the field only gates the call, so null is
			// returned while no pen is held.
			if (mTrendScanPen != null)
				aByte = TrendScanPen.getScanData();
			return aByte;
		}

		@Override
		public void clearScanData() throws RemoteException {
			log("clearScanData");
			if (mTrendScanPen != null)
				TrendScanPen.clearScanData();
		}

		@Override
		public void SetupForCJKScan() throws RemoteException {
			log("SetupForCJKScan");
			TrendScanPen aTrendScanPen = mTrendScanPen;
			if (aTrendScanPen != null)
				aTrendScanPen.SetupForCJKScan();
		}

		@Override
		public void SetupForNonCJKScan() throws RemoteException {
			log("SetupForNonCJKScan");
			TrendScanPen aTrendScanPen = mTrendScanPen;
			if (aTrendScanPen != null)
				aTrendScanPen.SetupForNonCJKScan();
		}

		@Override
		public boolean isConnect() throws RemoteException {
			log("isConnect");
			boolean isConnect = false;
			if (mTrendScanPen != null)
				isConnect = TrendScanPen.isConnect();
			return isConnect;
		}

		@Override
		public int setScanParam(int aParameter) throws RemoteException {
			log("setScanParam");
			// Returns -1 while no pen is held; otherwise the pen's own result.
			int setImageParameterSuccess = -1;
			TrendScanPen aTrendScanPen = mTrendScanPen;
			if (aTrendScanPen != null)
				setImageParameterSuccess = aTrendScanPen.setScanParam(aParameter);
			return setImageParameterSuccess;
		}

		@Override
		public int getPID() throws RemoteException {
			log("getPID");
			int aPID = 0;
			TrendScanPen aTrendScanPen = mTrendScanPen;
			if (aTrendScanPen != null)
				aPID = aTrendScanPen.getPID();
			return aPID;
		}

		@Override
		public int getVID() throws RemoteException {
			log("getVID");
			int aVID = 0;
			TrendScanPen aTrendScanPen = mTrendScanPen;
			if (aTrendScanPen != null)
				aVID = aTrendScanPen.getVID();
			return aVID;
		}
	};



	@Override
	public IBinder onBind(Intent intent) {
		log("onBind");
		// Every bind gets the same binder instance.
		return mBinder;
	}
}
