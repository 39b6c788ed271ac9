/*
 * Reply with the total comment count and one page of ParkComment; getListBean returns the raw
 * list, or null if the reply omits it.
 */
package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.bean.ParkComment;
import com.bridedex.tingba.net.NetRsp;

import java.util.ArrayList;

/**
 * 停车场评论列表返回gson
 */
public class NrCommentList extends NetRsp {
    private int AllRecord;//总数
    private ArrayList<ParkComment> List;

    public int getAllRecord() {
        return AllRecord;
    }

    public ArrayList<ParkComment> getListBean() {
        return List;
    }
}
