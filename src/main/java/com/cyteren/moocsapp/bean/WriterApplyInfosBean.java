/*
 * Holds eight public String fields, all filled by its single constructor and still writable
 * afterward.
 */
package com.cyteren.moocsapp.bean;

public class WriterApplyInfosBean {
    public String childclass;
    public String childgradle;
    public String childname;
    public String childschoolarea;
    public String childschoolname;
    public String parlinian;
    public String parname;
    public String parphone;

    /**
     * Each parameter lands in the field of the same name; since all eight are Strings, swapped
     * arguments still compile, so callers must pass them in this order.
     */
    public WriterApplyInfosBean(String childclass, String childgradle, String childname, String childschoolarea,
                                String childschoolname, String parlinian, String parname, String parphone) {
        this.childclass = childclass;
        this.childgradle = childgradle;
        this.childname = childname;
        this.childschoolarea = childschoolarea;
        this.childschoolname = childschoolname;
        this.parlinian = parlinian;
        this.parname = parname;
        this.parphone = parphone;
    }
}
