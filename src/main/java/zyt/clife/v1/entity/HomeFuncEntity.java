/*
 * Bean for one home-page button: its index, icon and name resource ids, and whether a badge is
 * shown.
 */
package zyt.clife.v1.entity;

import java.io.Serializable;

/**
 * 首页功能按钮实体
 */

public class HomeFuncEntity implements Serializable {
    private int index;//功能序号
    /**
     * resId and nameId are Android resource ids, resolved by whatever code displays the button.
     */
    private int resId;//图标资源Id
    private int nameId;//名称文字资源Id
    /**
     * False by default, so a button shows no badge until set.
     */
    private boolean showBadge;//是否显示提醒

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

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

    public boolean isShowBadge() {
        return showBadge;
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }
}
