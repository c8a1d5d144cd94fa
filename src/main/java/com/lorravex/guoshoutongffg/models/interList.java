package com.lorravex.guoshoutongffg.models;

/**
 * 网点：the element of WangDianList.interList, with the fields of QMapList.
 */
public class interList extends QMapList {
}
