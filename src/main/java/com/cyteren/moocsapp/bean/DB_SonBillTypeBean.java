/*
 * Plain record of parent name, name, image resource id and system flag, all set by its one
 * constructor.
 */
package com.cyteren.moocsapp.bean;

public class DB_SonBillTypeBean {
    public String parName;
    public String name;
    public int imgRes;
    public int isSystem;

    public DB_SonBillTypeBean(String parName, String name, int imgRes, int isSystem) {
        this.parName = parName;
        this.name = name;
        this.imgRes = imgRes;
        this.isSystem = isSystem;
    }
}
