/*
 * Plain bean with getters and setters for the four startup fields; nothing is validated, so unset
 * strings stay null and verCode stays 0.
 */
package zyt.clife.v1.entity;

import java.io.Serializable;

/**
 * App启动配置实体(版本信息与服务地址)
 */

public class AppLoadEntity implements Serializable {
    /**
     * Defaults to 0 when absent, which compares lower than any positive version.
     */
    private int verCode;//版本号
    private String appDownUrl;//安装包下载地址
    private String remark;//更新说明
    private String requestUrl;//接口服务地址

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public String getAppDownUrl() {
        return appDownUrl;
    }

    public void setAppDownUrl(String appDownUrl) {
        this.appDownUrl = appDownUrl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
