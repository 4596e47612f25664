/*
 * Activity base for screens that skip the IM check and may ask for the microphone:
 * getAudioPermission requests RECORD_AUDIO with request code 1 only when it is missing, and the
 * result callback checks the grant again, whatever the user chose, and shows a long toast if it is
 * still missing.
 */
package acts;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * - 不检查IM的Act，可申请录音权限
 */
public class Hwa_NoIMCheckA extends Hwa_BaseA {

    /**
     * The empty body turns off the base class's check for this screen and its subclasses.
     */
    @Override
    public void checkIM() {
    }

    /**
     * <P>没有录音权限时申请</>
     */
    public void getAudioPermission() {
        if (!hasAudio()) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onPermissionSelect(requestCode);
    }

    /**
     * <P>选择后仍没有权限时告诉用户</>
     */
    protected void onPermissionSelect(int request) {
        if (!hasAudio()) {
            Toast.makeText(this, "没有录音权限，无法吹气", Toast.LENGTH_LONG).show();
        }
    }

    private boolean hasAudio() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }
}
