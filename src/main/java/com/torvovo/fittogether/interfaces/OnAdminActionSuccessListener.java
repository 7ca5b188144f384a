package com.torvovo.fittogether.interfaces;

/**
 * Told when an admin action succeeded; the action code is handed back.
 */
public interface OnAdminActionSuccessListener {

    void onAdminActionSuccess(String action);
}
