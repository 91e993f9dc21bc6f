package com.pridario.radio.runtimepermissions;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Result of a PermissionsManager request: onGranted once every permission asked for is granted,
 * or onDenied with the first one refused. Exactly one of them is called.
 */
public abstract class PermissionsResultAction {

    private final Set<String> mPermissions = new HashSet<>();

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    synchronized void registerPermissions(String[] permissions) {
        Collections.addAll(mPermissions, permissions);
    }

    /**
     * Returns true when the action is finished. NOT_FOUND (a permission this system doesn't know)
     * counts as granted.
     */
    synchronized boolean onResult(String permission, Permissions result) {
        if (!mPermissions.remove(permission)) {
            return false;
        }
        if (result == Permissions.DENIED) {
            onDenied(permission);
            return true;
        }
        if (mPermissions.isEmpty()) {
            onGranted();
            return true;
        }
        return false;
    }
}
