/*
 * A list item for an adapter that shows more than one item type. getItemType returns LINE or
 * CONTENT to choose the row layout, and each item carries a text and an ok flag.
 */
package com.yk.bj.repair.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FaultCodeBean implements MultiItemEntity {
    public static final int LINE = 1;
    public static final int CONTENT = 2;


    private int itemType;
    private String mString;
    private boolean isOk;


    /**
     * itemType has no setter, so an item's row type is fixed when it is built; it should be LINE
     * (1) or CONTENT (2).
     */
    public FaultCodeBean(int itemType, String msg, boolean isOk) {
        this.itemType = itemType;
        this.mString = msg;
        this.isOk = isOk;
    }

    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getString() {
        return mString;
    }

    public void setString(String mString) {
        this.mString = mString;
    }
}
