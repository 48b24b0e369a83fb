package com.cyteren.moocsapp.bean;

/**
 * Binding logs the parent in: the reply carries memberId, toKen and childId as LoginBean does.
 */
public class ChildBindBean extends LoginBean {
}
