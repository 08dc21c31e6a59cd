/*
 * Bean holding two inspection dates as plain strings; nothing checks their format or that one
 * comes before the other, and unset values stay null.
 */
package zyt.clife.v1.entity;

import java.io.Serializable;

/**
 * 车辆年检信息实体
 */

public class CarCheckEntity implements Serializable {
    private String lastDate;//上次年检日期
    private String nextDate;//下次年检日期

    public String getLastDate() {
        return lastDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public String getNextDate() {
        return nextDate;
    }

    public void setNextDate(String nextDate) {
        this.nextDate = nextDate;
    }
}
