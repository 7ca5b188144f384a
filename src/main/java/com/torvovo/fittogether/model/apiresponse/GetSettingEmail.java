/*
 * Pairs the list of email settings with the user's own email record, both read by Gson from their
 * keys.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.EmailSetting;
import com.torvovo.fittogether.model.appmodels.UserEmail;

import java.util.List;

public class GetSettingEmail {
    @SerializedName("email_settings")
    @Expose
    private List<EmailSetting> emailSettings = null;
    /**
     * This is a single nested object, not a list. If the JSON sends an array here, Gson fails to
     * parse the whole response.
     */
    @SerializedName("user_email")
    @Expose
    private UserEmail userEmail;

    public List<EmailSetting> getEmailSettings() {
        return emailSettings;
    }

    public UserEmail getUserEmail() {
        return userEmail;
    }

    public void setEmailSettings(List<EmailSetting> emailSettings) {
        this.emailSettings = emailSettings;
    }

    public void setUserEmail(UserEmail userEmail) {
        this.userEmail = userEmail;
    }
}
