// Stand-in for the channel SDK (sign-in and billing), not the real SDK: see README.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The one IGPApi of the process. It answers at once, on the calling thread, and logs every call under the tag
 * GPStandIn. Pay answers unpaid (4); only a test's own {@link #answerNext} sets another code.
 */
public class StandInGPApi implements IGPApi {

    private static final String TAG = "GPStandIn";
    private static final StandInGPApi instance = new StandInGPApi();
    private final Map<String, Integer> nextCodes = new HashMap<>();
    private IGPSDKInnerEventObserver observer;
    private int lastUin = 10000;
    private String uin;
    private String token;
    /** What the channel sent last to buy, and to uploadPlayerInfo or createPlayerInfo. */
    public GPSDKGamePayment lastPayment;
    public GPSDKPlayerInfo lastPlayer;

    public static StandInGPApi get() {
        return instance;
    }

    /** Tests only: the next call named {@code call} (initSdk, login, buy or exit) answers {@code code}. */
    public void answerNext(String call, int code) {
        nextCodes.put(call, code);
    }

    /** Plays the user logging out in the SDK's floating window. */
    public void logoutFromFloatingWindow() {
        log("logoutFromFloatingWindow");
        uin = token = null;
        observer.onSdkLogout();
    }

    @Override
    public void setLogOpen(boolean open) {
        log("setLogOpen", open);
    }

    @Override
    public void onCreate(Activity activity) {
        log("onCreate", activity);
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        log("setSDKInnerEventObserver", observer);
        this.observer = observer;
    }

    @Override
    public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv) {
        log("initSdk", appId, appKey);
        GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ? 2 : code("initSdk", 0);
        obsv.onInitFinish(result);
    }

    @Override
    public void login(Context context, IGPUserObsv obsv) {
        log("login", context);
        GPUserResult result = new GPUserResult();
        result.mErrCode = code("login", 0);
        if (result.mErrCode == 0) {
            uin = String.valueOf(++lastUin);
            token = UUID.randomUUID().toString();
        } else {
            result.mExt = "login failed, code " + result.mErrCode;
        }
        obsv.onFinish(result);
    }

    @Override
    public String getLoginUin() {
        log("getLoginUin");
        return uin;
    }

    @Override
    public String getLoginToken() {
        log("getLoginToken");
        return token;
    }

    @Override
    public void logout() {
        log("logout");
        uin = token = null;
    }

    @Override
    public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
        log("buy", fields(payment));
        lastPayment = payment;
        GPPayResult result = new GPPayResult();
        result.mErrCode = uin == null ? -1 : code("buy", 4);
        obsv.onPayFinish(result);
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
        log("uploadPlayerInfo", fields(info));
        upload(info, obsv);
    }

    @Override
    public void createPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
        log("createPlayerInfo", fields(info));
        upload(info, obsv);
    }

    @Override
    public void exit(IGPExitObsv obsv) {
        log("exit");
        GPExitResult result = new GPExitResult();
        result.mResultCode = code("exit", 1);
        obsv.onExitFinish(result);
    }

    private void upload(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
        lastPlayer = info;
        GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
        result.mResultCode = uin == null ? 1 : 0;
        obsv.onUploadFinish(result);
    }

    private int code(String call, int usual) {
        Integer next = nextCodes.remove(call);
        return next == null ? usual : next;
    }

    private static void log(String call, Object... values) {
        Log.d(TAG, call + " " + Arrays.toString(values));
    }

    private static String fields(Object data) {
        StringBuilder text = new StringBuilder();
        for (Field field : data.getClass().getFields()) {
            try {
                text.append(field.getName()).append('=').append(field.get(data)).append(' ');
            } catch (IllegalAccessException e) {
                text.append(field.getName()).append("=? ");
            }
        }
        return text.toString().trim();
    }
}
