/*
 * Read-only holder for one page of the money-record list reply, filled from the server's JSON by
 * field name, which is why the fields keep the reply's capitalised keys. AllRecord counts records
 * over all pages, while List carries only the records of this page.
 */
package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.net.NetRsp;

import java.util.ArrayList;

/**
 * 资金记录列表返回gson
 */
public class NrMoneyOrderList extends NetRsp {
    private int AllRecord;//总数
    private ArrayList<MoneyOrder> List;

    public int getAllRecord() {
        return AllRecord;
    }

    public ArrayList<MoneyOrder> getList() {
        return List;
    }

    /**
     * One money record as the server sends it; since Money is in fen, a value of 1250 is 12.50
     * yuan.
     */
    public static class MoneyOrder {
        private String OrderNo;
        private String Title;
        private String CreateTime4Format;
        private int OrderType;//2收入, 其它支出
        private int Money;//金额(分)
        private int Status;//0审核中 1已打款 2被驳回 3审核通过

        public String getOrderNo() {
            return OrderNo;
        }

        public String getTitle() {
            return Title;
        }

        public String getCreateTime4Format() {
            return CreateTime4Format;
        }

        public int getOrderType() {
            return OrderType;
        }

        public int getMoney() {
            return Money;
        }

        public int getStatus() {
            return Status;
        }
    }
}
