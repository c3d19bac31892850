// Stand-in for Huawei AppGallery Connect App Linking (not served here): only the members the project calls.
package com.huawei.agconnect.applinking;

/** The result of AGConnectAppLinking.getAppLinking, complete when returned (the lookup is local). */
public final class Task<T> {
    private final T result;

    Task(T result) {
        this.result = result;
    }

    /** Calls the listener with the result at once, on the calling thread. */
    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (listener != null) listener.onSuccess(result);
        return this;
    }
}
