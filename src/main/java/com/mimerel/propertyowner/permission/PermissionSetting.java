/*
 * Lists the refused permissions by readable name. The positive button hands over to
 * AndPermission's SettingService to open this app's settings page; the negative button declines
 * through the same service.
 */
package com.mimerel.propertyowner.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.SettingService;

import java.util.List;

/**
 * After a permanent denial: offers the app's settings page, where the permissions can be granted.
 */
public class PermissionSetting {

    /**
     * Used for both the dialog and the setting service, so it must be a context that can show a
     * dialog, such as an activity.
     */
    private final Context mContext;

    public PermissionSetting(Context context) {
        this.mContext = context;
    }

    public void showSetting(final List<String> permissions) {
        List<String> permissionNames = Permission.transformText(mContext, permissions);
        String message = "以下权限被拒绝，请在设置中打开：\n" + TextUtils.join("\n", permissionNames);

        // Created before the dialog so both button handlers can capture the same final instance.
        final SettingService settingService = AndPermission.permissionSetting(mContext);
        // Cannot be cancelled, so the user has to pick one of the two buttons.
        new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settingService.execute();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel tells AndPermission that the user declined, and settings are not
                        // opened.
                        settingService.cancel();
                    }
                })
                .show();
    }
}
