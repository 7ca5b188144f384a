/*
 * Wraps a response with a success flag and a list of TrainersWorkingMembers read from the
 * "TrainersWorking" key.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.fitfeedsdata.TrainersWorkingMembers;

import java.util.List;

public class GetTrainersWorkingResponse {
    /**
     * Defaults to false, so a body without this key reads as unsuccessful.
     */
    @Expose
    @SerializedName("success")
    private boolean success=false;

    /**
     * The key is matched case-sensitively, so "TrainersWorking" must keep its capitals. The list
     * is null when the key is absent.
     */
    @Expose
    @SerializedName("TrainersWorking")
    private List<TrainersWorkingMembers> trainersWorkingMembers;

    public List<TrainersWorkingMembers> getTrainersWorkingMembers() {
        return trainersWorkingMembers;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTrainersWorkingMembers(List<TrainersWorkingMembers> trainersWorkingMembers) {
        this.trainersWorkingMembers = trainersWorkingMembers;
    }
}
