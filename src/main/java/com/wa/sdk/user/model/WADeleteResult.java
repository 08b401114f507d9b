/*
 * Holds an apply date and a delete date as plain strings; the constructor sets both together and
 * setters may change either afterwards. toString quotes each value, so a null shows as 'null'.
 */
package com.wa.sdk.user.model;

public class WADeleteResult {

    private String mApplyDate;
    private String mDeleteDate;

    public WADeleteResult(String applyDate, String deleteDate) {
        this.mApplyDate = applyDate;
        this.mDeleteDate = deleteDate;
    }

    public String getApplyDate() {
        return mApplyDate;
    }

    public void setApplyDate(String applyDate) {
        this.mApplyDate = applyDate;
    }

    public String getDeleteDate() {
        return mDeleteDate;
    }

    public void setDeleteDate(String deleteDate) {
        this.mDeleteDate = deleteDate;
    }

    @Override
    public String toString() {
        return "WADeleteResult{" +
                "mApplyDate='" + mApplyDate + '\'' +
                ", mDeleteDate='" + mDeleteDate + '\'' +
                '}';
    }
}
