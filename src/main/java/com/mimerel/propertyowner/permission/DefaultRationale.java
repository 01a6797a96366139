/*
 * AndPermission calls showRationale when a request needs explaining. The dialog lists the
 * permissions by readable name and hands the user's decision back through the RequestExecutor.
 */
package com.mimerel.propertyowner.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * Explains, after a denial, which permissions are needed; "继续" asks again, "取消" gives up.
 */
public class DefaultRationale implements Rationale {

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        // transformText turns permission identifiers into names a user can read; they appear one
        // per line in the message.
        List<String> permissionNames = Permission.transformText(context, permissions);
        String message = "需要以下权限才能继续使用：\n" + TextUtils.join("\n", permissionNames);

        // Not cancelable, so the dialog ends only through a button, and the executor always learns
        // the outcome.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // execute asks for the permissions again.
                        executor.execute();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel ends the request without the permissions.
                        executor.cancel();
                    }
                })
                .show();
    }
}
