/*
 * Pairs the user's privacy record with the list of privacy options, both set by Gson from their
 * keys.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.Privacy;
import com.torvovo.fittogether.model.appmodels.UserPrivacy;

import java.util.List;

public class GetSettingPrivacy {

    @SerializedName("user_privacy")
    @Expose
    private UserPrivacy userPrivacy;

    /**
     * Null when "privacies" is absent, and returned to callers as the same list instance, not a
     * copy.
     */
    @SerializedName("privacies")
    @Expose
    private List<Privacy> privacies = null;

    public List<Privacy> getPrivacies() {
        return privacies;
    }

    public UserPrivacy getUserPrivacy() {
        return userPrivacy;
    }

    public void setPrivacies(List<Privacy> privacies) {
        this.privacies = privacies;
    }

    public void setUserPrivacy(UserPrivacy userPrivacy) {
        this.userPrivacy = userPrivacy;
    }
}
