/*
 * Base class for fragments that report events as Handler messages and show themselves by replacing
 * a container on the back stack.
 */
package frags;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * - 基类Frag：消息发给监听，带回退栈显示
 */
public class Hwe_BaseFrag extends Fragment {
    protected Handler mListener;

    public void setListener(Handler listener) {
        mListener = listener;
    }

    public void show(FragmentManager manager, int containerId, String tag) {
        manager.beginTransaction().replace(containerId, this, tag).addToBackStack(tag).commit();
    }

    /**
     * setListener must be called first, because with no listener this throws NullPointerException.
     */
    protected void send(int what, Object obj) {
        mListener.obtainMessage(what, obj).sendToTarget();
    }
}
