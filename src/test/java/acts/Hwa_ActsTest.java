/*
 * Robolectric tests of the buy and blow screens: pay requests go to the local ApiServer through
 * api.base, IM and payment apps are seen only through their log lines, and the microphone is a
 * shadow source that returns a fixed amplitude, while waitFor bridges worker threads and the
 * paused main looper.
 */
package acts;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import api.ApiServer;
import com.mmjy.momojiaoyou.R;
import im.ImChatA;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import pay.PayApps;

@RunWith(RobolectricTestRunner.class)
public class Hwa_ActsTest {
    /**
     * This toast is expected both when the server refuses an order and when a payment times out.
     */
    private static final String FAILED = "支付信息有误，如有疑问请及时联系客服！";

    /**
     * The static flag is reset so that a paid test cannot leak into the next one.
     */
    @After
    public void unpaid() {
        PayApps.paid = false;
    }

    /**
     * Polls up to 1000 times at 10 ms, about 10 s in all, idling the main looper each time so that
     * results posted by workers get handled, and fails if the condition never holds.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * start returns the same server on later calls, and api.base is set before the activity
     * exists, so every request in the test goes to that server.
     */
    private static ActivityController<Hwa_BuyA> open(String extra, int value) throws Exception {
        System.setProperty("api.base", ApiServer.start());
        return Robolectric.buildActivity(Hwa_BuyA.class, new Intent().putExtra(extra, value)).setup();
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static TextView item(Hwa_BuyA act, int index) {
        return (TextView) ((ViewGroup) act.findViewById(R.id.ll_pay_items)).getChildAt(index);
    }

    /**
     * It waits for the toast because the order request runs on another thread.
     */
    private static void pay(Hwa_BuyA act, int button, String toast) throws Exception {
        act.findViewById(button).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    // The base and the online payment.
    @Test
    public void imFollowsTheScreen() throws Exception {
        ActivityController<Hwa_BuyA> controller = open("page", 0).pause();
        // No rc_token is stored yet, so the resume during setup must not have connected.
        assertTrue(ShadowLog.getLogsForTag("RongIM").isEmpty());
        Context app = controller.get().getApplication();
        app.getSharedPreferences("user", 0).edit().putString("rc_token", "tk1").commit();
        controller.resume();
        assertEquals("connect with token tk1", ShadowLog.getLogsForTag("RongIM").get(0).msg);
        // With the screen off, this pause is expected to log a disconnect.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        controller.pause();
        assertEquals("disconnect", ShadowLog.getLogsForTag("RongIM").get(1).msg);
    }

    @Test
    public void listsItemsTurnsToVipAndOpensTheChosenOrder() throws Exception {
        // The list first shows page 0, where index 2 is item 18, and is expected to turn to page 1
        // within 600 ms, which puts item 16 first.
        Hwa_BuyA act = open("page", 1).get();
        assertEquals("商品18（69）", item(act, 2).getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("商品16（299）", item(act, 0).getText().toString());
        item(act, 1).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("商品17（100）", text(act, R.id.tv_order));
    }

    @Test
    public void appPaymentMakesTheOrderThenTimesOut() throws Exception {
        Hwa_BuyA act = open("item", 16).get();
        act.findViewById(R.id.btn_pay_ali).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // One PayApps log line is awaited, and it must end with the info that ApiServer built,
        // pay_type 1 for the ali button, and unpaid because paid is false.
        waitFor(() -> ShadowLog.getLogsForTag("PayApps").size() == 1);
        assertTrue(ShadowLog.getLogsForTag("PayApps").get(0).msg.endsWith("&item=16&pay_type=1: unpaid"));
        // There is no toast after 39 s but there is one after 40 s, so the payment timeout lies
        // between them, and the timeout also closes the loading dialog.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(39));
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isShowing());
    }

    @Test
    public void unknownItemIsRefusedAtOnceAndReturningFinishes() throws Exception {
        // Item 20 does not match 1[4-8], so ApiServer answers with status 1 and the failure toast
        // comes without any timeout.
        ActivityController<Hwa_BuyA> controller = open("item", 20);
        pay(controller.get(), R.id.btn_pay_wx, FAILED);
        // Returning to the screen after that failure is expected to finish it.
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void h5PaymentOpensTheLink() throws Exception {
        Hwa_BuyA act = open("item", 15).get();
        // ApiServer names the link after the last path segment, so each H5 button must post to a
        // path that ends in its page name.
        for (String page : new String[]{"pay_v2", "pay_v3"}) {
            act.findViewById(page.equals("pay_v2") ? R.id.btn_pay_h5 : R.id.btn_pay_h5_v3).performClick();
            waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
            Intent intent = shadowOf(act).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue(intent.getDataString().startsWith(ApiServer.start() + "/h5/" + page + "?order="));
        }
    }

    @Test
    public void paidShowsTheResultAndBackFinishes() throws Exception {
        // This is set before opening so that the PayApps call reports success.
        PayApps.paid = true;
        Hwa_BuyA act = open("item", 16).get();
        // On success, the toast, the paid label and a closed dialog are expected, and back then
        // finishes without asking.
        pay(act, R.id.btn_pay_ali, "成功开启新权限！");
        assertEquals("商品16 支付成功", text(act, R.id.tv_order));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    @Test
    public void itemOpensItsOrderWhereServiceOpensTheChat() throws Exception {
        Hwa_BuyA act = open("item", 16).get();
        assertEquals("商品16（299）", text(act, R.id.tv_order));
        act.findViewById(R.id.btn_service).performClick();
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(ImChatA.class.getName(), intent.getComponent().getClassName());
        assertEquals("1000001", intent.getStringExtra("targetId"));
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        // While unpaid, back asks first: goon closes the dialog and stays, and dis finishes.
        Hwa_BuyA act = open("page", 0).get();
        act.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dlg_goon).performClick();
        assertFalse(dialog.isShowing() || act.isFinishing());
        act.onBackPressed();
        dialog.findViewById(R.id.tv_dlg_dis).performClick();
        assertTrue(act.isFinishing());
    }

    // The blow game.
    private static Hwa_BlowA play(short amplitude, String cache, String cacheList) throws Exception {
        // Stores the cache lists and gender 1, grants the microphone, and makes every read fill
        // the whole request with the given amplitude.
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("user", 0).edit().putString("cache", cache)
                .putString("cache_list", cacheList).putInt("gender", 1).commit();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                Arrays.fill(data, offset, offset + size, amplitude);
                return size;
            }
        });
        Hwa_BlowA act = Robolectric.buildActivity(Hwa_BlowA.class).setup().get();
        act.findViewById(R.id.btn_blow).performClick();
        // The round is over when the blow button is gone because the result screen replaced it, or
        // when it is enabled again.
        waitFor(() -> act.findViewById(R.id.btn_blow) == null || act.findViewById(R.id.btn_blow).isEnabled());
        return act;
    }

    @Test
    public void gamePairsTheScoreWithACachedUserOfTheGender() throws Exception {
        // A steady 10000 gives HwBlowFrag a raw score of 3000, yet 5 is shown, so the screen is
        // expected to convert the score; gender 1 pairs a user from wl, or from cache_list when
        // there is no wl.
        Hwa_BlowA act = play((short) 10000, "{ml:[{name:'Ann'}],wl:[{name:'Lily'}]}", null);
        assertEquals("得分：5\n配对：Lily", text(act, R.id.tv_result));
        act = play((short) 10000, "{ml:[{name:'Ann'}]}", "[{name:'Kay'}]");
        assertEquals("得分：5\n配对：Kay", text(act, R.id.tv_result));
    }

    @Test
    public void gameWithoutCacheToastsTheRawScore() throws Exception {
        // 900 is under the 1000 floor, so the score is 0, and with no cache to pair from, a toast
        // is expected instead of a result screen.
        play((short) 900, null, null);
        assertEquals("您的得分是：0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void againRestartsTheGame() throws Exception {
        Hwa_BlowA act = play((short) 10000, null, "[{name:'Kay'}]");
        act.findViewById(R.id.btn_again).performClick();
        shadowOf(act.getMainLooper()).idle();
        assertNull(act.findViewById(R.id.tv_result));
        assertTrue(act.findViewById(R.id.btn_blow).isEnabled());
    }

    @Test
    public void rankingShowsTheScoresBestFirst() throws Exception {
        // 5000 adds 50 per read, 1500 in all, and 10000 gives 3000, and the ranking holds these
        // raw scores, best first.
        play((short) 5000, null, null);
        play((short) 10000, null, null);
        Hwa_BlowA act = Robolectric.buildActivity(Hwa_BlowA.class, new Intent().putExtra("blow", 1)).setup().get();
        assertEquals("排行榜\n1. 3000\n2. 1500", text(act, R.id.tv_rank));
    }

    @Test
    public void microphoneIsAskedForAndDenialIsTold() {
        // Without a grant, setup is expected to ask for RECORD_AUDIO, and a denial leaves it
        // missing, so the toast follows.
        Hwa_BlowA act = Robolectric.buildActivity(Hwa_BlowA.class).setup().get();
        String[] asked = shadowOf(act).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);
        act.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("没有录音权限，无法吹气", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backFinishes() {
        Hwa_BlowA act = Robolectric.buildActivity(Hwa_BlowA.class).setup().get();
        // Unlike the buy screen, back is expected to finish at once, with no dialog.
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(act.isFinishing());
    }
}
