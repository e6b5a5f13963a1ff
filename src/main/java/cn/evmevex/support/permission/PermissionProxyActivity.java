/*
 * Requests the permissions from its own activity, because results only reach an activity's
 * onRequestPermissionsResult. The request runs once from onCreate. The result is split into
 * granted and denied lists and handed to PermissionKit.deliver. The activity then finishes at
 * once, or, after a never-ask-again denial while enablePermissionDialog is set, only when the
 * settings dialog is dismissed.
 */
package cn.evmevex.support.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * 透明代理 Activity：申请 Intent 中的权限，把结果交给 PermissionKit 的等待回调后关闭。
 * Manifest 中声明，主题 @android:style/Theme.Translucent.NoTitleBar。
 */
public class PermissionProxyActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";

    private static final int REQUEST_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null || permissions.length == 0) {
            // With nothing to ask, the pending callback gets only onProxyFinish and the activity
            // closes.
            PermissionKit.deliver(PermissionKit.takePendingCallback(), new ArrayList<String>(), new ArrayList<String>(), false);
            finish();
        } else if (savedInstanceState == null) {
            // A restored instance skips the request, so the user is not asked twice after the
            // activity is recreated.
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean neverAskAgain = false;
        for (int i = 0; i < permissions.length; i++) {
            // A permission without a matching grant result counts as denied, e.g. when the grant
            // array is shorter than the permission array.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                // After a denial, a false rationale flag marks that permission as never-ask-again;
                // one such permission sets the flag for the whole result.
                if (!shouldShowRequestPermissionRationale(permissions[i])) {
                    neverAskAgain = true;
                }
            }
        }
        // The callback is answered before any settings dialog, so its outcome does not wait on the
        // user's choice there.
        PermissionKit.deliver(PermissionKit.takePendingCallback(), granted, denied, neverAskAgain);
        if (neverAskAgain && PermissionKit.enablePermissionDialog) {
            showSettingsDialog();
        } else {
            finish();
        }
    }

    /**
     * 提示去应用设置页开启被"不再询问"拒绝的权限，关闭对话框后结束
     */
    private void showSettingsDialog() {
        new AlertDialog.Builder(this)
                .setMessage("部分权限已被拒绝且不再询问，请在应用设置中开启")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        // NEW_TASK starts the settings page in its own task; this activity still
                        // finishes when the dialog is dismissed.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
