/*
 * Carries two parallel JSON arrays from a trainers call: "trainers" decoded as User objects and
 * "other_data" decoded as TrainerOtherData. Nothing here ties the two lists together or checks
 * that their lengths match.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.TrainerOtherData;
import com.torvovo.fittogether.model.appmodels.User;

import java.util.List;

public class GetTrainersResponse {

    /**
     * The Java name differs from the JSON key. Renaming the field is harmless, but changing the
     * annotation value stops the key from being decoded.
     */
    @Expose
    @SerializedName("trainers")
    private List<User> user;

    @Expose
    @SerializedName("other_data")
    private List<TrainerOtherData> trainerOtherData;


    public List<TrainerOtherData> getTrainerOtherData() {
        return trainerOtherData;
    }

    public List<User> getUser() {
        return user;
    }

    public void setTrainerOtherData(List<TrainerOtherData> trainerOtherData) {
        this.trainerOtherData = trainerOtherData;
    }

    public void setUser(List<User> user) {
        this.user = user;
    }
}
