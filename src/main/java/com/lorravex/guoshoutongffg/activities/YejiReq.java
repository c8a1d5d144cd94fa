/*
 * Holds what a period query sends through NetAsyncThread: the user code, the query type taken from
 * the checked tab's tag, and a business type, which YejiQueryActivity2 always sets to "Y".
 */
package com.lorravex.guoshoutongffg.activities;

import java.io.Serializable;

public class YejiReq implements Serializable {
    private String userCode;//用户编号
    private String queryType;//业绩查询类型String        0月；1季；2年；3脱保损失查询
    private String busType;//业务类型

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getBusType() {
        return busType;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public void setQueryType(String queryType){
        this.queryType=queryType;
    }

    public String getQueryType(){
        return this.queryType;
    }
}
