/*
 * Receives either a cancel or the requested permissions together with their permanent-denial
 * flags.
 */
package com.wa.sdk.common.model;

/**
 * Outcome of a runtime permission request.
 */
public interface WAPermissionCallback {

    void onCancel();

    void onRequestPermissionResult(String[] permissions, boolean[] isPermanentlyDenied);
}
