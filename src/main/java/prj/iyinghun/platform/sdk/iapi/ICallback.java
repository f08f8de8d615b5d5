/*
 * Carries each platform call's result back to the game as an int code plus JSON data.
 */
package prj.iyinghun.platform.sdk.iapi;

import org.json.JSONObject;

/**
 * 平台回调: 每个接口以 code 与 JSON 通知游戏
 */
public interface ICallback {
    void onFinished(int code, JSONObject data);
}
