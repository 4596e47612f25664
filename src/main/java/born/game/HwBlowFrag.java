/*
 * Blow game screen: a click disables the button and starts a worker thread, which records about
 * three seconds, saves the score to the ranking, sends message 0 with the score in arg1, and posts
 * restart back through the same handler.
 */
package born.game;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mmjy.momojiaoyou.R;

import frags.Hwe_BaseFrag;

/**
 * - 吹气：录音3秒，吹得越久越用力得分越高；结束发 0，arg1 为得分
 */
public class HwBlowFrag extends Hwe_BaseFrag {
    private static final int RATE = 8000;
    private Button mStart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mStart = (Button) inflater.inflate(R.layout.frag_blow, container, false);
        mStart.setOnClickListener(v -> blow());
        return mStart;
    }

    private void blow() {
        mStart.setEnabled(false);
        mStart.setText("吹气中…");
        // This is fetched before the thread starts, and the worker uses only this application
        // context to save the score.
        Context context = getContext().getApplicationContext();
        new Thread(() -> {
            int score = record();
            HwRankFrag.addScore(context, score);
            mListener.obtainMessage(0, score, 0).sendToTarget();
            mListener.post(this::restart);
        }).start();
    }

    /**
     * <P>每0.1秒的平均振幅超过噪声时，振幅/100 计入得分</>
     */
    private static int record() {
        // The recording is 8000 Hz mono 16-bit, and the buffer size argument is in bytes, so 8000
        // bytes hold half a second of samples.
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, RATE);
        // 800 samples are 0.1 s at 8000 Hz, so the 30 reads below cover 3 s.
        short[] buffer = new short[RATE / 10];
        int score = 0;
        if (record.getState() == AudioRecord.STATE_INITIALIZED) {
            record.startRecording();
            for (int i = 0; i < 30; i++) {
                int read = record.read(buffer, 0, buffer.length);
                long sum = 0;
                for (int j = 0; j < read; j++) {
                    sum += Math.abs(buffer[j]);
                }
                // The check read > 0 guards the division: a steady amplitude of 10000 gives a mean
                // of 10000 and adds 100 per read, 3000 over 30 reads, while 900 is under the 1000
                // floor and adds 0.
                if (read > 0 && sum / read > 1000) {
                    score += sum / read / 100;
                }
            }
            record.stop();
        }
        record.release();
        return score;
    }

    public void restart() {
        if (mStart != null) {
            mStart.setEnabled(true);
            mStart.setText("开始吹气");
        }
    }
}
