// Stand-in for the channel SDK (sign-in and billing), not the real SDK: see README.
package com.flamingo.sdk.access;

public interface Callback<T> {
    void onCallBack(T t);
}
