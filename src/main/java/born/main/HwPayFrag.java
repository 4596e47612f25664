/*
 * Item list screen: each item of the current page becomes a button labelled with its price from
 * the host activity, which must be a Hwa_BuyA, and a click sends 2015 with the item id.
 */
package born.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import acts.Hwa_BuyA;

import com.mmjy.momojiaoyou.R;

import frags.Hwe_BaseFrag;

/**
 * - 商品列表，第1页为VIP；选中商品发 2015 和商品id
 */
public class HwPayFrag extends Hwe_BaseFrag {
    /**
     * Page 0 holds items 14, 15 and 18, page 1 holds 16 and 17, and any other page index throws.
     */
    private static final String[][] PAGES = {{"14", "15", "18"}, {"16", "17"}};
    private LinearLayout mItems;
    private int mPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mItems = (LinearLayout) inflater.inflate(R.layout.frag_pay, container, false);
        changePage(mPage);
        return mItems;
    }

    /**
     * This needs the view from onCreateView, and it clears the buttons and builds them again on
     * every call.
     */
    public void changePage(int page) {
        mPage = page;
        mItems.removeAllViews();
        for (String item : PAGES[page]) {
            Button button = new Button(getContext());
            button.setText("商品" + item + "（" + ((Hwa_BuyA) getActivity()).getFee(item) + "）");
            button.setOnClickListener(v -> send(2015, item));
            mItems.addView(button);
        }
    }
}
