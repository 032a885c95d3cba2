/*
 * Receives the outcome of a permission request: either all permissions were granted, or not.
 */
package com.obdera.dlpermison.permison.callback;

public interface PermissionCallback {

    void onGranted();

    void onDenied();
}
