/*
 * Paged income query; the reply is read as NrUserIncome.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrUserIncome;

/**
 * 车位主收益 (20009)
 */
public class NpUserIncome extends NetParam {
    private int pageIndex;
    /**
     * Starts at the inherited PAGE_SIZE; setPageSize overrides it.
     */
    private int pageSize = PAGE_SIZE;

    public NpUserIncome() {
        super(20009, NrUserIncome.class);
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
