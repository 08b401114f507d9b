/*
 * Keeps one callback per request code in a map and hands each activity result to the matching
 * callback. A registration stays until another one for the same code replaces it; nothing here
 * removes one.
 */
package com.wa.sdk.common.model;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class WACallbackManagerImpl implements WACallbackManager {

    /**
     * Request codes of the SDK's own activities. They stay below 0x10000, the limit for codes
     * started from a fragment.
     */
    public enum RequestCodeOffset {
        DisplayAchievement,
        CNAgreement,
        GameReview,
        AccountDeletion;

        private static final int BASE_REQUEST_CODE = 0xA000;

        public int toRequestCode() {
            // The code is 0xA000 plus the constant's position, so GameReview (ordinal 2) gives
            // 0xA002 = 40962; reordering constants or inserting new ones changes codes that are
            // already in use.
            return BASE_REQUEST_CODE + ordinal();
        }
    }

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private static WACallbackManagerImpl mInstance;

    /**
     * Every read and write of this map takes the map's own lock.
     */
    private final Map<Integer, Callback> mCallbacks = new HashMap<>();

    private WACallbackManagerImpl() {
    }

    static synchronized WACallbackManagerImpl getInstance() {
        if (null == mInstance) {
            mInstance = new WACallbackManagerImpl();
        }
        return mInstance;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback;
        synchronized (mCallbacks) {
            callback = mCallbacks.get(requestCode);
        }
        // The callback runs after the lock is released, so a slow callback does not hold up
        // registrations from other threads.
        return null != callback && callback.onActivityResult(resultCode, data);
    }

    @Override
    public void registerCallbackImpl(int requestCode, Callback callback) {
        synchronized (mCallbacks) {
            mCallbacks.put(requestCode, callback);
        }
    }
}
