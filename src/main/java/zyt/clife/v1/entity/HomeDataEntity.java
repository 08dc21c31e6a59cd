/*
 * Bean for one home-page statistic: the value as a string plus two string-resource ids for its
 * unit and description.
 */
package zyt.clife.v1.entity;

import java.io.Serializable;

/**
 * 首页车辆统计实体
 */

public class HomeDataEntity implements Serializable {
    private String count;//统计数值
    /**
     * Resource ids default to 0 when not set, and 0 is never a valid Android resource id.
     */
    private int resId;//单位文字资源Id
    private int descId;//描述文字资源Id

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getDescId() {
        return descId;
    }

    public void setDescId(int descId) {
        this.descId = descId;
    }
}
