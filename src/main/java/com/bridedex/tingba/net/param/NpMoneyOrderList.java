/*
 * Paged query of money records, narrowed by operateType; the reply is read as NrMoneyOrderList.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrMoneyOrderList;

/**
 * 资金记录列表 (10013)
 */
public class NpMoneyOrderList extends NetParam {
    private int pageIndex;
    /**
     * Defaults to the inherited PAGE_SIZE; setPageSize can change it per request.
     */
    private int pageSize = PAGE_SIZE;
    private int operateType;

    public NpMoneyOrderList() {
        super(10013, NrMoneyOrderList.class);
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }
}
