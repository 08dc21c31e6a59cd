/*
 * Bean for commercial insurance with start, end and reminder dates, each a plain string. Nothing
 * checks that start precedes end or that the reminder falls between them; unset values stay null.
 */
package zyt.clife.v1.entity;

import java.io.Serializable;

/**
 * 车辆商业保险信息实体
 */

public class CarSafeEntity implements Serializable {
    private String startDate;//保险开始日期
    private String endDate;//保险结束日期
    private String remindDate;//提醒日期

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getRemindDate() {
        return remindDate;
    }

    public void setRemindDate(String remindDate) {
        this.remindDate = remindDate;
    }
}
