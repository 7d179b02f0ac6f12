package com.melriza.hsgjj.bean;

import java.io.Serializable;

/**
 * One node of a tree: jdbm identifies the node, sjjdbm points to its parent node's code, and sxh
 * orders it among its siblings.
 */
public class ZlTreeBean implements Serializable {
    /**
     * @Fields jdbm : 节点序列号
     */
    private String jdbm;

    /**
     * @Fields jdmc : 节点名称
     */
    private String jdmc;
    /**
     * @Fields sjjdbm : 上级节点编码
     */
    private String sjjdbm;
    /**
     * @Fields sxh : 顺序号
     */
    private String sxh;
    /**
     * @Fields ywflbm : 业务分类编码
     */
    private String ywflbm;

    /**
     * @return jdbm
     */
    public String getJdbm() {
        return jdbm;
    }

    /**
     * @return jdmc
     */
    public String getJdmc() {
        return jdmc;
    }

    /**
     * @return sjjdbm
     */
    public String getSjjdbm() {
        return sjjdbm;
    }

    /**
     * @return sxh
     */
    public String getSxh() {
        return sxh;
    }

    /**
     * @return ywflbm
     */
    public String getYwflbm() {
        return ywflbm;
    }

    /**
     * @param jdbm the jdbm to set
     */
    public void setJdbm(String jdbm) {
        this.jdbm = jdbm;
    }

    /**
     * @param jdmc the jdmc to set
     */
    public void setJdmc(String jdmc) {
        this.jdmc = jdmc;
    }

    /**
     * @param sjjdbm the sjjdbm to set
     */
    public void setSjjdbm(String sjjdbm) {
        this.sjjdbm = sjjdbm;
    }

    /**
     * @param sxh the sxh to set
     */
    public void setSxh(String sxh) {
        this.sxh = sxh;
    }

    /**
     * @param ywflbm the ywflbm to set
     */
    public void setYwflbm(String ywflbm) {
        this.ywflbm = ywflbm;
    }

}
