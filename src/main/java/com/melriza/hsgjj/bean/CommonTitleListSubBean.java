/*
 * Serializable pairing of a CommonSubBean list with a title string for the item; both start null,
 * and the getter hands back the stored list itself.
 */
package com.melriza.hsgjj.bean;

import java.io.Serializable;
import java.util.List;

public class CommonTitleListSubBean implements Serializable {
    private List<CommonSubBean> listsubbean;

    public List<CommonSubBean> getListsubbean() {
        return listsubbean;
    }

    public void setListsubbean(List<CommonSubBean> listsubbean) {
        this.listsubbean = listsubbean;
    }

    private String itemTitle;

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }
}
