// Stand-in for the channel SDK (sign-in and billing), not the real SDK: see README.
package com.flamingo.sdk.access;

import android.content.Context;

public class GPApiFactory {
    public static void getGPApiForMarshmellow(Context context, Callback<IGPApi> callback) {
        callback.onCallBack(StandInGPApi.get());
    }
}
