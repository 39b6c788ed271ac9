package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.net.NetRsp;

/**
 * 设置时段
 * 无数据返回
 */
public class NrPeriodSet extends NetRsp {
}
