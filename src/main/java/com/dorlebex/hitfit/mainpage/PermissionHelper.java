/*
 * Finds the first runtime permission the app still lacks and asks the user for it. The same code
 * from 1001 to 1005 serves both as the result of the check and as the request code. A caller runs
 * findMissingPermission, passes the activity through setActivity, then passes the returned code to
 * requestPermission. The permission-result callback gets that same code back. 0 means nothing is
 * missing.
 */
package com.dorlebex.hitfit.mainpage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class PermissionHelper {
    List<String> permissions = new ArrayList<>();
    Activity activity;
    // the phone-call permission is only checked on the first call
    int checkedStage = 0;

    /**
     * Checks run in a fixed order and return at the first denied permission. For example, with
     * READ_SMS granted and SEND_SMS denied, the result is 1002, whatever the later checks would
     * give.
     */
    public int findMissingPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PERMISSION_GRANTED) {
            return 1001;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) != PERMISSION_GRANTED) {
            return 1002;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) != PERMISSION_GRANTED) {
            return 1003;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PERMISSION_GRANTED) {
            return 1004;
        }
        // The stage is set before the check, so a denial still returns 1005 this time, but later
        // calls on the same instance return 0. A new helper instance checks again.
        if (checkedStage == 0) {
            checkedStage = 1005;
            // API 28 and up checks ANSWER_PHONE_CALLS, older versions check CALL_PHONE.
            // requestPermission uses the same split.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS) != PERMISSION_GRANTED) {
                    return 1005;
                }
            } else {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PERMISSION_GRANTED) {
                    return 1005;
                }
            }
        }

        return 0;
    }

    /**
     * Only the activity is stored; requestPermission uses it for every request.
     */
    public void setActivity(int permissionType, Activity activity) {
        this.activity = activity;
    }

    /**
     * At most one branch matches. Any other value, 0 included, only logs and requests nothing.
     */
    public void requestPermission(int permissionType) {
        Log.i("permlog1", "requestPermission: " + permissionType);
        if (permissionType == 1001) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_SMS}, 1001);
        }
        if (permissionType == 1002) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.SEND_SMS}, 1002);
        }
        if (permissionType == 1003) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CALL_LOG}, 1003);
        }
        if (permissionType == 1004) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, 1004);
        }
        if (permissionType == 1005) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ANSWER_PHONE_CALLS}, 1005);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 1005);
            }
        }
    }
}
