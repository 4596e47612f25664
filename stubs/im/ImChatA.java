/*
 * Only shows the title extra and logs the target id under RongIM.
 */
package im;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

/**
 * Stand-in for RongCloud IM's private chat screen: it shows the title.
 */
public class ImChatA extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        setContentView(title);
        Log.i("RongIM", "private chat with " + getIntent().getStringExtra("targetId"));
    }
}
