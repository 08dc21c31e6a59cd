/*
 * Serializable data holder for one alarm record: its text, time, integer type and status, plate,
 * car description, image, gid, and two boolean flags, one paired with a text field. It has only
 * plain getters and setters with no checks, so fields stay null, 0 or false until set.
 * Implementing Serializable lets an instance travel in a Bundle or Intent extra.
 */
package zyt.clife.v1.entity;

import java.io.Serializable;

/**
 * 报警实体
 */

public class AlarmEntity implements Serializable {
    /**
     * alarmTime is kept as text, so nothing here parses, orders or checks it as a date.
     */
    private String alarmContent,alarmTime;
    /**
     * alarmType and alarmTypeContent are set separately; changing one never updates the other.
     */
    private int alarmType;//报警类型
    private String carDesc;
    private String plate;//车牌号
    /**
     * Defaults to 0 until setStatus is called, so 0 cannot be told apart from "never set".
     */
    private int status;//报警状态
    private String alarmTypeContent;
    /**
     * The accessors keep the field's spelling: isYdsfStatue and setYdsfStatue.
     */
    private boolean ydsfStatue;
    private String ydsfContent;
    private boolean ddbjStatus;

    public boolean isDdbjStatus() {
        return ddbjStatus;
    }

    public void setDdbjStatus(boolean ddbjStatus) {
        this.ddbjStatus = ddbjStatus;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    /**
     * Declared after its accessors; field order has no effect in Java.
     */
    private String gid;
    private String imgCar;

    public String getImgCar() {
        return imgCar;
    }

    public void setImgCar(String imgCar) {
        this.imgCar = imgCar;
    }

    public String getYdsfContent() {
        return ydsfContent;
    }

    public void setYdsfContent(String ydsfContent) {
        this.ydsfContent = ydsfContent;
    }

    public boolean isYdsfStatue() {
        return ydsfStatue;
    }

    public void setYdsfStatue(boolean ydsfStatue) {
        this.ydsfStatue = ydsfStatue;
    }



    public String getPlate() {
        return plate;
    }

    public String getAlarmTypeContent() {
        return alarmTypeContent;
    }

    public void setAlarmTypeContent(String alarmTypeContent) {
        this.alarmTypeContent = alarmTypeContent;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getCarDesc() {
        return carDesc;
    }

    public void setCarDesc(String carDesc) {
        this.carDesc = carDesc;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmContent() {
        return alarmContent;
    }

    public void setAlarmContent(String alarmContent) {
        this.alarmContent = alarmContent;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
