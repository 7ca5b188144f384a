/*
 * Carries the gym settings data: the specialty and amenity option lists plus the account's gym
 * record. Each is bound by Gson from its key and exchanged through getters and setters.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.AccountGymM;
import com.torvovo.fittogether.model.appmodels.Amenity;
import com.torvovo.fittogether.model.appmodels.Specialty;

import java.util.List;

public class GetSettingAboutGymManagerResponse {
    /**
     * Both option lists start null and stay null when their keys are absent, so a screen building
     * choices from them must null-check first.
     */
    @SerializedName("specialty")
    @Expose
    private List<Specialty> specialty = null;

    @SerializedName("amenity")
    @Expose
    private List<Amenity> amenity = null;

    @SerializedName("account_gym")
    @Expose
    private AccountGymM accountGym;

    public AccountGymM getAccountGym() {
        return accountGym;
    }

    public List<Amenity> getAmenity() {
        return amenity;
    }

    public List<Specialty> getSpecialty() {
        return specialty;
    }

    public void setAccountGym(AccountGymM accountGym) {
        this.accountGym = accountGym;
    }

    public void setAmenity(List<Amenity> amenity) {
        this.amenity = amenity;
    }

    public void setSpecialty(List<Specialty> specialty) {
        this.specialty = specialty;
    }
}
