// Stand-in for the channel SDK (sign-in and billing), not the real SDK: see README.
package com.flamingo.sdk.access;

import android.app.Activity;

public class GPSDKGamePayment {
    public String mItemName;
    public String mPaymentDes;
    public float mItemPrice;
    public int mItemCount;
    public String mItemId;
    public String mSerialNumber;
    public Activity mCurrentActivity;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public float mRate;
}
