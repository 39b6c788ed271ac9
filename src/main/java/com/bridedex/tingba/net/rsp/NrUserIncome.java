/*
 * User income response: AllCount and AllMoney are totals as received, and List holds one
 * IncomeDetail per entry with its date string, amount in 分 and MType code. Nothing here checks
 * that the totals agree with the list. Both the outer class and IncomeDetail are Serializable, so
 * a whole response can be serialized.
 */
package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.net.NetRsp;

import java.io.Serializable;
import java.util.List;

public class NrUserIncome extends NetRsp implements Serializable {
    private int AllCount;//总收入条目
    private int AllMoney;//总金额
    private List<IncomeDetail> List;//收入详情列表

    public int getAllCount() {
        return AllCount;
    }

    public void setAllCount(int allCount) {
        AllCount = allCount;
    }

    public int getAllMoney() {
        return AllMoney;
    }

    public void setAllMoney(int allMoney) {
        AllMoney = allMoney;
    }

    /**
     * java.util.List is written in full, so the return type cannot be read as the field named
     * List.
     */
    public java.util.List<IncomeDetail> getList() {
        return List;
    }

    public void setList(java.util.List<IncomeDetail> list) {
        List = list;
    }

    /**
     * MType uses the codes 1, 2 and 3 as its comment lists; other values are stored as they come,
     * with no check.
     */
    public static class IncomeDetail implements Serializable {
        private String Date;//日期
        private int Money;//金额 货币（分）
        private int MType;//类型 1 - 余额 2 - 可用 3 - 收益

        /**
         * 货币（分）
         *
         * @return Money
         */
        public int getMoney() {
            return Money;
        }

        public void setMoney(int money) {
            Money = money;
        }

        /**
         * 类型 1 - 余额 2 - 可用 3 - 收益
         *
         * @return MType
         */
        public int getMType() {
            return MType;
        }

        public void setMType(int MType) {
            this.MType = MType;
        }

        public String getDate() {
            return Date;
        }

        public void setDate(String date) {
            Date = date;
        }
    }
}
