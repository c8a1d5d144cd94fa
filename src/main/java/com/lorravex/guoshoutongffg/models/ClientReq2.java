package com.lorravex.guoshoutongffg.models;

/**
 * 客户列表请求（保单列表请求的字段，不用栏目险种与子险种）
 */
public class ClientReq2 extends PolicyReq2 {
}
