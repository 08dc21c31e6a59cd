/*
 * Serializable holder for the addresses of several outside web pages: gas, illegal, terms of
 * service, wash, paint and repair. It has only getters and setters and does no URL validation. A
 * caller gets null for any address that was never set.
 */
package zyt.clife.v1.entity;

import java.io.Serializable;

/**
 * 第三方接口地址实体
 */

public class ThirdUrlEntity implements Serializable{
    private String gasUrl;//油价
    private String illegalUrl;//违章
    private String termServiceUrl;//用户协议

    public String getGasUrl() {
        return gasUrl;
    }

    public void setGasUrl(String gasUrl) {
        this.gasUrl = gasUrl;
    }

    public String getIllegalUrl() {
        return illegalUrl;
    }

    public void setIllegalUrl(String illegalUrl) {
        this.illegalUrl = illegalUrl;
    }

    public String getWashUrl() {
        return washUrl;
    }

    public void setWashUrl(String washUrl) {
        this.washUrl = washUrl;
    }

    public String getPaintUrl() {
        return paintUrl;
    }

    public void setPaintUrl(String paintUrl) {
        this.paintUrl = paintUrl;
    }

    public String getRepairUrl() {
        return repairUrl;
    }

    public void setRepairUrl(String repairUrl) {
        this.repairUrl = repairUrl;
    }

    /**
     * washUrl, paintUrl and repairUrl are declared below their accessors; field order has no
     * effect in Java.
     */
    private String washUrl;//洗车
    private String paintUrl;
    private String repairUrl;

    public String getTermServiceUrl() {
        return termServiceUrl;
    }

    public void setTermServiceUrl(String termServiceUrl) {
        this.termServiceUrl = termServiceUrl;
    }
}
