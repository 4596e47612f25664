/*
 * Shows the score and the paired user's name, so setResult must run before the view is created,
 * because onCreateView reads both fields and calls getName on the user.
 */
package born.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mmjy.momojiaoyou.R;

import frags.Hwe_BaseFrag;
import libs.entitys.entity.Hwg_InfoEntity;

/**
 * - 吹气结果：得分和配对的用户；再玩一次发 1
 */
public class HwResultFrag extends Hwe_BaseFrag {
    private int mScore;
    private Hwg_InfoEntity mUser;

    public void setResult(int score, Hwg_InfoEntity user) {
        mScore = score;
        mUser = user;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_result, container, false);
        ((TextView) view.findViewById(R.id.tv_result)).setText("得分：" + mScore
                + "\n配对：" + mUser.getName());
        // This pops the result screen off the back stack, then sends message 1 so the listener can
        // start a new round.
        view.findViewById(R.id.btn_again).setOnClickListener(v -> {
            getFragmentManager().popBackStack();
            send(1, null);
        });
        return view;
    }
}
