package com.torvovo.fittogether.interfaces;

import com.torvovo.fittogether.model.appmodels.User;

import java.util.List;

/**
 * Callbacks for the blocked users request.
 */
public interface OnBlockedUserSuccessListener {

    void onSuccess(List<User> list);

    void onFailure();
}
