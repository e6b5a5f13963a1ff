/*
 * Checks three support helpers under Robolectric. Properties lookups return an empty string
 * instead of failing. A ScheduledWorker can be cancelled and then given a new fixed-rate task.
 * PermissionKit answers a request either at once or through its proxy activity. The permission
 * test relies on AppHost to grant permissions on the shadow application and to answer the proxy's
 * request.
 */
package cn.evmevex.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.evmevex.support.permission.IPermissionCallback;
import cn.evmevex.support.permission.PermissionKit;
import cn.evmevex.support.scheduler.ScheduledWorker;

import com.taltazo.fumo.AppHost;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The support rules the SDK rests on: config lookups, the reusable heartbeat worker and the
 * permission request's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Test
    public void propertiesAnswerEmptyForMissingFileOrKey() {
        // The first lookup finds an existing key. The next two expect an empty string, once for an
        // absent file name and once for a key missing from an existing file, so callers test for
        // empty rather than catch.
        assertEquals("fumo_gcp_01", PropertiesUtils.getValue4Properties(AppHost.app(), "yyxx_cfg.properties", "yyxx_game", "YYXX_GCP_CODE"));
        assertEquals("", PropertiesUtils.getValue4Properties(AppHost.app(), "yyxx_ad_cfg.properties", "yyxx_game", "ad_channel_sdk"));
        assertEquals("", PropertiesUtils.getValue4Properties(AppHost.app(), "yyxx_cfg.properties", "yyxx_game", "ad_channel_sdk"));
    }

    @Test
    public void scheduledWorkerRunsAgainAfterCancel() throws Exception {
        ScheduledWorker worker = new ScheduledWorker(1);
        AtomicInteger firstRuns = new AtomicInteger();
        // Two runs prove the first task is live before it is cancelled.
        CountDownLatch first = new CountDownLatch(2);
        worker.invokeAtFixedRate(() -> {
            firstRuns.incrementAndGet();
            first.countDown();
        }, 0, 10, TimeUnit.MILLISECONDS);
        assertTrue(first.await(5, TimeUnit.SECONDS));
        worker.cancel();

        // As after logout and a new login: the same worker takes the next heartbeat.
        CountDownLatch second = new CountDownLatch(3);
        // Once second reaches zero, firstRuns is sampled, and more still needs at least three
        // further periods, so a first task still scheduled would have time to raise the count.
        CountDownLatch more = new CountDownLatch(6);
        worker.invokeAtFixedRate(() -> {
            second.countDown();
            more.countDown();
        }, 0, 10, TimeUnit.MILLISECONDS);
        assertTrue(second.await(5, TimeUnit.SECONDS));
        int afterCancel = firstRuns.get();
        assertTrue(more.await(5, TimeUnit.SECONDS));
        // Equality with the sample shows cancel stopped only the old task, while the same worker
        // kept running the new one.
        assertEquals("the cancelled task ran on", afterCancel, firstRuns.get());
        // Cancelled again so the second task does not keep running after the test.
        worker.cancel();
    }

    @Test
    public void permissionRequestAnswers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        // Records each callback as a string in call order, so one assertion checks both which
        // callbacks ran and their sequence.
        IPermissionCallback callback = new IPermissionCallback() {
            public void onDenied(List<String> denied, boolean hasAlways) {
                heard.add("denied " + denied);
            }

            public void onGranted(List<String> granted, boolean allGranted) {
                heard.add("granted " + granted + " " + allGranted);
            }

            public void onProxyFinish() {
                heard.add("finish");
            }
        };

        // Already granted: answered at once, no proxy started.
        shadowOf(AppHost.app()).grantPermissions("android.permission.CAMERA");
        PermissionKit.with().permission("android.permission.CAMERA").request(activity, callback);
        assertEquals("[granted [android.permission.CAMERA] true, finish]", heard.toString());
        // No started activity shows the granted path answered without the proxy.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Not granted: the proxy asks, and the denial is reported.
        heard.clear();
        PermissionKit.with().permission("android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO")
                .request(activity, callback);
        // Denies every requested permission. The callback then lists both in request order and
        // still ends with finish.
        AppHost.answerPermissions(activity, false);
        assertEquals("[denied [android.permission.READ_PHONE_STATE, android.permission.RECORD_AUDIO], finish]", heard.toString());
    }
}
