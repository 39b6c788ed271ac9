/*
 * Progress and failure callbacks for one up or down command, with state values for onBHLockOpState
 * and OpError codes for failures.
 */
package com.belvimex.tingche.lock;

public interface OnLockOpListener
{
	interface OpError
	{
		int BUSY = 0x1;
		int UNCONNECTED = 0x2;
		int WRITE_FAIL = 0x3;
		int TIME_OUT = 0x4;
	};
	
	int UNKNOWN = 0;
	int DO_ING = 1;
	int FINISHED = 2;
	int MIDDLE_STOP = 3;
	int READY = 4;

	void onBHLockOpState(int cmdType);

	void onBHLockOpFail(int errorCode, String internalErrCode);
}
