package com.bridedex.tingba.net;

/**
 * 返回数据基类
 */
public class NetRsp {
}
