/*
 * Bean for one carousel slide holding a remote image URL and a local drawable id, with no logic of
 * its own; choosing between them is left to the view.
 */
package zyt.clife.v1.entity;

import java.io.Serializable;

/**
 * 首页轮播图实体
 */

public class LoopViewEntity implements Serializable {
    private String imageUrl;//网络图片地址
    private int resId;//本地图片资源Id(无网络地址时显示)

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
