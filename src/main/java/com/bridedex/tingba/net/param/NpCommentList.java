/*
 * Paged request for one park's comments: parkId selects the park, pageIndex and pageSize select
 * the slice, and the reply is read as NrCommentList.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrCommentList;

/**
 * 停车场评论列表 (30006)
 */
public class NpCommentList extends NetParam {
    private int parkId;
    private int pageIndex;
    /**
     * Starts at the PAGE_SIZE constant inherited from NetParam unless setPageSize overrides it.
     */
    private int pageSize = PAGE_SIZE;

    public NpCommentList() {
        super(30006, NrCommentList.class);
    }

    public void setParkId(int parkId) {
        this.parkId = parkId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
