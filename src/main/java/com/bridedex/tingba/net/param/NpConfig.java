/*
 * Parameterless request whose reply is read as NrConfig.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrConfig;

/**
 * 获取配置 (1)
 */
public class NpConfig extends NetParam {
    public NpConfig() {
        super(1, NrConfig.class);
    }
}
