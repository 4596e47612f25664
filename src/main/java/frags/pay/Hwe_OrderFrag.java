/*
 * Order screen for one item, where setPayInfo must run first: each pay button shows a loading
 * dialog and sends its code with the item, the listener answers through setPayOrder with the
 * order, and showResult marks it paid and closes the dialog.
 */
package frags.pay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import acts.Hwa_BaseA;
import acts.Hwa_BuyA;

import com.mmjy.momojiaoyou.R;

import frags.Hwe_BaseFrag;
import libs.model.Hwh_PayModel;

/**
 * - 订单页：商品和价格，按钮依次发 2110 支付宝、2111 微信、2112/2113 微信H5，2016 客服
 */
public class Hwe_OrderFrag extends Hwe_BaseFrag {
    /**
     * The array order fixes the codes: button i sends 2110 + i, so ali sends 2110, wx 2111, h5
     * 2112 and h5_v3 2113.
     */
    private static final int[] PAY_BUTTONS = {R.id.btn_pay_ali, R.id.btn_pay_wx,
            R.id.btn_pay_h5, R.id.btn_pay_h5_v3};
    private String mItem;
    private boolean mPaid;
    private TextView mOrder;

    public void setPayInfo(String item, boolean direct) {
        mItem = item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_order, container, false);
        mOrder = view.findViewById(R.id.tv_order);
        mOrder.setText("商品" + mItem + "（" + ((Hwa_BuyA) getActivity()).getFee(mItem) + "）");
        for (int i = 0; i < PAY_BUTTONS.length; i++) {
            // This per-iteration copy exists because the lambda cannot capture the changing i.
            int what = 2110 + i;
            view.findViewById(PAY_BUTTONS[i]).setOnClickListener(v -> {
                ((Hwa_BaseA) getActivity()).showDialog(null, "正在下单…");
                send(what, mItem);
            });
        }
        view.findViewById(R.id.btn_service).setOnClickListener(v -> send(2016, null));
        return view;
    }

    /**
     * <P>订单已生成：2110/2111 交给支付App，2112/2113 打开H5支付链接</>
     */
    public void setPayOrder(String order, int flag) {
        send(2105, null);
        // 2110 and 2111 hand the order to the pay model, which tells its own listeners with 2108
        // on success, and any other flag treats order as a link for an ACTION_VIEW handler such as
        // a browser.
        if (flag == 2110 || flag == 2111) {
            Hwh_PayModel.getmInstance().pay(mItem, order);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(order)));
        }
    }

    public void showResult(String item) {
        mPaid = true;
        stopLoading();
        mOrder.setText("商品" + item + " 支付成功");
    }

    public void stopLoading() {
        ((Hwa_BaseA) getActivity()).dismissDialog();
    }

    /**
     * This is true only after showResult has run.
     */
    public boolean getPayStatus() {
        return mPaid;
    }
}
