/*
 * Models the reply for a profile's about view, mixing nested objects (about, account, gym, social
 * links), several lists and many flat strings in one Gson-bound class. Gson copies each JSON key
 * named in @SerializedName into its field, and callers read them through getters; the setters only
 * overwrite the stored reference. Fields whose key is missing stay null, including the three lists
 * that start as null explicitly.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.SocialLinks;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.profileabout.About;
import com.torvovo.fittogether.model.profileabout.AccountManagerGym;
import com.torvovo.fittogether.model.profileabout.Appointment;
import com.torvovo.fittogether.model.profileabout.MyGym;
import com.torvovo.fittogether.model.profileabout.TrainerAppointment;

import java.util.List;

public class GetProfileAboutResponse {

    @SerializedName("about")
    @Expose
    private About about;


    @SerializedName("appointment")
    @Expose
    private List<Appointment> appointment = null;


    /**
     * The JSON key is spelled differently from the field. Gson binds only on the exact key string,
     * so it has to stay as written for trainer appointments to load.
     */
    @SerializedName("tainer_appointments")
    @Expose
    private List<TrainerAppointment> trainerAppointment = null;

    @SerializedName("account")
    @Expose
    private User account;

    @SerializedName("account_gym")
    @Expose
    private AccountManagerGym accountGym;

    /**
     * Activity figures are kept as strings. Gson's string adapter also accepts JSON numbers, so a
     * value of 1200 is stored as "1200", and callers must parse it before doing arithmetic.
     */
    @SerializedName("calories")
    @Expose
    private String calories;
    @SerializedName("distance")
    @Expose
    private String distance;

    @SerializedName("fitness_goal")
    @Expose
    private String fitnessGoal;

    @SerializedName("goals_completed")
    @Expose
    private String goalsCompleted;

    @SerializedName("steps")
    @Expose
    private String steps;

    @SerializedName("img")
    @Expose
    private String img;

    /**
     * gym_member and friend_or_not are plain strings, not booleans, so any comparison against them
     * is done by callers on the raw text.
     */
    @SerializedName("gym_member")
    @Expose
    private String gymMember;

    @SerializedName("friend_or_not")
    @Expose
    private String friendOrNot;

    @SerializedName("profession")
    @Expose
    private String profession;

    /**
     * Left null, not empty, when the my_gyms key is absent or null in the JSON.
     */
    @SerializedName("my_gyms")
    @Expose
    private List<MyGym> myGyms = null;

    @SerializedName("relationship")
    @Expose
    private String relationship;

    /**
     * Nested object, parsed by Gson using SocialLinks' own field mappings.
     */
    @SerializedName("social_links")
    @Expose
    private SocialLinks socialLinks;

    public About getAbout() {
        return about;
    }

    public User getAccount() {
        return account;
    }

    public AccountManagerGym getAccountGym() {
        return accountGym;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that edits it changes this
     * response too.
     */
    public List<Appointment> getAppointment() {
        return appointment;
    }

    public String getCalories() {
        return calories;
    }

    public String getDistance() {
        return distance;
    }

    public String getFitnessGoal() {
        return fitnessGoal;
    }

    public String getFriendOrNot() {
        return friendOrNot;
    }

    public String getGoalsCompleted() {
        return goalsCompleted;
    }

    public String getGymMember() {
        return gymMember;
    }

    public String getImg() {
        return img;
    }

    public List<MyGym> getMyGyms() {
        return myGyms;
    }

    public String getProfession() {
        return profession;
    }

    public String getRelationship() {
        return relationship;
    }

    public SocialLinks getSocialLinks() {
        return socialLinks;
    }

    public String getSteps() {
        return steps;
    }

    /**
     * Renaming these accessors does not affect parsing, which Gson drives from the field and its
     * annotation.
     */
    public List<TrainerAppointment> getTrainerAppointment() {
        return trainerAppointment;
    }

    public void setAbout(About about) {
        this.about = about;
    }

    public void setAccount(User account) {
        this.account = account;
    }

    public void setAccountGym(AccountManagerGym accountGym) {
        this.accountGym = accountGym;
    }

    public void setAppointment(List<Appointment> appointment) {
        this.appointment = appointment;
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setFitnessGoal(String fitnessGoal) {
        this.fitnessGoal = fitnessGoal;
    }

    public void setFriendOrNot(String friendOrNot) {
        this.friendOrNot = friendOrNot;
    }

    public void setGoalsCompleted(String goalsCompleted) {
        this.goalsCompleted = goalsCompleted;
    }

    public void setGymMember(String gymMember) {
        this.gymMember = gymMember;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMyGyms(List<MyGym> myGyms) {
        this.myGyms = myGyms;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public void setSocialLinks(SocialLinks socialLinks) {
        this.socialLinks = socialLinks;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }

    public void setTrainerAppointment(List<TrainerAppointment> trainerAppointment) {
        this.trainerAppointment = trainerAppointment;
    }
}
