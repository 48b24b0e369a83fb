package com.cyteren.moocsapp.bean;

public class ConsultByIdBean {
    public int code;
    public String message;
    public DataBean data;

    /**
     * One question of the consult list, with its resolved flag.
     */
    public static class DataBean extends ConsultListBean.DataBean {

        public int isResolved;
    }
}
