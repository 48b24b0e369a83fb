/*
 * Shows elective courses with RequiredCourseListAdapter's row behavior; the constructor only
 * passes the context up.
 */
package com.cyteren.moocsapp.index.aboutme.adapter;

import android.content.Context;

//我的课程-选修课程列表，行样式同必修课程
public class OptionalCourseListAdapter extends RequiredCourseListAdapter {
    public OptionalCourseListAdapter(Context context) {
        super(context);
    }
}
