/*
 * Starts the -Dscreen activity with extras from -Dextras against the local ApiServer, lets one
 * second of looper time pass, then prints every visible text depth first, with parents before
 * children.
 */
package acts;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import api.ApiServer;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start command, not a test: prints the texts of -Dscreen started with -Dextras. */
@RunWith(RobolectricTestRunner.class)
public class Hwa_ScreenRun {

    @Test
    public void run() throws Exception {
        System.setProperty("api.base", ApiServer.start());
        Intent intent = new Intent();
        // Pairs are split on commas and then on =: from stays a string, and other name=value pairs
        // become int extras, as in page=1,from=x, while an empty -Dextras gives one empty part,
        // which is skipped.
        for (String extra : System.getProperty("extras", "").split(",")) {
            String[] pair = extra.split("=");
            if (pair[0].equals("from")) {
                intent.putExtra("from", pair[1]);
            } else if (pair.length == 2) {
                intent.putExtra(pair[0], Integer.parseInt(pair[1]));
            }
        }
        Activity act = Robolectric.buildActivity(Class.forName(System.getProperty("screen"))
                .asSubclass(Activity.class), intent).setup().get();
        // One second lets delayed page turns and posted replies appear before printing.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        print(act.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown is false when the view or any of its ancestors is not visible, so texts on
        // hidden pages are left out.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
