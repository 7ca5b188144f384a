package com.torvovo.fittogether.interfaces;

import com.torvovo.fittogether.model.appmodels.User;

import java.util.List;

/**
 * Callbacks for the disabled accounts request.
 */
public interface OnDisabledAccountSuccessListener {

    void onSuccess(List<User> list);

    void onFailure();
}
