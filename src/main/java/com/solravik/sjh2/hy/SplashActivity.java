/*
 * Runs the launch screen: once the splash ends it shows a grant prompt through SolravikHelper, and
 * only after the user agrees does it build a permission list and ask for whichever of those are
 * not yet held. The list built by setRequestPermissionsOnStart is filtered into curPermissionList
 * by requestDangerPermissions, and onRequestPermissionsResult reads and trims that same list, so
 * these steps must run in that order. Once the permission request is answered, or nothing is left
 * to ask, startGameMain opens the channel activity and closes this one. If the user refuses the
 * prompt, no further action is taken here.
 */
package com.solravik.sjh2.hy;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.quicksdk.QuickSdkSplashActivity;
import com.solravik.wpunityplayer.GrantDialog.IGrantListener;
import com.solravik.wpunityplayer.SolravikHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SplashActivity extends QuickSdkSplashActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores callbacks that
     * carry any other code.
     */
    private final int REQUEST_PERMISSION_CODE = 9999;

    //危险权限列表
    private List<String> dangerPermissionList = new ArrayList<>();
    //当次检查申请的权限列表：针对Android 6.0以上添加
    private List<String> curPermissionList = new ArrayList<>();
    //特殊申请的权限
    private List<String> extraPermissionList = new ArrayList<>();
    //权限不足提示弹框
    private AlertDialog mPermissionDialog;
    //当前请求的权限索引
    private int curCheckPermissionIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the base splash setup is already done when the helper is
        // called.
        SolravikHelper.setLauncherActivityOnCreate(this, savedInstanceState);
    }

    /**
     * Called by the splash base class when the splash display ends; the permission flow starts
     * only from here, not from onCreate.
     */
    @Override
    public void onSplashStop() {
        //游戏开屏结束时，调用Windplay显示通用等待权限确认弹框。
        runLogic();
    }

    @Override
    public int getBackgroundColor() {
        //开屏图片替换前的颜色，一般是白色
        return Color.WHITE;
    }

    //权限申请
    /*
     *  游戏开屏结束时，调用Windplay显示通用等待权限确认弹框。
     *      同意后，游戏请求原生权限获取框，
     *      然后进入游戏
     * */
    public void runLogic()  {
        // The permission lists are built and requested only inside onGrant; onRefuse is empty, so
        // a refusal takes no action here.
        SolravikHelper.showGrantDialog(this, new IGrantListener() {
            @Override
            public void onGrant() {
                setRequestPermissionsOnStart();
                requestDangerPermissions();
            }
            @Override
            public void onRefuse() {
            }
        });
    }

    private void setRequestPermissionsOnStart() {
        // Both lists are cleared first so that a second grant does not add the same permissions
        // twice.
        dangerPermissionList.clear();
        extraPermissionList.clear();
        //        向权限列表中添加基础权限申请：可自主添加删减
        dangerPermissionList.add(Manifest.permission.READ_PHONE_STATE);
        dangerPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        dangerPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        dangerPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        //先判断Manifest 中是否包含下列权限，包含的话，加入到权限列表中获取；不包含则不需要申请
        extraPermissionList.add(Manifest.permission.BLUETOOTH);
        extraPermissionList.add(Manifest.permission.BLUETOOTH_ADMIN);

        // An extra permission is requested only if the app's own manifest declares it; e.g. if
        // only BLUETOOTH is declared, dangerPermissionList ends with five entries and
        // BLUETOOTH_ADMIN is skipped.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            List<String> requestedPermissions = Arrays.asList(packageInfo.requestedPermissions);
            for (int i = 0; i < extraPermissionList.size(); i++) {
                try {
                    String permission = extraPermissionList.get(i);
                    if (requestedPermissions.contains(permission)) {
                        dangerPermissionList.add(permission);
                        Log.i("", "分包时额外声明了权限，需要将权限加入到申请列表:" + permission);
                    }
                } catch (Exception e) {

                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求危险权限
     */
    private void requestDangerPermissions() {
        // Below Android 6.0 permissions are granted at install time, so there is nothing to ask
        // and the game starts straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            curPermissionList.clear();
            // Keeps only the permissions not yet granted; onRequestPermissionsResult later removes
            // granted entries from this same list.
            for (int i = 0; i < dangerPermissionList.size(); i++) {
                if (!checkHavePermission(dangerPermissionList.get(i))) {
                    curPermissionList.add(dangerPermissionList.get(i));
                }
            }
            // When every listed permission is already held, no system prompt appears and the game
            // starts directly.
            if (curPermissionList.size() > 0) {
                try {
                    String[] permissions = curPermissionList.toArray(new String[curPermissionList.size()]);
                    if (permissions != null && permissions.length > 0) {
                        ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION_CODE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                startGameMain();
            }
        } else {
            startGameMain();
        }
    }

    /**
     * 检查当前SplashActivity是否拥有某权限
     */
    private boolean checkHavePermission(String permission) {
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (REQUEST_PERMISSION_CODE == requestCode) {
            if (permissions != null) {
                // grantResults is read at the same index as permissions, so an entry is removed
                // only when the two arrays have equal length and that slot reports granted.
                for (int i = 0; i < permissions.length; i++) {
                    if (curPermissionList.contains(permissions[i])) {
                        if (grantResults != null && grantResults.length == permissions.length) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                Log.i("", "同意了权限：" + permissions[i]);
                                curPermissionList.remove(permissions[i]);
                            }
                        }
                    }
                }
            }
            // The game is started whether or not every requested permission was granted;
            // curPermissionList only records which ones are still missing.
            if (curPermissionList == null || curPermissionList.size() == 0) {
                startGameMain();
            }
            else
            {
                startGameMain();
            }
        }
    }

    private void showPermissionDialog() {
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("游戏权限获取不足，可能无法正常运行！")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startGameMain();
                        }
                    }).create();
        }
        mPermissionDialog.show();
    }

//切到主界面
    public void startGameMain() {
        // Opens the channel activity and finishes this one so that Back does not return to the
        // splash.
        startActivity(new Intent(this, SolraVikSDKToChannel.class));
        finish();

    }
}
