/*
 * Drives GuoPan_YingHunSDK through its ChannelAPI methods and checks the codes it answers against
 * what the SDK object returns. Every callback lands in codes and last through record, and setup's
 * init leaves 64 at the head of codes unless a test clears it. StandInGPApi.get() returns one
 * instance per process, so its session, queued answerNext codes and last payment or player carry
 * over from test to test.
 */
package prj.iyinghun.platform.sdk.goupan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Looper;

import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.StandInGPApi;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelAPI;

@RunWith(RobolectricTestRunner.class)
public class GuoPan_YingHunSDKTest {

    private final StandInGPApi sdk = StandInGPApi.get();
    private final List<Integer> codes = new ArrayList<>();
    private JSONObject last;
    /**
     * Appends every code but keeps only the latest data, so last always refers to the most recent
     * callback.
     */
    private final ICallback record = (code, data) -> {
        codes.add(code);
        last = data;
    };
    private Activity activity;
    private ChannelAPI channel;

    @Before
    public void initChannel() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        channel = new GuoPan_YingHunSDK();
        channel.init(activity, 1, false, "", record);
    }

    private void loginAndClear() {
        channel.login(activity, record);
        // Drops the login's own 0, so the asserts that follow list only the codes of the step
        // under test.
        codes.clear();
    }

    @Test
    public void initAnswers64WithShippedConfigOnce() {
        channel.init(activity, 1, false, "", record);
        // Setup's init has already answered; a second init on the same channel must add nothing.
        assertEquals(List.of(64), codes);
    }

    @Test
    public void initAnswers65OnSdkErrorOrMissingConfigAndCanBeRetried() {
        for (int sdkCode : new int[] {1, 2, 3}) {
            ChannelAPI fresh = new GuoPan_YingHunSDK();
            codes.clear();
            // Queued for the first init only; the SDK removes it when used, so the retry gets the
            // normal 0 and must answer 64.
            sdk.answerNext("initSdk", sdkCode);
            fresh.init(activity, 6, false, "", record);
            fresh.init(activity, 6, false, "", record);
            assertEquals(List.of(65, 64), codes);
        }
        codes.clear();
        // getAssets throws, so reading the channel config fails; the channel must answer 65 with
        // this message instead of crashing.
        Activity noConfig = new Activity() {
            @Override
            public AssetManager getAssets() {
                throw new IllegalStateException("no assets");
            }
        };
        new GuoPan_YingHunSDK().init(noConfig, 1, false, "", record);
        assertEquals(List.of(65), codes);
        assertEquals("渠道配置文件缺失", last.optString("msg"));
    }

    @Test
    public void showToastsOnInitActivity() {
        ((GuoPan_YingHunSDK) channel).show("你好");
        // Runs whatever show posted to the main looper, so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginAnswersUinAndTokenEachTimeAndOneOnFailure() throws Exception {
        codes.clear();
        channel.login(activity, record);
        String sid = last.getString("sid");
        // sid joins the SDK's uin and token with a comma; uid is the uin alone.
        assertEquals(sdk.getLoginUin() + "," + sdk.getLoginToken(), sid);
        assertEquals(sdk.getLoginUin(), last.getString("uid"));
        channel.login(activity, record);
        assertNotEquals(sid, last.getString("sid"));
        sdk.answerNext("login", 1);
        channel.login(activity, record);
        assertEquals(List.of(0, 0, 1), codes);
    }

    @Test
    public void floatingWindowLogoutTellsLoginCallbackAndLogsOut() throws Exception {
        loginAndClear();
        channel.onLoginRsp("{\"is_real_name\":1}", record);
        // Calls the logout observer that the channel registered with the SDK.
        sdk.logoutFromFloatingWindow();
        channel.showRealName(activity, record);
        channel.buy(activity, Start.payInfo(), record);
        // Trace: login reply 0, floating-window logout 6, showRealName 0 because the logout
        // cleared the flag, then buy 33 since the SDK refuses payment with -1 when nobody is
        // logged in.
        assertEquals(List.of(0, 6, 0, 33), codes);
        assertEquals("无登陆", last.getString("msg"));
        assertEquals(-1, last.getInt("code"));
    }

    @Test
    public void gameLogoutAnswers21AndLogsOutOfSdk() {
        loginAndClear();
        channel.logout(activity, record);
        assertEquals(List.of(21), codes);
        assertNull(sdk.getLoginUin());
    }

    @Test
    public void loginResponseSetsRealNameWhichNewLoginClears() throws Exception {
        loginAndClear();
        channel.showRealName(activity, record);
        channel.onLoginRsp("{\"code\":0,\"is_real_name\":1}", record);
        assertEquals(1, last.getInt("is_real_name"));
        channel.showRealName(activity, record);
        assertEquals(List.of(0, 0, 1), codes);
        // A fresh login must clear the flag set above, so showRealName falls back to 0.
        loginAndClear();
        channel.showRealName(activity, record);
        channel.onLoginRsp("{\"code\":0,\"is_real_name\":0}", record);
        channel.showRealName(activity, record);
        // A non-JSON reply answers 1 and leaves the flag at 0.
        channel.onLoginRsp("not json", record);
        channel.showRealName(activity, record);
        assertEquals(List.of(0, 0, 0, 1, 0), codes);
    }

    @Test
    public void buyMapsSdkAnswersAndSendsPriceInYuan() throws Exception {
        loginAndClear();
        channel.buy(activity, Start.payInfo(), record);
        // The SDK's default pay code 4 becomes callback 34; the exact string compare also fixes
        // the key order, which Android's JSONObject keeps as inserted.
        assertEquals("{\"msg\":\"用户取消\",\"yh_order_id\":\"YH20261216001\",\"code\":4,"
                + "\"class\":\"GuoPan_YingHunSDKbuy()\"}", last.toString());
        GPSDKGamePayment payment = sdk.lastPayment;
        // amount 600 arrives as 6.00, divided by 100; the count stays 1 whatever product_count
        // says.
        assertEquals(6.00f, payment.mItemPrice, 0f);
        assertEquals(1, payment.mItemCount);
        assertEquals("YH20261216001", payment.mSerialNumber);
        assertEquals(10f, payment.mRate, 0f);
        sdk.answerNext("buy", 0);
        channel.buy(activity, Start.payInfo(), record);
        sdk.answerNext("buy", 2);
        channel.buy(activity, Start.payInfo(), record);
        assertEquals(List.of(34, 32, 33), codes);
        assertEquals(2, last.getInt("code"));
        // German formatting writes 6,00; the price must still be 6.00, so the conversion may not
        // depend on the default locale.
        Locale.setDefault(Locale.GERMANY);
        channel.buy(activity, Start.payInfo(), record);
        assertEquals(6.00f, sdk.lastPayment.mItemPrice, 0f);
        assertEquals(List.of(34, 32, 33, 34), codes);
    }

    @Test
    public void roleReportsReachSdkWithTheirTypes() {
        loginAndClear();
        HashMap<String, Object> role = Start.roleInfo();
        channel.onLoginRoleInfo(activity, role);
        // Each report reaches the SDK with its own type: login 100, update 101, create 102.
        assertEquals(100, sdk.lastPlayer.mType);
        channel.onUploadCreateRole(activity, role);
        assertEquals(102, sdk.lastPlayer.mType);
        // A non-numeric rcoin must not throw; the balance falls back to 0.
        role.put("rcoin", "many");
        channel.onUpdateRoleInfo(activity, role);
        GPSDKPlayerInfo player = sdk.lastPlayer;
        assertEquals(101, player.mType);
        assertEquals("12 role-1 英魂 s1 一服 3 青龙", String.join(" ", player.mGameLevel, player.mPlayerId,
                player.mPlayerNickName, player.mServerId, player.mServerName, player.mGameVipLevel, player.mPartyName));
        assertEquals(0f, player.mBalance, 0f);
    }

    @Test
    public void exitUploadsLastRoleThenAnswers27After250ms() {
        channel.exit(activity, record);
        // The answer waits 250 ms on the main looper; idleFor runs only the tasks due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(List.of(64, 27), codes);
        channel.onUpdateRoleInfo(activity, Start.roleInfo());
        channel.exit(activity, record);
        // Exit re-sends the last reported role, now with type 100.
        assertEquals(100, sdk.lastPlayer.mType);
        // At 249 ms the second answer is still pending; the next 1 ms releases it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(249));
        assertEquals(List.of(64, 27), codes);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // SDK exit codes 6 and 7 must give no callback, so the list ends with the second exit's
        // 27.
        sdk.answerNext("exit", 6);
        channel.exit(activity, record);
        sdk.answerNext("exit", 7);
        channel.exit(activity, record);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(64, 27, 27), codes);
    }
}
