/*
 * Holds trainer settings data: a list of account gyms, one user gym record and the account, each
 * bound by Gson from its key.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.AccountGym;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.appmodels.UserGym;

import java.util.List;

public class GetSettingTrainerResponse {

    /**
     * Here "account_gym" is a list and "user_gym" a single object. The JSON must match those
     * shapes, or Gson throws while parsing the response.
     */
    @SerializedName("account_gym")
    @Expose
    private List<AccountGym> accountGym = null;
    @SerializedName("user_gym")
    @Expose
    private UserGym userGym;
    @SerializedName("account")
    @Expose
    private User account;

    public User getAccount() {
        return account;
    }

    public List<AccountGym> getAccountGym() {
        return accountGym;
    }

    public UserGym getUserGym() {
        return userGym;
    }

    public void setAccount(User account) {
        this.account = account;
    }

    public void setAccountGym(List<AccountGym> accountGym) {
        this.accountGym = accountGym;
    }

    public void setUserGym(UserGym userGym) {
        this.userGym = userGym;
    }
}
