/*
 * Bean for one service-page button holding only an icon and a name as resource ids; both stay 0
 * until set.
 */
package zyt.clife.v1.entity;

import java.io.Serializable;

/**
 * 服务页功能按钮实体
 */

public class ServiceFuncEntity implements Serializable {
    private int resId;//图标资源Id
    private int nameId;//名称文字资源Id

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getNameId() {
        return nameId;
    }

    public void setNameId(int nameId) {
        this.nameId = nameId;
    }
}
