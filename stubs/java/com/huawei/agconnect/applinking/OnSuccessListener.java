// Stand-in for Huawei AppGallery Connect App Linking (not served here): only the members the project calls.
package com.huawei.agconnect.applinking;

/** Gets a Task's result. */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
