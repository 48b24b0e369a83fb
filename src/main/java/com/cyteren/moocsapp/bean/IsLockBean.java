package com.cyteren.moocsapp.bean;

/**
 * data is 1 when the course is unlocked.
 */
public class IsLockBean extends ScoreBean {
}
