package com.torvovo.fittogether.interfaces;

import com.torvovo.fittogether.model.apiresponse.GetHomeFitFeedsResponse;

/**
 * Callbacks for the feed and single post requests.
 */
public interface OnFeedsSuccessResponseListener {

    void onSuccess(GetHomeFitFeedsResponse response);

    void onFailure();
}
