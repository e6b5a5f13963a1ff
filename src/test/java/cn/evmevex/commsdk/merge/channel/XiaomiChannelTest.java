package cn.evmevex.commsdk.merge.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.evmevex.commsdk.ChannelSdkGenerator;
import cn.evmevex.commsdk.base.entity.SdkChargeInfo;
import cn.evmevex.commsdk.base.entity.SdkOrderInfo;
import cn.evmevex.commsdk.base.internal.feature.IFeature;
import cn.evmevex.commsdk.base.internal.feature.IOrder;
import cn.evmevex.commsdk.core.common.CommonOperationManager;
import cn.evmevex.commsdk.core.entity.SdkLoginInfo;

import com.taltazo.fumo.AppHost;
import com.taltazo.fumo.FumoMainActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Channel mode with the Xiaomi SDK, through the feature the program selects for it
 * (ChannelSdkGenerator → ReflectiveChannelBridge → ChannelBridge → xiaomi ChannelBridgeImpl).
 * One method: the SDK initializes once per process, so AppHost.startGame() runs once per class.
 */
@RunWith(RobolectricTestRunner.class)
public class XiaomiChannelTest {

    /** Each answer a callback got, as "code|msg". */
    private final List<String> answers = new ArrayList<>();

    private String answer(int index) {
        AppHost.idleUntil("callback answer " + index, () -> answers.size() > index);
        return answers.get(index);
    }

    @Test
    public void loginPayAndExitInChannelMode() throws Exception {
        FumoMainActivity main = AppHost.startGame();
        IFeature feature = ChannelSdkGenerator.getChannelInstance(main, true);

        // Before the user agreed, the Xiaomi login fails and the server is not asked.
        feature.login(main, CommonOperationManager.initBean, (code, msg) -> answers.add(code + "|" + msg));
        assertTrue(answer(0), answer(0).startsWith("-1|"));
        assertTrue(AppHost.server.requests("channel_login").isEmpty());
        // After it, the Xiaomi account is verified by channel_login and the game gets the token.
        feature.initializeSuccess(main, 1);
        feature.login(main, CommonOperationManager.initBean, (code, msg) -> answers.add(code + "|" + msg));
        String login = answer(1);
        String token = SdkLoginInfo.getInstance().token;
        assertFalse(token.isEmpty());
        assertEquals("1|" + token, login);
        JSONObject params = new JSONObject(AppHost.server.requests("channel_login").get(0).getString("sdk_params"));
        assertEquals("ch_" + params.getString("uid"), SdkLoginInfo.getInstance().uname);

        // The Xiaomi pay answers unpaid, then paid once the provider says so.
        SdkChargeInfo charge = new SdkChargeInfo();
        charge.setPay_money("600");
        SdkOrderInfo order = new SdkOrderInfo();
        order.initOrderInfo(charge, new JSONObject().put("order_id", "202401010001").put("sdk_pay", 1).toString());
        ((IOrder) feature).startPay(main, order, (code, msg) -> answers.add(code + "|" + msg));
        assertEquals("-1|支付失败", answer(2));
        MiCommplatform.getInstance().setPayResult(0);
        ((IOrder) feature).startPay(main, order, (code, msg) -> answers.add(code + "|" + msg));
        assertEquals("1|支付成功", answer(3));

        // The channel has its own exit view, which confirms the exit.
        assertTrue(feature.hasExitView(main));
        feature.openExitView(main, (code, msg) -> answers.add(code + "|" + msg));
        assertTrue(answer(4), answer(4).startsWith("1|"));
        assertEquals(5, answers.size());
    }
}
