package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.net.NetRsp;

/**
 * 操作权力
 * 无数据返回
 */
public class NrOperatePrivileges extends NetRsp {
}
