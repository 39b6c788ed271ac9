/*
 * Reports the progress of BHLock.open through CState values and its failures through CError codes.
 * BHLock itself sends NO_INIT_LOCK with a null internal code when no proxy is attached.
 */
package com.belvimex.tingche.lock;

public interface OnLockOpenListener 
{
	interface CState
	{
		int UNKNOWN = 0;
		int LOOKUP= 1;
		int CONNECTING= 2;
		int AUTH= 3;
		int OP_AUTH= 4;
		int REG_NOTIFY= 7;
		int CONNECTED= 8;
	};
	
	interface CError
	{
		int NO_INIT_LOCK = 0x1;
		int IS_CONNECTING = 0x2;
		int IS_CONNECTED = 0x3;
		int BLE_DISABLE = 0x4;
		int BLE_NO_EXIST = 0x5;
		int KEY_INVALID = 0x6;
		int CONNECT_LOST = 0x8;
		int TIMEOUT = 0x9;
		int AUTH_FAIL = 10;
		int CONNECT_FAIL = 11;
		int BE_DISCONNECTED = 12;
	};

	void onBHLockOpenState(int cmdType);

	void onBHLockOpenError(int errCode, String internalErrCode);
}
