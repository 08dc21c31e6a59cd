/*
 * Bean for one rescue entry: brand icon, plate, brand name and rescue phone number, all strings
 * with plain getters and setters.
 */
package zyt.clife.v1.entity;

import java.io.Serializable;

/**
 * 紧急救援电话实体
 */

public class RescueEntity implements Serializable {
    private String carImg;//品牌图标
    private String plate;//车牌号
    private String carModel;//品牌名称
    /**
     * Stored as text so the number keeps any leading zeros, dashes or plus sign.
     */
    private String tel;//救援电话

    public String getCarImg() {
        return carImg;
    }

    public void setCarImg(String carImg) {
        this.carImg = carImg;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
