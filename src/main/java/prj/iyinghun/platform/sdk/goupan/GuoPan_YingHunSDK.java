/*
 * Bridges the game's ChannelAPI calls to the IGPApi channel SDK. init fetches the API object
 * asynchronously, opens it, registers a logout observer and runs SDK initialization. Every later
 * call (login, logout, buy, role uploads, exit) goes through the stored mIGPApi and turns SDK
 * result codes into numeric ICallback codes with JSON messages. init's factory callback must have
 * finished before any other method runs, because mIGPApi is only assigned there. Role data from
 * the latest upload is kept in user_info and sent again when the player exits.
 */
package prj.iyinghun.platform.sdk.goupan;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelAPI;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.manager.YH_Common;

public class GuoPan_YingHunSDK extends ChannelAPI {

    /**
     * Assigned only inside the factory callback in init, and every other method dereferences it
     * without a check, so that callback must have run first.
     */
    private IGPApi mIGPApi;
    /**
     * Set only when initSdk reports code 0. After that, a repeated init still fetches the API and
     * calls onCreate, but it skips initSdk and sends nothing to the new init callback.
     */
    private boolean mIsInitSuc = false;
    private String appID;
    private String appKey;
    /**
     * Replaced by each role-upload method with the caller's map and read back by onUpdateExitGame.
     * It starts empty, so an exit before any role upload sends no player info.
     */
    private HashMap<String, Object> user_info = new HashMap<String, Object>();
    private int myOrientation;
    private Activity initActivity;
    private Activity loginActivity;
    /**
     * Joined with "buy()" and no separator to fill the "class" field of payment results, giving
     * e.g. "GuoPan_YingHunSDKbuy()".
     */
    private String className = this.getClass().getSimpleName();
    private static String token;
    /**
     * Each is stored by its method and read later inside an asynchronous observer, so a second
     * call made before the first result arrives sends the earlier result to the newer callback.
     */
    private ICallback initCallback, loginCallback, exitCallback, logoutCallback, payCallback;

    @Override
    public void init(final Activity mInitActivity, int orientation, boolean m, String extra, final ICallback mCallback) {
        super.init(mInitActivity, orientation, m, extra, mCallback);
        this.initActivity = mInitActivity;
        this.initCallback = mCallback;
        ChannelManager.getInstance().setPlatform("guopan");
        appID = ChannelManager.getInstance().getChannelXml(mInitActivity, "YHC_APP_ID");
        appKey = ChannelManager.getInstance().getChannelXml(mInitActivity, "YHC_APP_KEY");
        // Both values are passed to initSdk. If either is null or empty, init ends with code 65
        // before the SDK is touched, and mIGPApi stays null.
        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(appKey)) {
            mCallback.onFinished(65, MyCommon.jsonMsg("渠道配置文件缺失"));
            return;
        }

        // 横竖屏默认竖屏
        myOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Only sensor landscape maps to landscape. Every other value keeps portrait.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) { // 横屏
            myOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        Log.d("Platform getGPApiForMarshmellow Start");
        // 1.获取接口对象
        GPApiFactory.getGPApiForMarshmellow(mInitActivity, new Callback<IGPApi>() {
            @Override
            public void onCallBack(IGPApi api) {
                Log.d("Platform getGPApiForMarshmellow Success");
                // From here on every method can use the API. This is the only place the field is
                // set.
                mIGPApi = api;

                // 关闭 SDK Log
                mIGPApi.setLogOpen(false);

                // 2.初始化
                mIGPApi.onCreate(mInitActivity);
                // 3.观察 Logout
                mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
                    @Override
                    public void onSdkLogout() {
                        Log.d("Platform Logout Success");
                        UserInfo.getInstance().Logout();
                        loginCallback.onFinished(6, MyCommon.jsonMsg("注销成功"));
                    }

                    @Override
                    public void onSdkSwitchAccount() {

                    }
                });

                if (!mIsInitSuc) {
                    Log.d("Platform init Start");
                    mIGPApi.initSdk(mInitActivity, appID, appKey, new IGPSDKInitObsv() {
                        @Override
                        public void onInitFinish(GPSDKInitResult result) {
                            // Code 0 is success: it sets the flag and the global init status, then
                            // sends 64. Codes 1 to 3 each send 65 with their own message. Any
                            // other code matches no case, and initCallback is never called.
                            switch (result.mInitErrCode) {
                                case 0:
                                    mIsInitSuc = true;
                                    Log.d("Platform Init Success");
                                    YH_Common.getInstance().setInitStatus(true);
                                    initCallback.onFinished(64, MyCommon.jsonMsg("初始化成功"));
                                    break;
                                case 1:
                                    Log.d("Platform Init Fail , Network Error");
                                    initCallback.onFinished(65, MyCommon.jsonMsg("初始化网络错误"));
                                    break;
                                case 2:
                                    Log.d("Platform Init Fail, config error");
                                    initCallback.onFinished(65, MyCommon.jsonMsg("初始化配置错误"));
                                    break;
                                case 3:
                                    Log.d("Platform Init Fail, game need update");
                                    initCallback.onFinished(65, MyCommon.jsonMsg("游戏需要更新"));
                                    break;
                            }
                        }
                    });
                } else {
                    Log.d("Platform is init");
                }
            }
        });
    }

    /**
     * 登录
     */
    @Override
    public void login(Activity mLoginActivity, ICallback mCallback) {
        super.login(mLoginActivity, mCallback);
        this.loginActivity = mLoginActivity;
        this.loginCallback = mCallback;
        UserInfo.getInstance().setUpdateRealName(false);

        mIGPApi.login(mLoginActivity.getApplication(), new IGPUserObsv() {
            /**
             * Callback
             *
             * @param result Login info.
             */
            @Override
            public void onFinish(GPUserResult result) {
                switch (result.mErrCode) {
                    case 0:
                        // 登录成功
                        UserInfo.getInstance().clearChannelRealNameInfo();
                        // The session ID joins uin and token with a comma: uin "123" and token
                        // "abc" give "123,abc". Only uid is normalized to "" when empty or null.
                        String sessionId = mIGPApi.getLoginUin() + "," + mIGPApi.getLoginToken();
                        String uid = mIGPApi.getLoginUin();
                        uid = TextUtils.isEmpty(uid) ? "" : uid;
                        onLoginSuccess(sessionId, uid);
                        break;
                    case 1:
                        // 登录失败
                        Log.d("Platform Login Fail , msg : " + result.mExt);
                        loginCallback.onFinished(1, MyCommon.jsonMsg("登陆失败"));
                        break;
                }
            }
        });
    }

    /**
     * Packs sid (the joined uin,token string), uid and a message into JSON and stores sid as the
     * UserInfo session ID. It then reports code 0 to the callback saved by login. The parameter
     * named token hides the static field of the same name.
     */
    public void onLoginSuccess(String token, String openId) {
        JSONObject json = new JSONObject();
        try {
            json.put("sid", token);
            json.put("uid", openId);
            json.put("msg", "登录成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("Platform Login Success");
        UserInfo.getInstance().setSessionID(token);
        loginCallback.onFinished(0, json);
    }

    @Override
    public void onLoginRsp(String jsonData, ICallback mCallback) {
        super.onLoginRsp(jsonData, mCallback);
    }

    /**
     * 实名认证: 已实名回调1, 否则回调0并提示在悬浮窗内认证
     */
    @Override
    public void showRealName(Activity mActivity, ICallback mCallback) {
        super.showRealName(mActivity, mCallback);
        Log.d("Platform showRealName Start");
        if (UserInfo.getInstance().getChannelRealNameInfo().isRealName()) {
            mCallback.onFinished(1, MyCommon.jsonMsg("当前账号已实名"));
        } else {
            mCallback.onFinished(0, MyCommon.jsonMsg("请在悬浮窗内, 进行实名认证操作"));
        }
    }

    @Override
    public void logout(Activity mLogOutActivity, ICallback mCallback) {
        super.logout(mLogOutActivity, mCallback);
        this.logoutCallback = mCallback;
        mIGPApi.logout();
        UserInfo.getInstance().Logout();
        Log.d("Platform Logout Success");
        logoutCallback.onFinished(21, MyCommon.jsonMsg("注销成功"));
    }

    @Override
    public void buy(Activity mBuyActivity, HashMap<String, Object> payinfo, ICallback mCallback) {
        super.buy(mBuyActivity, payinfo, mCallback);
        this.payCallback = mCallback;
        Log.d("Platform buy Start");
        // 金额以分为单位, 先取整再换算为元
        String amount = String.format(Locale.US, "%.2f",
                Double.valueOf(payinfo.get("amount").toString()).intValue() / 100d);
        final String orderId = payinfo.get("yh_order_id").toString();
        String roleId = payinfo.get("role_id").toString();
        String roleName = payinfo.get("role_name").toString();
        String level = payinfo.get("role_level").toString();
        String serverId = payinfo.get("server_id").toString();
        String serverName = payinfo.get("server_name").toString();
        String goodsId = payinfo.get("product_id").toString();
        String goodsCount = payinfo.get("product_count").toString();
        String goodsName = payinfo.get("product_name").toString();
        String goodsDesc = payinfo.get("desc").toString();
        String egameType = payinfo.get("product_type").toString();
        String rate = payinfo.get("rate").toString();
        String sign = payinfo.get("sign").toString();

        GPSDKGamePayment payInfo = new GPSDKGamePayment();
        payInfo.mItemName = goodsName;
        payInfo.mPaymentDes = goodsDesc;
        payInfo.mItemPrice = Float.valueOf(amount);
        payInfo.mItemCount = 1;
        payInfo.mItemId = goodsId;
        payInfo.mSerialNumber = orderId;
        payInfo.mCurrentActivity = mBuyActivity;
        payInfo.mPlayerId = roleId;
        payInfo.mPlayerNickName = roleName;
        payInfo.mServerId = serverId;
        payInfo.mServerName = serverName;
        // rate must be numeric text, or Float.valueOf throws NumberFormatException before the
        // purchase starts.
        payInfo.mRate = Float.valueOf(rate);

        mIGPApi.buy(payInfo, new IGPPayObsv() {
            /**
             * Callback.
             *
             * @param result Payment result.
             */
            @Override
            public void onPayFinish(GPPayResult result) {
                // A null result returns without touching payCallback, so the caller hears nothing
                // for this purchase.
                if (result == null) {
                    return;
                }

                // 获取result状态码，看看是成功还是失败，或者取消等等
                switch (result.mErrCode) {
                    case 0:
                        // 支付成功
                        Log.d("Platform Buy Success");
                        payCallback.onFinished(32, MyCommon.jsonMsg("支付成功"));
                        break;
                    case 4:
                        Log.d("Platform Buy cancel");
                        payCallback.onFinished(34, jsonData("用户取消", orderId, result.mErrCode, className + "buy()"));
                        break;
                    case -1:
                        // 无登录
                        Log.d("Platform Buy Fail");
                        payCallback.onFinished(33, jsonData("无登陆", orderId, result.mErrCode, className + "buy()"));
                        break;
                    case 1:
                        // 用户被限制
                        Log.d("Platform Buy Fail");
                        payCallback.onFinished(33, jsonData("用户被限制", orderId, result.mErrCode, className + "buy()"));
                        break;
                    case 2:
                        // 余额不足
                        Log.d("Platform Buy Fail");
                        payCallback.onFinished(33, jsonData("余额不足", orderId, result.mErrCode, className + "buy()"));
                        break;
                    case 3:
                        // 该订单已经完成
                        Log.d("Platform Buy Fail");
                        payCallback.onFinished(33, jsonData("该订单已经完成", orderId, result.mErrCode, className + "buy()"));
                        break;
                    case 8:
                        // 后台购买超时
                        Log.d("Platform Buy Fail");
                        payCallback.onFinished(33, jsonData("后台购买超时", orderId, result.mErrCode, className + "buy()"));
                        break;
                    case 6:
                        // 后台正在轮循购买
                        Log.d("Platform Buy Fail");
                        payCallback.onFinished(33, jsonData("后台正在轮循购买", orderId, result.mErrCode, className + "buy()"));
                        break;
                    case 7:
                        // 后台购买成功
                        Log.d("Platform Buy Success");
                        // Counted as a success like code 0, but it reports the detailed JSON
                        // instead of a plain message.
                        payCallback.onFinished(32, jsonData("后台购买成功", orderId, result.mErrCode, className + "buy()"));
                        break;
                    case 5:
                        // 服务器错误
                        Log.d("Platform Buy Fail");
                        payCallback.onFinished(33, jsonData("服务器错误", orderId, result.mErrCode, className + "buy()"));
                        break;
                    case -2:
                        // 参数错误
                        Log.d("Platform Buy Fail");
                        payCallback.onFinished(33, jsonData("参数错误", orderId, result.mErrCode, className + "buy()"));
                        break;
                    case 9:
                        // 登录态失效
                        Log.d("Platform Buy Fail");
                        payCallback.onFinished(33, jsonData("登录态失效", orderId, result.mErrCode, className + "buy()"));
                        break;
                    case 1000:
                        // 其他错误
                        Log.d("Platform Buy Fail");
                        payCallback.onFinished(33, jsonData("其他错误", orderId, result.mErrCode, className + "buy()"));
                        break;
                    // Catches codes outside the listed set, so every non-null result produces
                    // exactly one callback.
                    default:
                        Log.d("Platform Buy Fail");
                        payCallback.onFinished(33, jsonData("未知错误", orderId, result.mErrCode, className + "buy()"));
                }
            }
        });
    }

    /**
     * 提交登录角色信息
     */
    @Override
    public void onLoginRoleInfo(Activity loginRoleActivity, HashMap<String, Object> roleInfo) {
        super.onLoginRoleInfo(loginRoleActivity, roleInfo);
        Log.d("Platform onLoginRoleInfo Start");
        user_info = roleInfo;
        GPSDKPlayerInfo userInfo = new GPSDKPlayerInfo();
        userInfo.mType = 100;
        userInfo.mGameLevel = roleInfo.get("rl").toString();
        userInfo.mPlayerId = roleInfo.get("rid").toString();
        userInfo.mPlayerNickName = roleInfo.get("rn").toString();
        userInfo.mServerId = roleInfo.get("sid").toString();
        userInfo.mServerName = roleInfo.get("sn").toString();
        // rcoin is the only key allowed to be missing or non-numeric: the parse is wrapped, so a
        // failure just leaves mBalance unset and the upload continues.
        try {
            userInfo.mBalance = Float.valueOf(roleInfo.get("rcoin").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        userInfo.mGameVipLevel = roleInfo.get("vl").toString();
        userInfo.mPartyName = roleInfo.get("party").toString();
        mIGPApi.uploadPlayerInfo(userInfo, new IGPUploadPlayerInfoObsv() {
            @Override
            public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
                // The upload result is only logged, and the game gets no callback for any role
                // upload.
                if (gpUploadPlayerInfoResult.mResultCode == 0) {
                    Log.d("Platform onLoginRoleInfo Success");
                } else {
                    Log.d("Platform onLoginRoleInfo Fail");
                }
            }
        });
    }

    /**
     * 提交创建角色信息
     */
    @Override
    public void onUploadCreateRole(Activity createRoleActivity, HashMap<String, Object> roleInfo) {
        super.onUploadCreateRole(createRoleActivity, roleInfo);
        Log.d("Platform onUploadCreateRole Start");
        user_info = roleInfo;
        GPSDKPlayerInfo userInfo = new GPSDKPlayerInfo();
        userInfo.mType = 102;
        userInfo.mGameLevel = roleInfo.get("rl").toString();
        userInfo.mPlayerId = roleInfo.get("rid").toString();
        userInfo.mPlayerNickName = roleInfo.get("rn").toString();
        userInfo.mServerId = roleInfo.get("sid").toString();
        userInfo.mServerName = roleInfo.get("sn").toString();
        try {
            userInfo.mBalance = Float.valueOf(roleInfo.get("rcoin").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        userInfo.mGameVipLevel = roleInfo.get("vl").toString();
        userInfo.mPartyName = roleInfo.get("party").toString();
        mIGPApi.createPlayerInfo(userInfo, new IGPUploadPlayerInfoObsv() {
            @Override
            public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
                if (gpUploadPlayerInfoResult.mResultCode == 0) {
                    Log.d("Platform onUploadCreateRole Success");
                } else {
                    Log.d("Platform onUploadCreateRole Fail");
                }
            }
        });
    }

    /**
     * 提交升级时角色信息
     */
    @Override
    public void onUpdateRoleInfo(Activity updateRoleActivity, HashMap<String, Object> roleInfo) {
        super.onUpdateRoleInfo(updateRoleActivity, roleInfo);
        Log.d("Platform onUpdateRoleInfo Start");
        user_info = roleInfo;
        GPSDKPlayerInfo userInfo = new GPSDKPlayerInfo();
        userInfo.mType = 101;
        userInfo.mGameLevel = roleInfo.get("rl").toString();
        userInfo.mPlayerId = roleInfo.get("rid").toString();
        userInfo.mPlayerNickName = roleInfo.get("rn").toString();
        userInfo.mServerId = roleInfo.get("sid").toString();
        userInfo.mServerName = roleInfo.get("sn").toString();
        try {
            userInfo.mBalance = Float.valueOf(roleInfo.get("rcoin").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        userInfo.mGameVipLevel = roleInfo.get("vl").toString();
        userInfo.mPartyName = roleInfo.get("party").toString();
        mIGPApi.uploadPlayerInfo(userInfo, new IGPUploadPlayerInfoObsv() {
            @Override
            public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
                if (gpUploadPlayerInfoResult.mResultCode == 0) {
                    Log.d("Platform onUpdateRoleInfo Success");
                } else {
                    Log.d("Platform onUpdateRoleInfo Fail");
                }
            }
        });
    }

    /**
     * 提交退出游戏信息
     */
    public void onUpdateExitGame() {
        Log.d("Platform onUpdateExitGame Start");
        // user_info starts as an empty map, so the size check is what skips the upload when no
        // role method has run yet.
        if (user_info != null && user_info.size() > 0) {
            GPSDKPlayerInfo userInfo = new GPSDKPlayerInfo();
            userInfo.mType = 100;
            userInfo.mGameLevel = user_info.get("rl").toString();
            userInfo.mPlayerId = user_info.get("rid").toString();
            userInfo.mPlayerNickName = user_info.get("rn").toString();
            userInfo.mServerId = user_info.get("sid").toString();
            userInfo.mServerName = user_info.get("sn").toString();
            try {
                userInfo.mBalance = Float.valueOf(user_info.get("rcoin").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            userInfo.mGameVipLevel = user_info.get("vl").toString();
            userInfo.mPartyName = user_info.get("party").toString();
            mIGPApi.uploadPlayerInfo(userInfo, new IGPUploadPlayerInfoObsv() {
                @Override
                public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
                    if (gpUploadPlayerInfoResult.mResultCode == 0) {
                        Log.d("Platform onUpdateExitGame Success");
                    } else {
                        Log.d("Platform onUpdateExitGame Fail");
                    }
                }
            });
        } else {
            Log.d("Platform onUpdateExitGame Fail, no userInfo");
        }
    }

    /**
     * 在程序退出时, 判断是否需要弹出退出框
     */
    @Override
    public void exit(Activity gameExitActivity, ICallback mCallback) {
        super.exit(gameExitActivity, mCallback);
        exitCallback = mCallback;

        Log.d("Platform Exit Start");
        mIGPApi.exit(new IGPExitObsv() {
            /**
             * Callback
             *
             * @param result Exit result.
             */
            @Override
            public void onExitFinish(GPExitResult result) {
                switch (result.mResultCode) {
                    case 6://exit failed
                        Log.d("Platform exit error");
                        break;
                    case 7://close without exit
                        Log.d("Platform exit close");
                        break;
                    case 1://exit
                        Log.d("Platform exit finish");
                        // The exit upload is asynchronous and is not awaited.
                        onUpdateExitGame();
                        // new Handler() binds to the Looper of the thread running this observer.
                        // The 250 ms delay only postpones code 27; it does not wait for
                        // onUploadFinish.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                exitCallback.onFinished(27, MyCommon.jsonMsg("退出游戏"));
                            }
                        }, 250);
                        break;
                }
            }
        });
    }

    /**
     * Posts a short toast on the calling thread's Looper and uses initActivity as its context, so
     * init must already have stored an Activity.
     */
    public void show(final String msg) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(initActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the payment-result JSON. For example, a cancel of order "A1" yields msg "用户取消",
     * yh_order_id "A1", code 4 and class "GuoPan_YingHunSDKbuy()".
     */
    private JSONObject jsonData(String msg, String payID, int code, String caller) {
        JSONObject json = new JSONObject();
        try {
            json.put("msg", msg);
            json.put("yh_order_id", payID);
            json.put("code", code);
            json.put("class", caller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
