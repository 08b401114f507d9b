/*
 * Collects SKU details into the list held in WAResult's inherited data field, creating that list
 * lazily, and carries an optional exception beside the code and message.
 */
package com.wa.sdk.pay.model;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WASkuResult extends WAResult<List<WASkuDetails>> {

    private Exception exception;

    public WASkuResult() {
    }

    public WASkuResult(int code, String message) {
        super(code, message);
    }

    /**
     * Null entries are dropped, but duplicates are kept, so adding the same object twice stores it
     * twice.
     */
    public void add(WASkuDetails skuDetails) {
        if (skuDetails == null){
            return;
        }

        if (data == null){
            data = new ArrayList<>();
        }

        data.add(skuDetails);
    }

    public void addAll(Collection<WASkuDetails> skuList) {
        // A null or empty collection returns early, so data stays null if nothing was ever added.
        if (skuList == null || skuList.isEmpty()){
            return;
        }

        if (data == null){
            data = new ArrayList<>();
        }

        data.addAll(skuList);
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public List<WASkuDetails> getSkuList() {
        // Never returns null: with no data yet, an empty list is created and stored, so later
        // changes to the returned list show up in this result.
        if (data == null){
            data = new ArrayList<>();
        }
        return data;
    }

    @Override
    public String toString() {
        return "WASkuResult{" +
                "exception=" + exception +
                "} " + super.toString();
    }
}
