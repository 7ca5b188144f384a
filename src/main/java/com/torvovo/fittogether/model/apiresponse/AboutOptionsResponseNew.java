package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.Goal;
import com.torvovo.fittogether.model.appmodels.Profession;
import com.torvovo.fittogether.model.appmodels.Reason;
import com.torvovo.fittogether.model.appmodels.Relationship;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.profileabout.GymList;

import java.util.List;

/**
 * The about-settings options of a social user or a trainer: the account as it stands, the option
 * lists the form offers (goals, professions, reasons, relationships, trainers) and the user's gyms.
 * Every list stays null when its key is missing.
 */
public class AboutOptionsResponseNew {

    @SerializedName("account")
    @Expose
    private User account;

    /**
     * Each entry is a two-element list: the trainer's name at index 0 and the trainer's id at
     * index 1.
     */
    @SerializedName("account_trainers")
    @Expose
    private List<List<String>> accountTrainers = null;

    @SerializedName("goal")
    @Expose
    private List<Goal> goal = null;

    /**
     * The gyms the user belongs to, not the gym id of the account.
     */
    @SerializedName("gym_id")
    @Expose
    private List<GymList> gymId = null;

    @SerializedName("professions")
    @Expose
    private List<Profession> professions = null;

    @SerializedName("reason")
    @Expose
    private List<Reason> reason = null;

    @SerializedName("relationship")
    @Expose
    private List<Relationship> relationship = null;

    /**
     * The profession text as the user typed it, shown in the profession field.
     */
    @SerializedName("selected_profession")
    @Expose
    private String selected_profession;

    /**
     * "1" when the user lets trainers contact them, "0" when not, and null when never answered.
     */
    @SerializedName("trainer_contacts")
    @Expose
    private String trainerContacts;

    public User getAccount() {
        return account;
    }

    public List<List<String>> getAccountTrainers() {
        return accountTrainers;
    }

    public List<Goal> getGoal() {
        return goal;
    }

    public List<GymList> getGymId() {
        return gymId;
    }

    public List<Profession> getProfessions() {
        return professions;
    }

    public List<Reason> getReason() {
        return reason;
    }

    public List<Relationship> getRelationship() {
        return relationship;
    }

    public String getSelected_profession() {
        return selected_profession;
    }

    public String getTrainerContacts() {
        return trainerContacts;
    }
}
