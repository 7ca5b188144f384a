/*
 * Holds gym and training details for one account as a Gson-mapped object. Most entries are plain
 * strings, certificates, specialties and workout_tips are string lists, and age, gym_id and
 * personal_training are untyped Object fields whose runtime type follows the JSON value. Nothing
 * here validates or converts values; the getters and setters pass fields straight through.
 */
package com.torvovo.fittogether.model.appmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserGym {

@SerializedName("account_id")
@Expose
private Integer accountId;
@SerializedName("affiliate")
@Expose
private String affiliate;
/**
 * Declared as Object, so Gson picks the Java type from the JSON value: a number such as 30 arrives
 * as the Double 30.0, text as a String, a JSON object as a map and null as null. Callers must
 * check the type before casting.
 */
@SerializedName("age")
@Expose
private Object age;
@SerializedName("awards")
@Expose
private String awards;
@SerializedName("bootcamp")
@Expose
private String bootcamp;

/**
 * The explicit null start means a reply without certificates leaves this null rather than an empty
 * list. The same holds for specialties and workout_tips, so callers check for null before
 * iterating.
 */
@SerializedName("certificates")
@Expose
private List<String> certificates = null;
/**
 * certs is a separate string key from the certificates list, and this class does nothing to keep
 * the two consistent.
 */
@SerializedName("certs")
@Expose
private String certs;
@SerializedName("created_at")
@Expose
private String createdAt;
@SerializedName("fitness_discpline")
@Expose
private String fitnessDiscpline;
@SerializedName("group_training")
@Expose
private String groupTraining;
/**
 * Also untyped: a gym_id of 7 read into this field is the Double 7.0, not an Integer, so comparing
 * it with an int id needs a numeric conversion first.
 */
@SerializedName("gym_id")
@Expose
private Object gymId;
@SerializedName("home_training")
@Expose
private String homeTraining;
@SerializedName("id")
@Expose
private Integer id;
@SerializedName("location_bootcamp")
@Expose
private String locationBootcamp;
/**
 * Follows the same Object rule as age and gym_id, so a string, a number or a boolean from the JSON
 * each arrive as a different Java type.
 */
@SerializedName("personal_training")
@Expose
private Object personalTraining;

@SerializedName("specialties")
@Expose
private List<String> specialties = null;
@SerializedName("train_user_type")
@Expose
private String trainUserType;
@SerializedName("updated_at")
@Expose
private String updatedAt;
@SerializedName("url")
@Expose
private String url;
@SerializedName("workout_tips")
@Expose
private List<String> workoutTips = null;

public Integer getAccountId() {
return accountId;
}

public String getAffiliate() {
return affiliate;
}

public Object getAge() {
return age;
}

public String getAwards() {
return awards;
}

public String getBootcamp() {
return bootcamp;
}

/**
 * Returns the stored list itself, so changes a caller makes to it show up in this object.
 */
public List<String> getCertificates() {
return certificates;
}

public String getCerts() {
return certs;
}

public String getCreatedAt() {
return createdAt;
}

public String getFitnessDiscpline() {
return fitnessDiscpline;
}

public String getGroupTraining() {
return groupTraining;
}

public Object getGymId() {
return gymId;
}

public String getHomeTraining() {
return homeTraining;
}

public Integer getId() {
return id;
}

public String getLocationBootcamp() {
return locationBootcamp;
}

public Object getPersonalTraining() {
return personalTraining;
}

public List<String> getSpecialties() {
return specialties;
}

public String getTrainUserType() {
return trainUserType;
}

public String getUpdatedAt() {
return updatedAt;
}

public String getUrl() {
return url;
}

public List<String> getWorkoutTips() {
return workoutTips;
}

public void setAccountId(Integer accountId) {
this.accountId = accountId;
}

public void setAffiliate(String affiliate) {
this.affiliate = affiliate;
}

public void setAge(Object age) {
this.age = age;
}

public void setAwards(String awards) {
this.awards = awards;
}

public void setBootcamp(String bootcamp) {
this.bootcamp = bootcamp;
}

public void setCertificates(List<String> certificates) {
this.certificates = certificates;
}

public void setCerts(String certs) {
this.certs = certs;
}

public void setCreatedAt(String createdAt) {
this.createdAt = createdAt;
}

public void setFitnessDiscpline(String fitnessDiscpline) {
this.fitnessDiscpline = fitnessDiscpline;
}

public void setGroupTraining(String groupTraining) {
this.groupTraining = groupTraining;
}

public void setGymId(Object gymId) {
this.gymId = gymId;
}

public void setHomeTraining(String homeTraining) {
this.homeTraining = homeTraining;
}

public void setId(Integer id) {
this.id = id;
}

public void setLocationBootcamp(String locationBootcamp) {
this.locationBootcamp = locationBootcamp;
}

public void setPersonalTraining(Object personalTraining) {
this.personalTraining = personalTraining;
}

public void setSpecialties(List<String> specialties) {
this.specialties = specialties;
}

public void setTrainUserType(String trainUserType) {
this.trainUserType = trainUserType;
}

public void setUpdatedAt(String updatedAt) {
this.updatedAt = updatedAt;
}

public void setUrl(String url) {
this.url = url;
}

/**
 * Stores the given list reference without copying it, and a null argument puts the field back to
 * its missing state.
 */
public void setWorkoutTips(List<String> workoutTips) {
this.workoutTips = workoutTips;
}


}
