// Stand-in for the maker's utility library com.lb.library (not published), written from its callers.
package com.lb.library.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lb.library.dialog.DialogBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionHelper {

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);

        default void onPermissionRequestResult(int requestCode, List<String> perms) {
        }

        default void onPermissionDenied(int requestCode, List<String> perms) {
        }

        default void onRationaleClosed() {
        }
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * With dialog params and a permission the system wants explained, a rationale dialog comes
     * first: OK asks, cancel reports onRationaleClosed. Otherwise the permissions are asked
     * directly.
     */
    public static void requestPermissions(final PermissionRequest request) {
        boolean rationale = false;
        for (String perm : request.permissions) {
            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(request.activity, perm);
        }
        if (request.dialogParams == null || !rationale) {
            ActivityCompat.requestPermissions(request.activity, request.permissions, request.requestCode);
            return;
        }
        DialogBuilder.show(request.activity, request.dialogParams, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(request.activity, request.permissions, request.requestCode);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (request.activity instanceof PermissionCallbacks) {
                    ((PermissionCallbacks) request.activity).onRationaleClosed();
                }
            }
        });
    }

    /**
     * Reports granted and denied permissions, then the whole result once, to every receiver that
     * implements PermissionCallbacks.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
                if (!granted.isEmpty()) {
                    callbacks.onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    callbacks.onPermissionsDenied(requestCode, denied);
                }
                callbacks.onPermissionRequestResult(requestCode, Arrays.asList(permissions));
            }
        }
    }
}
