/*
 * Withdrawal order reply holding the amount, times, status and remark, plus processing steps that
 * each carry their own status history; both lists are read by count and index instead of being
 * exposed.
 */
package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.net.NetRsp;

import java.util.ArrayList;

/**
 * 提现单详情返回gson
 */
public class NrCashOrderDetail extends NetRsp {
    /**
     * In fen, so 1250 means 12.50.
     */
    private int Money;//金额(分)
    private String CreateTime;//申请时间
    private String CommitTime;//审核时间
    private int Status;//0审核中 1已打款 2被驳回 3审核通过
    private String Remark;
    private ArrayList<CashDetailItem> DetailList;//处理步骤

    public int getMoney() {
        return Money;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getCommitTime() {
        return CommitTime;
    }

    public int getStatus() {
        return Status;
    }

    public String getRemark() {
        return Remark;
    }

    /**
     * Returns 0 when the reply had no DetailList, so a loop from 0 up to this count never reaches
     * the null list.
     */
    public int getDetailListCount() {
        return DetailList != null ? DetailList.size() : 0;
    }

    /**
     * index must lie in 0 to getDetailListCount() minus 1, because the list is read directly.
     */
    public CashDetailItem getDetail(int index) {
        return DetailList.get(index);
    }

    public static class CashDetailItem {
        private String Title;
        private int Money;
        private int OpStatus;//1完成
        private ArrayList<CashDetailItemStatus> StatusList;

        public String getTitle() {
            return Title;
        }

        public int getMoney() {
            return Money;
        }

        public int getOpStatus() {
            return OpStatus;
        }

        /**
         * Uses the same rule as getDetailListCount, giving 0 for a missing StatusList.
         */
        public int getCount() {
            return StatusList != null ? StatusList.size() : 0;
        }

        /**
         * Call only with an index below getCount().
         */
        public CashDetailItemStatus getItem(int index) {
            return StatusList.get(index);
        }
    }

    public static class CashDetailItemStatus {
        public String Title;
        public String CreateTime;
        public String ReMark;
        public int OpStatus;
    }
}
