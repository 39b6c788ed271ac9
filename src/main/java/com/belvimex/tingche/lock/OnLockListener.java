/*
 * Callbacks that a BHLock relays from its proxy: connection state, voltage readings and lifting
 * state, each with an error variant that carries a numeric code and an internal code string.
 */
package com.belvimex.tingche.lock;

public interface OnLockListener
{
	int DISCONNECT = 0;
	int CONNECTING = 2;
	int CONNECTED = 3;
	
	interface Error
	{
		int UNCONNECTED = 2;
		int READ_FAIL = 3;
		int TIME_OUT = 4;
		int UNSUPPORT = 6;
	};
	
	interface LiftingState
	{
		int UP = 4;
		int DOWN = 5;
		int MIDDLE = 6;
		int REV = 7;
		int EXCEPTION = 0x10;
	}
	
	void onBHLockState(int state);

	void onBHLockVolt(int volt);

	void onBHLockVoltError(int errorCode, String internalErrorCode);
	
	void onBHLiftingState(int state);
	
	void onBHLockLiftingStateError(int errorCode, String internalErrorCode);
}
