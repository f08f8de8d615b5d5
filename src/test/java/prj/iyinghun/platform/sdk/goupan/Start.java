/*
 * Besides the walk-through in run, supplies the role and pay maps that GuoPan_YingHunSDKTest
 * reuses, so changing a value here changes what those tests assert. In run, init comes first and
 * login precedes the real-name, role and pay steps; paying without a login would answer 33.
 */
package prj.iyinghun.platform.sdk.goupan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.flamingo.sdk.access.StandInGPApi;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelAPI;

/**
 * The start: plays the game's part on Robolectric. It builds an Activity, creates the channel as a ChannelAPI,
 * calls each job once and prints every callback and the log (the stand-in SDK's under GPStandIn).
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        // Set before the first call, so every android.util.Log line, including YH_SDK ones,
        // reaches the console.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelAPI channel = new GuoPan_YingHunSDK();
        ICallback print = (code, data) -> System.out.println(">>> callback " + code + " " + data);

        channel.init(activity, 1, false, "", print);
        ((GuoPan_YingHunSDK) channel).show("欢迎");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(">>> toast " + ShadowToast.getTextOfLatestToast());
        channel.login(activity, print);
        // A reply with is_real_name 1 makes the next showRealName answer 1.
        channel.onLoginRsp("{\"code\":0,\"is_real_name\":1}", print);
        channel.showRealName(activity, print);
        channel.onUploadCreateRole(activity, roleInfo());
        channel.onLoginRoleInfo(activity, roleInfo());
        channel.onUpdateRoleInfo(activity, roleInfo());
        channel.buy(activity, payInfo(), print);
        // The SDK side logs out first, so the game's logout that follows runs with no SDK session.
        StandInGPApi.get().logoutFromFloatingWindow();
        channel.logout(activity, print);
        channel.exit(activity, print);
        // exit answers only after 250 ms on the main looper; without this idle the test would end
        // before that callback prints.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    /**
     * Keys the channel maps onto the SDK's player fields: rl level, rid id, rn nickname, sid and
     * sn server, rcoin balance, vl VIP level, party.
     */
    static HashMap<String, Object> roleInfo() {
        HashMap<String, Object> role = new HashMap<>();
        role.put("rl", "12");
        role.put("rid", "role-1");
        role.put("rn", "英魂");
        role.put("sid", "s1");
        role.put("sn", "一服");
        role.put("rcoin", "88.5");
        role.put("vl", "3");
        role.put("party", "青龙");
        return role;
    }

    /**
     * amount is in hundredths, so 600 reaches the SDK as price 6.00; rate passes through as 10,
     * and the SDK count stays 1 despite product_count.
     */
    static HashMap<String, Object> payInfo() {
        HashMap<String, Object> pay = new HashMap<>();
        pay.put("amount", "600");
        pay.put("yh_order_id", "YH20261216001");
        pay.put("role_id", "role-1");
        pay.put("role_name", "英魂");
        pay.put("role_level", "12");
        pay.put("server_id", "s1");
        pay.put("server_name", "一服");
        pay.put("product_id", "gem60");
        pay.put("product_count", "60");
        pay.put("product_name", "60 钻石");
        pay.put("desc", "60 钻石");
        pay.put("product_type", "1");
        pay.put("rate", "10");
        pay.put("sign", "demo-sign");
        return pay;
    }
}
