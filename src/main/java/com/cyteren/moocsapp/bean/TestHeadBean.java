/*
 * Holds ten values behind private fields with getters and setters; the constructor sets them all
 * at once, and only isShow is not a String.
 */
package com.cyteren.moocsapp.bean;

public class TestHeadBean {
    private String item_id;
    private String proj_id;
    private String title;
    /**
     * score, current and sum are Strings, so no numeric check or arithmetic happens here; callers
     * parse them if they need numbers.
     */
    private String score;
    private String project_title;
    private String explain;
    private String current;
    private String sum;
    private String buttonTitle;
    private boolean isShow;

    /**
     * Arguments are assigned in declaration order; nine adjacent String parameters mean a swapped
     * pair still compiles, so callers must match this order exactly.
     */
    public TestHeadBean(String item_id, String proj_id, String title, String score, String project_title, String explain, String current, String sum, String buttonTitle, boolean isShow) {
        this.item_id = item_id;
        this.proj_id = proj_id;
        this.title = title;
        this.score = score;
        this.project_title = project_title;
        this.explain = explain;
        this.current = current;
        this.sum = sum;
        this.buttonTitle = buttonTitle;
        this.isShow = isShow;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getProj_id() {
        return proj_id;
    }

    public void setProj_id(String proj_id) {
        this.proj_id = proj_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getProject_title() {
        return project_title;
    }

    public void setProject_title(String project_title) {
        this.project_title = project_title;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    /**
     * Follows the JavaBean boolean naming, so the property isShow is read through isShow() and
     * written through setShow(boolean).
     */
    public boolean isShow() {
        return isShow;
    }

    /**
     * The parameter is named show, so the field is assigned without this; the assignment targets
     * the isShow field.
     */
    public void setShow(boolean show) {
        isShow = show;
    }
}
