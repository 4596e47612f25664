/*
 * Holds one activity and starts the chat screen from it, with targetId, title and portrait as
 * string extras.
 */
package sers;

import android.app.Activity;
import android.content.Intent;

import im.ImChatA;

/**
 * - 打开其他页面
 */
public class Hwf_ActUtil {
    private final Activity mAct;

    public Hwf_ActUtil(Activity act) {
        mAct = act;
    }

    /**
     * <P>打开与targetId的私聊</>
     */
    public void openChatAct(String targetId, String title, String portraitUrl, boolean isService) {
        mAct.startActivity(new Intent(mAct, ImChatA.class).putExtra("targetId", targetId)
                .putExtra("title", title).putExtra("portrait", portraitUrl));
    }
}
