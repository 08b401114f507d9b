/*
 * Plain holder for two ints, set after the no-argument constructor. Both are 0 until set.
 */
package com.wa.sdk.user.model;

/**
 * Real-name certification state of the logged-in user: the age and the certification status, both
 * as the login session stores them.
 */
public class WACertificationInfo {

    private int age;
    private int userRealNameStatus;

    public WACertificationInfo() {
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * This is the value CNProtectChecker.isShowRealNameLogin compares with 1 to decide whether the
     * user is certified.
     */
    public int getUserRealNameStatus() {
        return userRealNameStatus;
    }

    public void setUserRealNameStatus(int userRealNameStatus) {
        this.userRealNameStatus = userRealNameStatus;
    }

    @Override
    public String toString() {
        return "WACertificationInfo{" +
                "age=" + age +
                ", userRealNameStatus=" + userRealNameStatus +
                '}';
    }
}
