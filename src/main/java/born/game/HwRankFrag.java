/*
 * Keeps every blow score in the private preferences file blow and shows them all in one text view
 * as a numbered list, highest first.
 */
package born.game;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mmjy.momojiaoyou.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * - 吹气排行，得分高的在前
 */
public class HwRankFrag extends Fragment {

    /**
     * Each score gets its own key from System.nanoTime, so equal scores remain separate entries,
     * and commit writes to disk before returning while it runs on the game's worker thread.
     */
    static void addScore(Context context, int score) {
        context.getSharedPreferences("blow", Context.MODE_PRIVATE).edit()
                .putInt("" + System.nanoTime(), score).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.frag_rank, container, false);
        // Every key in blow holds a score, so all values are taken, and the unchecked cast relies
        // on each of them being an Integer.
        List<Integer> scores = new ArrayList<>((Collection<Integer>) getContext()
                .getSharedPreferences("blow", Context.MODE_PRIVATE).getAll().values());
        // Sorting in reverse order puts the best first, so 1500 and 3000 read as 1. 3000 and then
        // 2. 1500.
        Collections.sort(scores, Collections.reverseOrder());
        StringBuilder text = new StringBuilder("排行榜");
        for (int i = 0; i < scores.size(); i++) {
            text.append('\n').append(i + 1).append(". ").append(scores.get(i));
        }
        view.setText(text);
        return view;
    }
}
