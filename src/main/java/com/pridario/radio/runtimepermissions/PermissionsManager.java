/*
 * Singleton that asks the user for manifest permissions at run time and passes the answers back to
 * waiting PermissionsResultAction objects. A request gathers each permission the manifest asks for
 * that the platform knows and hasn't granted; with none left the action is granted at once,
 * otherwise the action is queued and the system dialog shown. The activity must pass its
 * onRequestPermissionsResult arrays to notifyPermissionsChange, which feeds them to each queued
 * action and drops the ones that have reported. All public methods are synchronized on the one
 * instance.
 */
package com.pridario.radio.runtimepermissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 运行时权限：申请清单里声明且尚未授予的权限，结果由 Activity.onRequestPermissionsResult 转给
 * notifyPermissionsChange
 */
public class PermissionsManager {

    private static PermissionsManager mInstance;
    private final Set<String> mKnownPermissions = new HashSet<>();
    private final List<PermissionsResultAction> mPendingActions = new ArrayList<>();

    private PermissionsManager() {
        // Every permission the system defines is a constant of Manifest.permission.
        for (Field field : Manifest.permission.class.getFields()) {
            // field.get(null) works only for static fields, so instance fields are skipped.
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                // This set lets check tell the platform's own permissions from custom or newer
                // ones it doesn't define.
                mKnownPermissions.add((String) field.get(null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized PermissionsManager getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionsManager();
        }
        return mInstance;
    }

    public synchronized void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        String[] permissions = null;
        try {
            permissions = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        List<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                // NOT_FOUND isn't DENIED, so permissions unknown to this platform are never
                // requested.
                if (check(activity, permission) == Permissions.DENIED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            // Also reached when the package info couldn't be read and permissions stayed null.
            action.onGranted();
            return;
        }
        String[] request = missing.toArray(new String[0]);
        action.registerPermissions(request);
        mPendingActions.add(action);
        // Request code 1 is fixed; notifyPermissionsChange ignores the code and matches by
        // permission name.
        ActivityCompat.requestPermissions(activity, request, 1);
    }

    /**
     * Hands the user's answers to the waiting actions; a finished action is dropped.
     */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        Iterator<PermissionsResultAction> iterator = mPendingActions.iterator();
        while (iterator.hasNext()) {
            PermissionsResultAction action = iterator.next();
            // If the system reports empty arrays, as when the request is interrupted, the loop
            // does nothing and every action stays queued.
            for (int i = 0; i < permissions.length; i++) {
                Permissions result = results[i] == PackageManager.PERMISSION_GRANTED ? Permissions.GRANTED : Permissions.DENIED;
                if (action.onResult(permissions[i], result)) {
                    // Removing through the iterator avoids ConcurrentModificationException, and
                    // break stops feeding answers to an action that has already reported.
                    iterator.remove();
                    break;
                }
            }
        }
    }

    private Permissions check(Context context, String permission) {
        if (!mKnownPermissions.contains(permission)) {
            return Permissions.NOT_FOUND;
        }
        // GRANTED or DENIED from the platform's current state for this context.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
                ? Permissions.GRANTED : Permissions.DENIED;
    }
}
