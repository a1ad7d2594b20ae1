package com.pelrono.permission;

/**
 * 权限申请结果
 */
public abstract class PermissionsResultAction {

    /**
     * 所有权限都已授予
     */
    public abstract void onGranted();

    /**
     * 权限被拒绝
     */
    public abstract void onDenied(String permission);
}
