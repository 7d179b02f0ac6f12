/*
 * Serializable holder for one list of CommonSubBean entries; it is null until set, and the getter
 * hands back the stored list itself.
 */
package com.melriza.hsgjj.bean;

import java.io.Serializable;
import java.util.List;

public class CommonListSubBean implements Serializable {
    private List<CommonSubBean> listsubbean;

    public List<CommonSubBean> getListsubbean() {
        return listsubbean;
    }

    public void setListsubbean(List<CommonSubBean> listsubbean) {
        this.listsubbean = listsubbean;
    }
}
