/*
 * Bean for one vehicle: brand, series and model each as an id plus display name, the logo, the
 * frame, engine and plate numbers, and the GPS device number. Every field is a string with a plain
 * getter and setter and no checks, so unset fields are null.
 */
package zyt.clife.v1.entity;

import java.io.Serializable;

/**
 * 车辆信息实体
 */

public class CarInfoEntity implements Serializable {
    /**
     * Ids and names are stored separately, so changing an id does not change its name; callers set
     * both.
     */
    private String carLogo;//品牌图标
    private String carBrandsId;//品牌Id
    private String carBrandsName;//品牌名称
    private String carSeriesId;//车系Id
    private String carSeriesName;//车系名称
    private String carModelId;//车款Id
    private String carModelName;//车款名称
    /**
     * The frame, engine and plate numbers are stored exactly as given; nothing here trims or
     * changes their case.
     */
    private String carVin;//车架号
    private String carEngine;//发动机号
    private String carPlate;//车牌号
    /**
     * Kept as a string, so leading zeros or letters in the device number survive.
     */
    private String deviceNumber;//GPS设备号

    public String getCarLogo() {
        return carLogo;
    }

    public void setCarLogo(String carLogo) {
        this.carLogo = carLogo;
    }

    public String getCarBrandsId() {
        return carBrandsId;
    }

    public void setCarBrandsId(String carBrandsId) {
        this.carBrandsId = carBrandsId;
    }

    public String getCarBrandsName() {
        return carBrandsName;
    }

    public void setCarBrandsName(String carBrandsName) {
        this.carBrandsName = carBrandsName;
    }

    public String getCarSeriesId() {
        return carSeriesId;
    }

    public void setCarSeriesId(String carSeriesId) {
        this.carSeriesId = carSeriesId;
    }

    public String getCarSeriesName() {
        return carSeriesName;
    }

    public void setCarSeriesName(String carSeriesName) {
        this.carSeriesName = carSeriesName;
    }

    public String getCarModelId() {
        return carModelId;
    }

    public void setCarModelId(String carModelId) {
        this.carModelId = carModelId;
    }

    public String getCarModelName() {
        return carModelName;
    }

    public void setCarModelName(String carModelName) {
        this.carModelName = carModelName;
    }

    public String getCarVin() {
        return carVin;
    }

    public void setCarVin(String carVin) {
        this.carVin = carVin;
    }

    public String getCarEngine() {
        return carEngine;
    }

    public void setCarEngine(String carEngine) {
        this.carEngine = carEngine;
    }

    public String getCarPlate() {
        return carPlate;
    }

    public void setCarPlate(String carPlate) {
        this.carPlate = carPlate;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }
}
