/*
 * Serializable holder for a car's maintenance data: three mileage values and a tip text. It has
 * only getters and setters. Mileages are stored as strings, so a caller must parse them before
 * doing arithmetic or comparisons.
 */
package zyt.clife.v1.entity;

import java.io.Serializable;

/**
 * 车辆保养信息实体
 */

public class CarProtectEntity implements Serializable {
    /**
     * Nothing here checks that the mileage strings are numeric or that they relate to one another.
     */
    private String startMileage;//上次保养里程
    private String maintainMileage;//已保养里程
    private String remindMileage;//已保养赠送里程
    private String tip;//车辆保养信息

    public String getStartMileage() {
        return startMileage;
    }

    public void setStartMileage(String startMileage) {
        this.startMileage = startMileage;
    }

    public String getMaintainMileage() {
        return maintainMileage;
    }

    public void setMaintainMileage(String maintainMileage) {
        this.maintainMileage = maintainMileage;
    }

    public String getRemindMileage() {
        return remindMileage;
    }

    public void setRemindMileage(String remindMileage) {
        this.remindMileage = remindMileage;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
