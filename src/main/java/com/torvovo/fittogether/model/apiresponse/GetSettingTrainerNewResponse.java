/*
 * Holds trainer settings data: a list of gyms from "user_gym", one UserGym record from
 * "other_data" and the account. All are bound by Gson and passed out through getters.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.appmodels.UserGym;
import com.torvovo.fittogether.model.profileabout.GymList;

import java.util.List;

public class GetSettingTrainerNewResponse {

    @SerializedName("user_gym")
    @Expose
    private List<GymList> gymLists = null;

    /**
     * The field keeps the underscore name of its key, while getOtherData and setOtherData give it
     * camel-case accessors; parsing uses only the annotation.
     */
    @SerializedName("other_data")
    @Expose
    private UserGym other_data;
    @SerializedName("account")
    @Expose
    private User account;

    public User getAccount() {
        return account;
    }

    public List<GymList> getGymLists() {
        return gymLists;
    }

    public UserGym getOtherData() {
        return other_data;
    }

    public void setAccount(User account) {
        this.account = account;
    }

    public void setGymLists(List<GymList> gymLists) {
        this.gymLists = gymLists;
    }

    public void setOtherData(UserGym other_data) {
        this.other_data = other_data;
    }
}
