package com.bridedex.tingba.net;

/**
 * A parsed reply. param is the request it answers.
 */
public class NetResult {
    public int action;
    public int returnCode;
    public String errorMessage;
    public Object returnObject;
    public NetParam param;

    public boolean isSuc() {
        return returnCode == 0;
    }
}
