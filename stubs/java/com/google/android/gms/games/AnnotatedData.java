// Stand-in for Play Games Services v2 (play-services-games-v2, not served): not the real library.
package com.google.android.gms.games;

/** Data loaded by a client. The stand-in keeps no cache, so its data is never stale. */
public class AnnotatedData<T> {

    private final T data;

    AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}
