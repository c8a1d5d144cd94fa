package com.lorravex.guoshoutongffg.models;

/**
 * 客户列表请求（与保单列表请求字段相同）
 */
public class ClientReq extends PolicyReq {
}
