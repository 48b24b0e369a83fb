/*
 * Declares no fields or methods, so instances carry no state.
 */
package com.cyteren.moocsapp.bean;

public class ResquiredCourseBean {
}
