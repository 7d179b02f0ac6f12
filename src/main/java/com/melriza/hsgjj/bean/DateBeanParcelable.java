/*
 * Carries one date string and one count string as an Android Parcelable. writeToParcel writes the
 * date and then the count. The Parcel constructor, reached through CREATOR, reads them back in
 * that same order, so the two methods must change together. The no-argument constructor leaves
 * both fields null, and Parcel writes and reads a null string back as null.
 */
package com.melriza.hsgjj.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DateBeanParcelable implements Parcelable {

    /**
     * @Fields appodate : 日期
     */
    private String appodate;
    /**
     * @Fields appocnt : 预约数量
     */
    private String appocnt;

    public DateBeanParcelable() {
    }

    public DateBeanParcelable(String appodate, String appocnt) {
        this.appodate = appodate;
        this.appocnt = appocnt;
    }

    /**
     * The read order must mirror writeToParcel; swapping the two reads would put the count into
     * the date and the date into the count.
     */
    public DateBeanParcelable(Parcel source) {
        appodate = source.readString();
        appocnt = source.readString();
    }

    /**
     * 将对象序列化为一个Parcel对象
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appodate);
        dest.writeString(appocnt);
    }

    //实例化静态内部对象CREATOR实现接口Parcelable.Creator

    public static final Creator<DateBeanParcelable> CREATOR = new Creator<DateBeanParcelable>() {

        @Override
        public DateBeanParcelable[] newArray(int size) {
            return new DateBeanParcelable[size];
        }

        @Override
        public DateBeanParcelable createFromParcel(Parcel source) {
            return new DateBeanParcelable(source);
        }
    };

    public String getAppodate() {
        return appodate;
    }

    public void setAppodate(String appodate) {
        this.appodate = appodate;
    }

    public String getAppocnt() {
        return appocnt;
    }

    public void setAppocnt(String appocnt) {
        this.appocnt = appocnt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
