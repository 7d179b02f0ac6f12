/*
 * Bundles five strings and a list of DateBeanParcelable date counts so they can pass between
 * Android components as one Parcelable. writeToParcel writes the five strings in a fixed order and
 * then the list. The Parcel constructor, reached through CREATOR, reads them back in the same
 * order into a new instance. Each list element is written and rebuilt through its own Parcelable
 * methods, so changing a field means changing both methods in step.
 */
package com.melriza.hsgjj.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DateCountParcelable implements Parcelable {

    /**
     * @Fields listData : 数量集合
     */
    private ArrayList<DateBeanParcelable> listData = new ArrayList<DateBeanParcelable>();
    /**
     * @Fields orgid : 业务网点号
     */
    private String orgid;
    /**
     * @Fields orgname : 网点名称
     */
    private String orgname;
    /**
     * @Fields orgdate : 预约日期
     */
    private String orgdate;

    /**
     * @Fields appobusiid : 业务ID
     */
    private String appobusiid;
    /**
     * @Fields appobusiname : 业务名称
     */
    private String appobusiname;

    public DateCountParcelable() {
    }

    public DateCountParcelable(Parcel source) {
        orgid = source.readString();
        orgname = source.readString();
        orgdate = source.readString();
        appobusiid = source.readString();
        appobusiname = source.readString();
        // readList appends into the empty list created by the field initializer. The
        // DateBeanParcelable class loader lets Parcel find that class's CREATOR for each element.
        source.readList(listData, DateBeanParcelable.class.getClassLoader());
    }

    /**
     * 将对象序列化为一个Parcel对象
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orgid);
        dest.writeString(orgname);
        dest.writeString(orgdate);
        dest.writeString(appobusiid);
        dest.writeString(appobusiname);
        // The list must come last, matching the constructor's read order. If listData was set to
        // null, Parcel writes it as a missing list, and the receiving side then ends up with an
        // empty list instead of null.
        dest.writeList(listData);
    }

    //实例化静态内部对象CREATOR实现接口Parcelable.Creator

    public static final Creator<DateCountParcelable> CREATOR = new Creator<DateCountParcelable>() {

        @Override
        public DateCountParcelable[] newArray(int size) {
            return new DateCountParcelable[size];
        }

        @Override
        public DateCountParcelable createFromParcel(Parcel source) {
            return new DateCountParcelable(source);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show up here and in
     * what writeToParcel sends.
     */
    public DateCountParcelable(String orgid, String orgname, String orgdate, String appobusiid, String appobusiname,
                               ArrayList<DateBeanParcelable> listData) {
        this.orgid = orgid;
        this.orgname = orgname;
        this.orgdate = orgdate;
        this.appobusiid = appobusiid;
        this.appobusiname = appobusiname;
        this.listData = listData;
    }

    /**
     * Returns the live list rather than a copy, so adding to it changes what gets parceled.
     */
    public ArrayList<DateBeanParcelable> getListData() {
        return listData;
    }

    public void setListData(ArrayList<DateBeanParcelable> listData) {
        this.listData = listData;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getOrgdate() {
        return orgdate;
    }

    public void setOrgdate(String orgdate) {
        this.orgdate = orgdate;
    }

    public String getAppobusiid() {
        return appobusiid;
    }

    public void setAppobusiid(String appobusiid) {
        this.appobusiid = appobusiid;
    }

    public String getAppobusiname() {
        return appobusiname;
    }

    public void setAppobusiname(String appobusiname) {
        this.appobusiname = appobusiname;
    }

}
