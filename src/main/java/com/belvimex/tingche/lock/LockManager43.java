/*
 * LockFactory loaded by BHLockManager; it needs no setup and builds a BluetoothLock proxy for each
 * lock id.
 */
package com.belvimex.tingche.lock;

import android.content.Context;

public class LockManager43 extends LockFactory
{

	@Override
	public void init(Context context)
	{

	}

	@Override
	public LockBase createLockProxy(Context context, String lockId)
	{
		BluetoothLock lock = new BluetoothLock(context, lockId);
		return lock;
	}
}
