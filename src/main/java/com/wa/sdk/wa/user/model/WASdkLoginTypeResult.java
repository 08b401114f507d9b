/*
 * Collects the login ways from the server into the inherited data list, which addData appends to
 * one at a time.
 */
package com.wa.sdk.wa.user.model;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The login ways the server offers. data starts as an empty list, so it is never null.
 */
public class WASdkLoginTypeResult extends WAResult<List<WASdkLoginType>> {

    /**
     * The count the server reports, as sent.
     */
    private int size;

    public WASdkLoginTypeResult() {
        data = new ArrayList<>();
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Entries keep the order they are added in.
     */
    public void addData(WASdkLoginType loginType) {
        data.add(loginType);
    }
}
