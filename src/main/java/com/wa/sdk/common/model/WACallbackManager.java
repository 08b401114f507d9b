/*
 * Entry point for routing activity results: getInstance returns the shared WACallbackManagerImpl,
 * on which SDK parts register a callback per request code.
 */
package com.wa.sdk.common.model;

import android.content.Intent;

/**
 * Routes activity results to the callback registered for their request code.
 */
public interface WACallbackManager {

    /**
     * Returns the same object on every call, because WACallbackManagerImpl creates it only once.
     */
    static WACallbackManager getInstance() {
        return WACallbackManagerImpl.getInstance();
    }

    /**
     * Returns the registered callback's answer, or false when no callback has this request code.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * A later registration for the same request code replaces the earlier one.
     */
    void registerCallbackImpl(int requestCode, WACallbackManagerImpl.Callback callback);
}
