/*
 * One type serves brand, series and model entries alike, so which level an instance belongs to is
 * known only from the list it came from.
 */
package zyt.clife.v1.entity;

import java.io.Serializable;

/**
 * 车辆品牌/车系/车款基础信息实体
 */

public class VehicleBasicInfoEntity implements Serializable {
    private String id;//Id
    private String name;//名称
    private String img;//图标(仅品牌)

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
