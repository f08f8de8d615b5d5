/*
 * Default channel behaviour: each entry point only logs and none calls its callback, so a subclass
 * that overrides one must answer the game itself. Only onLoginRsp does real work, handing the
 * server reply's real-name flag to the shared UserInfo before answering.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * 渠道基类: 每个渠道继承并调用 super, 这里只记录调用; onLoginRsp 由基类处理
 */
public abstract class ChannelAPI {

    public void init(Activity activity, int orientation, boolean m, String extra, ICallback callback) {
        Log.d("ChannelAPI init, orientation: " + orientation + ", extra: " + extra);
    }

    public void login(Activity activity, ICallback callback) {
        Log.d("ChannelAPI login");
    }

    public void logout(Activity activity, ICallback callback) {
        Log.d("ChannelAPI logout");
    }

    /**
     * 平台服务器的登录应答: 记录是否已实名 (is_real_name 为 1), 回调 0 与解析后的 JSON; 非 JSON 回调 1
     */
    public void onLoginRsp(String jsonData, ICallback callback) {
        Log.d("ChannelAPI onLoginRsp: " + jsonData);
        JSONObject json;
        try {
            // JSONObject throws for text that is not a JSON object; returning from the catch
            // leaves UserInfo untouched, so a bad reply keeps the earlier flag.
            json = new JSONObject(jsonData);
        } catch (Exception e) {
            callback.onFinished(1, MyCommon.jsonMsg("登录应答解析失败: " + e.getMessage()));
            return;
        }
        // optInt gives 0 for a missing key and also reads numeric strings, so "1" counts as
        // real-named while a missing or 0 value does not.
        UserInfo.getInstance().getChannelRealNameInfo().setRealName(json.optInt("is_real_name") == 1);
        // Code 0 carries the whole parsed reply, so the game can read fields beyond is_real_name.
        callback.onFinished(0, json);
    }

    public void showRealName(Activity activity, ICallback callback) {
        Log.d("ChannelAPI showRealName");
    }

    public void buy(Activity activity, HashMap<String, Object> payinfo, ICallback callback) {
        Log.d("ChannelAPI buy: " + payinfo);
    }

    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
        Log.d("ChannelAPI onLoginRoleInfo: " + roleInfo);
    }

    public void onUploadCreateRole(Activity activity, HashMap<String, Object> roleInfo) {
        Log.d("ChannelAPI onUploadCreateRole: " + roleInfo);
    }

    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
        Log.d("ChannelAPI onUpdateRoleInfo: " + roleInfo);
    }

    public void exit(Activity activity, ICallback callback) {
        Log.d("ChannelAPI exit");
    }
}
