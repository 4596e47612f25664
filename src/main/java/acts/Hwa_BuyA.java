/*
 * Runs the purchase flow. It starts on the plan page, or directly on the order page when an item
 * extra is given. mHandler drives every later step: it is handed to both fragments and registered
 * with Hwh_PayModel. Choosing an item sets mCacheType and shows the order page. The chosen method
 * then requests an order from the server, and the outcome arrives as a success message or as a
 * failure or 40 s timeout message. mCacheType stays non-empty while a payment is pending.
 * onResume, onDestroy and the handler read it to decide whether to close pages or log a quit
 * event.
 */
package acts;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import born.main.HwPayFrag;

import com.mmjy.momojiaoyou.R;
import com.umeng.analytics.MobclickAgent;

import frags.pay.Hwe_OrderFrag;

import java.util.HashMap;

import libs.entitys.FragEvents;
import libs.entitys.struct.Hwg_PayResult;
import libs.model.Hwh_PayModel;
import libs.model.Hwh_UserModel;
import libs.nwork.Hwj_HttpUtils;
import libs.nwork.Hwj_PicManager;
import libs.nwork.Hwj_ResultCallback;

/**
 * - 在线支付
 */
public class Hwa_BuyA extends Hwa_BaseA implements View.OnClickListener {
    private View mLeaveView;
    private Hwe_OrderFrag orderFragment;
    private FragmentManager mManager;
    /**
     * An empty string means no payment is pending. It is set when an item is chosen and cleared on
     * success or failure.
     */
    private String mCacheType/*已选择的支付类型*/;
    private AlertDialog mBackGuide/*引导*/;

    private HwPayFrag payFrag;
    /**
     * Analytics parameters gathered across the flow: source, uid, channel, method, item, fee and
     * order id. They are sent with each event.
     */
    private HashMap<String, String> mEventMap = new HashMap<>();

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                break;
                case 10: {
                    // Posted from onResume to leave a finished order page by popping the back
                    // stack.
                    getSupportFragmentManager().popBackStack();
                }
                break;
                case 2016: {
                    actUtil.openChatAct("1000001", "在线客服 - 咨询投诉",
                            Hwj_PicManager.getPicUrl("p63016313w"), false);
                }
                break;
                case 2015: {
                    if (msg.obj != null) {
                        mCacheType = msg.obj.toString();
                        // Passes false here; getData passes true when it opens the order page
                        // directly.
                        orderFragment.setPayInfo(mCacheType, false);
                        orderFragment.show(mManager, R.id.ll_user_main, "17");
                    }
                    // Cancels a timeout left from an earlier attempt, so that timeout cannot fail
                    // the new order.
                    removeMessages(2109);
                }
                break;
                case 2110: {
                    if (msg.obj != null) {
                        // The Action_ALY_ORDER flag makes getPayData send pay_type 1 with discount
                        // 1.
                        getPayData(msg.obj.toString(), FragEvents.Action_ALY_ORDER.getFlag());
                    }
                }
                break;
                case 2112:
                case 2113: {
                    if (msg.obj != null) {
                        // msg.what is passed on so getH5Data can pick the endpoint for 2112 or
                        // 2113.
                        getH5Data(msg.obj.toString(), msg.what);
                    }
                }
                break;
                case 2111: {
                    if (msg.obj != null) {
                        // Any flag other than Action_ALY_ORDER's, such as 2111 here, gives
                        // pay_type 0.
                        getPayData(msg.obj.toString(), 2111);
                    }
                }
                break;
                // Marks the start of a payment. It logs the attempt and arms a 40000 ms timer that
                // sends 2109 unless 2015 or 2108 removes it first.
                case 2105: {
                    MobclickAgent.onEvent(Hwa_BuyA.this, "orderpay_new",
                            mEventMap);
                    // 超时未收到支付结果则按失败处理
                    sendEmptyMessageDelayed(2109, 40000);
                }
                break;
                case 2108: {
                    // Only a success for the pending item counts. A mismatched or stale type shows
                    // nothing but still cancels the timeout below.
                    if (msg.obj != null && TextUtils.equals(mCacheType,
                            msg.obj.toString())) {
                        MobclickAgent.onEvent(Hwa_BuyA.this, "order_new",
                                mEventMap);
                        if (orderFragment.isAdded()) {
                            orderFragment.showResult(msg.obj.toString());
                        }
                        // Clearing the type marks the payment done, so onDestroy logs no quit
                        // event and onResume may close the order page.
                        mCacheType = "";
                        Toast.makeText(Hwa_BuyA.this,
                                "成功开启新权限！", Toast.LENGTH_SHORT).show();
                    }
                    removeMessages(2109);
                }
                break;
                case 2109: {
                    // Also reached directly when the server returns a non-zero status, not only
                    // from the timer.
                    mCacheType = "";
                    if (orderFragment.isVisible()) {
                        Toast.makeText(Hwa_BuyA.this, "支付信息有误，如有疑问请" +
                                "及时联系客服！", Toast.LENGTH_SHORT).show();
                        orderFragment.stopLoading();
                    }
                }
                break;
                case 2106: {
                    // Switches the pay page to index 1, but only while it is visible.
                    if (payFrag.isVisible()) {
                        payFrag.changePage(1);
                    }
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_frags);
        // Registered here and removed in onDestroy, so payment results reach this handler only
        // while the activity exists.
        Hwh_PayModel.getmInstance().addListener(mHandler);
        mCacheType = "";
        initFrags();
        getData();
        // Built once and reused by onBackPressed, which binds its buttons on the first showing.
        mBackGuide = new AlertDialog.Builder(this).setView(
                R.layout.dialog_close).create();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each return to the activity. With no payment pending and the order page
        // visible, it pops the page after 500 ms if a back stack exists. Otherwise the order page
        // was the root, so the activity finishes.
        if (TextUtils.isEmpty(mCacheType) && orderFragment.isVisible()) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                mHandler.sendEmptyMessageDelayed(10, 500);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A type still pending means the user left mid-payment, so a quit event is logged.
        if (!TextUtils.isEmpty(mCacheType)) {
            MobclickAgent.onEvent(this, "orderquit_new", mEventMap);
        }
        Hwh_PayModel.getmInstance().removeListener(mHandler);
        // Drops any pending 2109 timeout or delayed pop, so neither can touch fragments after
        // destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initFrags() {
        mManager = getSupportFragmentManager();
        payFrag = new HwPayFrag();
        payFrag.setListener(mHandler);
        orderFragment = new Hwe_OrderFrag();
        orderFragment.setListener(mHandler);
    }

    private void getData() {
        // The defaults -1 and 0 mean no page and no item were requested.
        int page = getIntent().getIntExtra("page", -1);
        int item = getIntent().getIntExtra("item", 0);
        // A positive item opens its order page as the root with that type already pending; for
        // example, item 15 sets mCacheType to "15".
        if (item > 0) {
            mCacheType = "" + item;
            orderFragment.setPayInfo(mCacheType, true);
            getSupportFragmentManager().beginTransaction().add(
                    R.id.ll_user_main, orderFragment).commit();
        } else {
            if (page > 0) {
                // The Action_VIP flag is delivered to mHandler 600 ms later, after payFrag is
                // added below.
                mHandler.sendEmptyMessageDelayed(FragEvents.Action_VIP.
                        getFlag(), 600);
                getSupportFragmentManager().beginTransaction().add(
                        R.id.ll_user_main, payFrag).commit();
            } else {
                getSupportFragmentManager().beginTransaction().add(
                        R.id.ll_user_main, payFrag).commit();
            }
        }
        // The source extra may be null, and it is stored as it is.
        mEventMap.put("from", getIntent().getStringExtra("from"));
        mEventMap.put("uid", Hwh_UserModel.getInstance().getUid());
    }

    private void getPayData(final String type, final int flag) {
        HashMap<String, String> map = new HashMap<>();
        map.put("child_para_id", getManChannel());
        mEventMap.put("channel", getManChannel());
        map.put("id", type);
        if (flag == FragEvents.Action_ALY_ORDER.getFlag()) {
            map.put("pay_type", "1");
            map.put("discount", "1");
            mEventMap.put("support", "bfb_ali");
        } else {
            map.put("pay_type", "0");
            mEventMap.put("support", "bfb_wx");
        }
        // A status of 0 passes the order info to the order page. Any other status goes down the
        // 2109 failure path.
        Hwj_HttpUtils.post("https://api.example/api/v1/commodity/pay",
                new Hwj_ResultCallback<Hwg_PayResult>() {
                    @Override
                    public void onSuccess(Hwg_PayResult response) {
                        if (response.getStatus() == 0) {
                            // Skipped once the order page has been removed, so late responses
                            // after leaving change nothing.
                            if (orderFragment.isAdded()) {
                                mEventMap.put("type", type);
                                mEventMap.put("pay", getFee(type));
                                mEventMap.put("oid", response.getOrder());
                                orderFragment.setPayOrder(response.getInfo(),
                                        flag);
                            }
                        } else {
                            mHandler.sendEmptyMessage(2109);
                        }
                    }
                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                    }
                }, map);
    }

    private void getH5Data(final String type, final int key) {
        HashMap<String, String> map = new HashMap<>();
        map.put("child_para_id", getManChannel());
        map.put("id", type);
        map.put("pay_type", "2");
        mEventMap.put("channel", getManChannel());
        mEventMap.put("support", "h5_wx");
        // Key 2112 selects the pay_v2 endpoint and any other key selects pay_v3. On success the
        // response's getWxLink value goes to the order page instead of getInfo.
        Hwj_HttpUtils.post(key == 2112 ?
                        "https://api.example/api/v1/commodity/pay_v2" :
                        "https://api.example/api/v1/commodity/pay_v3",
                new Hwj_ResultCallback<Hwg_PayResult>() {
                    @Override
                    public void onSuccess(Hwg_PayResult response) {
                        if (response.getStatus() == 0) {
                            if (orderFragment.isAdded()) {
                                mEventMap.put("type", type);
                                mEventMap.put("pay", getFee(type));
                                mEventMap.put("oid", response.getOrder());
                                orderFragment.setPayOrder(response.getWxLink(),
                                        key);
                            }
                        } else {
                            mHandler.sendEmptyMessage(2109);
                        }
                    }
                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                    }
                }, map);
    }

    /**
     * Maps an item id to the fee string logged with analytics. Unlisted ids fall back to "100":
     * "15" gives "79", and "99" gives "100".
     */
    public String getFee(String item) {
        String fee;
        switch (item) {
            default:
                fee = "100";
                break;
            case "14":
                fee = "100";
                break;
            case "15":
                fee = "79";
                break;
            case "16":
                fee = "299";
                break;
            case "18":
                fee = "69";
                break;
            case "17":
                fee = "100";
                break;
        }
        return fee;
    }

    @Override
    public void onBackPressed() {
        // Fragments on the back stack are popped first. At the root, the activity finishes when
        // getPayStatus is true; otherwise the leave dialog asks before quitting.
        if (mManager.getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            if (orderFragment.getPayStatus()) {
                finish();
            } else {
                if (!mBackGuide.isShowing()) {
                    mBackGuide.show();
                    // mLeaveView makes the button listeners bind only on the first showing, and the
                    // lookup follows show() so the dialog's views exist.
                    if (mLeaveView == null) {
                        mLeaveView = mBackGuide.findViewById(R.id.tv_dlg_dis);
                        mLeaveView.setOnClickListener(this);
                        mBackGuide.findViewById(R.id.tv_dlg_goon).
                                setOnClickListener(this);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            // The leave button closes the dialog and the activity.
            case R.id.tv_dlg_dis: {
                mBackGuide.dismiss();
                finish();
            }
            break;
            // The continue button closes only the dialog and stays on the page.
            case R.id.tv_dlg_goon: {
                mBackGuide.dismiss();
            }
            break;
        }
    }
}
