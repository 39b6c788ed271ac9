/*
 * Paged list of reservation orders; the reply is read as NrReserveOrderList.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrReserveOrderList;

/**
 * 预约订单列表 (20010)
 */
public class NpReserveOrderList extends NetParam {
    private int pageIndex;
    /**
     * With no setter or getter, pageSize stays at the inherited PAGE_SIZE.
     */
    private int pageSize = PAGE_SIZE;

    public NpReserveOrderList() {
        super(20010, NrReserveOrderList.class);
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
