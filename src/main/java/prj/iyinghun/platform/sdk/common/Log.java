/*
 * Sends debug lines to android.util.Log, always under the single tag YH_SDK.
 */
package prj.iyinghun.platform.sdk.common;

/**
 * 平台日志, 统一 tag
 */
public class Log {

    private static final String TAG = "YH_SDK";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }
}
