/*
 * Wraps a LockBase proxy behind a per-lock handle. Each call is passed on to the proxy, and the
 * proxy's events come back through an internal listener that relays them to whichever
 * OnLockListener is set at that moment. The proxy is attached by the package-private setProxy, as
 * BHLockManager.createLock does. Until then, queries return defaults and commands do nothing.
 */
package com.belvimex.tingche.lock;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

public class BHLock 
{
	public static final int VOLT_TYPE_UNSET = 0;
	public static final int VOLT_TYPE_STEP = 1;
	public static final int VOLT_TYPE_VALUE = 2;
	public static final int ST_UNKOWN = 0;
	public static final int ST_UP = 1;
	public static final int ST_DOWN = 2;
	
	private LockBase mProxy;
	private OnLockListener mListener;
	
	private String lockId;
	/**
	 * Package-private, so callers obtain instances from BHLockManager.createLock.
	 */
	BHLock(String lockId)
	{
		this.lockId = lockId;
	}
	public int getConnectState()
	{
		return mProxy != null ? mProxy.getConnectState(): OnLockListener.DISCONNECT;
	}
	
	/**
	 * Fires the system request to enable Bluetooth; the user's answer arrives in the activity's
	 * onActivityResult under requestCode.
	 */
	public static void startBleSetting(Activity act, int requestCode)
	{
		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE); 
		act.startActivityForResult(enableBtIntent, requestCode);
	}
	
	public boolean enableBle()
	{
		return mProxy != null ? mProxy.checkReady() : false;
	}

	public boolean isBusy()
	{
		return mProxy != null ? mProxy.isBusy() : false;
	}
	
	public BHLockKey getKey()
	{
		return mProxy != null ? mProxy.getKey() : null;
	}

	/**
	 * Unlike up, down and volt, which do nothing when no proxy is attached, open reports
	 * NO_INIT_LOCK so the caller still gets a failure callback. A null listener gets nothing.
	 */
	public void open(BHLockKey key, OnLockOpenListener lis)
	{
		if (mProxy != null)
		{
			mProxy.open(key, lis);
		}
		else if (lis != null)
		{
			lis.onBHLockOpenError(OnLockOpenListener.CError.NO_INIT_LOCK, null);
		}
	}
	
	public boolean isOpened()
	{
		return mProxy != null ? mProxy.isOpened() : false;
	}
	
	public OnLockListener getListener()
	{
		return mListener;
	}

	public void setListener(OnLockListener listener)
	{
		this.mListener = listener;
	}
	
	public void up(OnLockOpListener lis)
	{
		if (mProxy != null)
		{
			mProxy.up(lis);
		}
	}
	
	public void down(OnLockOpListener lis)
	{
		if (mProxy != null)
		{
			mProxy.down(lis);
		}
	}
	
	public void volt()
	{
		if (mProxy != null)
		{
			mProxy.volt();
		}
	}
	
	public int getVoltType()
	{
		return mProxy != null ? mProxy.voltType : VOLT_TYPE_UNSET;
	}
	public void readLiftingState()
	{
		if (mProxy != null)
		{
			mProxy.readLiftingState();
		}
	}
	
	public void close()
	{
		if (mProxy != null)
		{
			mProxy.close();
		}
	}
	
	public void dispose()
	{
		// Clears the listener before disposing the proxy, so the relay drops any event the proxy
		// raises while it shuts down.
		mListener = null;
		if (mProxy != null)
		{
			mProxy.dispose();
		}
	}
	
	void setProxy(LockBase proxy)
	{
		// Installs the relay listener on the proxy. A null proxy is stored as is, which returns
		// the handle to its default-returning state.
		mProxy = proxy;
		if (mProxy != null)
		{
			mProxy.setListener(proxyListener);
		}
	}
	
	/**
	 * Reads mListener at each event instead of capturing it, so setListener takes effect from the
	 * next event and a null listener discards events.
	 */
	private OnLockListener proxyListener = new OnLockListener()
	{
		@Override
		public void onBHLockState(int state)
		{
			if (mListener != null)
			{
				mListener.onBHLockState(state);
			}
		}

		@Override
		public void onBHLockVolt(int volt)
		{
			if (mListener != null)
			{
				mListener.onBHLockVolt(volt);
			}
		}

		@Override
		public void onBHLockVoltError(int errorCode, String internalErrorCode)
		{
			if (mListener != null)
			{
				mListener.onBHLockVoltError(errorCode, internalErrorCode);
			}

		}

		@Override
		public void onBHLiftingState(int state)
		{
			if (mListener != null)
			{
				mListener.onBHLiftingState(state);
			}

		}

		@Override
		public void onBHLockLiftingStateError(int errorCode, String internalErrorCode)
		{
			if (mListener != null)
			{
				mListener.onBHLockLiftingStateError(errorCode, internalErrorCode);
			}
		}
	};
	public String getLockId()
	{
		return lockId;
	}
}
