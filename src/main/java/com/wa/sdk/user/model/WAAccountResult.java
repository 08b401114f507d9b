/*
 * Carries a result code and message from WAResult plus a list of WAAccount entries. add and addAll
 * skip null or empty input. setAccounts replaces the list outright, and getAccounts returns that
 * same list instead of a copy, so changes made by a caller show up here.
 */
package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WAAccountResult extends WAResult {

    private List<WAAccount> accounts = new ArrayList<>();

    public WAAccountResult() {}

    public WAAccountResult(int code, String message) {
        super(code, message);
    }

    public void add(WAAccount account) {
        if(account == null)
            return;
        accounts.add(account);
    }

    public void addAll(Collection<WAAccount> accounts) {
        if(accounts == null || accounts.isEmpty())
            return;
        this.accounts.addAll(accounts);
    }

    public List<WAAccount> getAccounts() {
        return accounts;
    }

    /**
     * Replaces the list reference itself, so later add and addAll calls write into the list passed
     * here.
     */
    public void setAccounts(List<WAAccount> boundAccounts) {
        this.accounts = boundAccounts;
    }

    @Override

    public String toString() {
        return "GhwAccountResult{" +
                "accounts=" + accounts +
                "} " + super.toString();
    }
}
