/*
 * Creates BHLock handles after checking that the platform supports Bluetooth LE. It requires API
 * level 18 or above and the BLE system feature, loads a LockFactory by class name, runs its init,
 * has it build the LockBase proxy, and attaches that proxy to a new BHLock. One eagerly created
 * instance serves all callers.
 */
package com.belvimex.tingche.lock;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class BHLockManager 
{
	public static class SystemVersionLowException extends Exception
	{
		public SystemVersionLowException(){}
		public SystemVersionLowException(String detailMessage)
		{
			super(detailMessage);
		}
		public SystemVersionLowException(String detailMessage, Throwable throwable)
		{
			super(detailMessage,throwable);
		}
		public SystemVersionLowException(Throwable throwable)
		{
			super(throwable);
		}
	}
	public static class DeviceUnspportException extends Exception
	{
		public DeviceUnspportException(){}
		public DeviceUnspportException(String detailMessage)
		{
			super(detailMessage);
		}
		public DeviceUnspportException(String detailMessage, Throwable throwable)
		{
			super(detailMessage,throwable);
		}
		public DeviceUnspportException(Throwable throwable)
		{
			super(throwable);
		}
	}

	private static BHLockManager mInstance = new BHLockManager();
	
	public static BHLockManager getInstance()
	{
		return mInstance;
	}
	
	private BHLockManager(){}
	
	
	/**
	 * Failures before the factory exists, including reflection errors while loading it, become
	 * ClassNotFoundException. Any failure after that is printed and yields null instead of a lock,
	 * so callers must check for null.
	 */
	public BHLock createLock(Context appContext, String lockId) throws SystemVersionLowException,DeviceUnspportException, ClassNotFoundException
	{
		// JELLY_BEAN_MR2 is API level 18, the minimum named in the exception message.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			throw new SystemVersionLowException("android level too low need at least 18");
		}
		if (!appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
		{
			throw new DeviceUnspportException("android level too low need at least 18");
		}

		LockFactory factory = null;
		BHLock lock = null;
		try
		{
			factory = create43();
			
			factory.init(appContext);
			lock = new BHLock(lockId);
			LockBase proxy = factory.createLockProxy(appContext, lockId);
			lock.setProxy(proxy);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (factory == null)
			{
				throw new ClassNotFoundException("no support class found.");
			}
			lock = null;
		}
		return lock;
	}
	// Loads the factory implementation by class name.
	private LockFactory create43() throws ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		Class<?> cls = Class.forName("com.belvimex.tingche.lock.LockManager43");
		LockFactory factory = (LockFactory)cls.newInstance();
		return factory;
	}
}
