/*
 * Adds a membership check and two notifications to Android's Observable. Its register and
 * unregister methods guard mObservers with the same lock used here.
 */
package com.wa.sdk.user.observer;

import android.database.Observable;

import com.wa.sdk.user.model.WALoginResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the user observers. Notifications go to a copy of the list, so an observer may unregister
 * itself while being notified.
 */
public class WAUserObservable extends Observable<WAUserObserver> {

    public boolean containsObserver(WAUserObserver observer) {
        synchronized (mObservers) {
            return mObservers.contains(observer);
        }
    }

    public void notifyLoginResult(int code, String msg, WALoginResult result) {
        // Observers run outside the lock, so one that registers or unregisters during the call
        // cannot deadlock. An observer added during this round is called only on the next
        // notification.
        for (WAUserObserver observer : snapshot()) {
            observer.onLoginResult(code, msg, result);
        }
    }

    public void notifyLogout() {
        for (WAUserObserver observer : snapshot()) {
            observer.onLogout();
        }
    }

    private List<WAUserObserver> snapshot() {
        // The copy is taken under the lock, so it never sees a list that is half changed.
        synchronized (mObservers) {
            return new ArrayList<>(mObservers);
        }
    }
}
