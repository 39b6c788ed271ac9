/*
 * Paged order list request whose reply is read as NrMyOrderList.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrMyOrderList;

/**
 * 车位主的订单列表 (20014)
 */
public class NpMyOrderList extends NetParam {
    private int pageIndex;
    private int pageSize = PAGE_SIZE;

    public NpMyOrderList() {
        super(20014, NrMyOrderList.class);
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * No setter exists, so this always returns the inherited PAGE_SIZE value.
     */
    public int getPageSize() {
        return pageSize;
    }
}
