package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.net.NetRsp;

/**
 * 请求短信响应
 * 无数据返回
 */
public class NrReqSms extends NetRsp {
}
