/*
 * Hosts either the blow game or its ranking, chosen by the "blow" intent extra. In game mode the
 * blow and result fragments get mHandler. Message 0 carries the score in arg1 and shows it,
 * scaled, beside a random cached profile; when no profiles are cached it falls back to a score
 * toast. Message 1 restarts the game. onCreate loads the profile list before it builds the
 * fragments, then requests audio permission.
 */
package acts;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.Toast;

import born.game.HwBlowFrag;
import born.game.HwRankFrag;
import born.game.HwResultFrag;

import com.mmjy.momojiaoyou.R;

import java.util.List;
import java.util.Random;

import libs.entitys.entity.Hwg_CacheData;
import libs.entitys.entity.Hwg_InfoEntity;
import libs.model.Hwh_UserModel;

/**
 * - 吹气游戏页面
 */
public class Hwa_BlowA extends Hwa_NoIMCheckA {
    private HwBlowFrag blowFrag;
    private HwRankFrag rankFrag;
    private HwResultFrag resultFrag;
    private FragmentManager mManager;
    /**
     * Filled by initData from the cache by gender, or else from the model's cache list. It may
     * stay null.
     */
    private List<Hwg_InfoEntity> chatList;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    if (chatList != null && !chatList.isEmpty()) {
                        Random random = new Random();
                        // nextInt returns an index from 0 to size-1. The emptiness check above
                        // keeps it from throwing on a zero bound.
                        int position = random.nextInt(chatList.size());
                        // Integer division scales the raw score: an arg1 of 1500 gives 2, and 599
                        // gives 0.
                        resultFrag.setResult(msg.arg1 / 600,
                                chatList.get(position));
                        resultFrag.show(mManager, R.id.ll_user_main, "1");
                    } else {
                        Toast.makeText(Hwa_BlowA.this, "您的得分是：" + msg.arg1,
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
                case 1: {
                    blowFrag.restart();
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_frags);
        initData();
        initFrags();
        getAudioPermission();
    }
    /**
     * <P>初始化FRAG</>
     */
    private void initFrags() {
        mManager = getSupportFragmentManager();
        // A missing extra or 0 starts the game. Any other value shows only the ranking and leaves
        // blowFrag and resultFrag null, so the handler's messages apply only in game mode.
        if (getIntent().getIntExtra("blow", 0) == 0) {
            blowFrag = new HwBlowFrag();
            blowFrag.setListener(mHandler);
            resultFrag = new HwResultFrag();
            resultFrag.setListener(mHandler);
            mManager.beginTransaction().add(R.id.ll_user_main,
                    blowFrag).commit();
        } else {
            rankFrag = new HwRankFrag();
            mManager.beginTransaction().add(R.id.ll_user_main,
                    rankFrag).commit();
        }
    }
    /**
     * <P>初始化数据</>
     */
    private void initData() {
        Hwh_UserModel model = Hwh_UserModel.getInstance();
        Hwg_CacheData cacheData = model.getCache(this);
        if (cacheData != null) {
            // Gender 0 takes the getMl list; any other value takes getWl.
            if (model.getGender() == 0) {
                chatList = cacheData.getMl();
            } else {
                chatList = cacheData.getWl();
            }
        }
        // Covers both a missing cache and a cache whose chosen list is null.
        if (chatList == null) {
            chatList = model.getCacheList();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down finishes the activity outright instead of passing the key to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() ==
                KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPermissionSelect(int request) {
        super.onPermissionSelect(request);
    }
}
