/*
 * Groups free-text classes and specilities strings with a User object; having no @SerializedName,
 * Gson matches JSON keys named exactly classes, user and specilities, and each field stays null
 * until set.
 */
package com.torvovo.fittogether.model.appmodels;

public class TrainersList {
 
    private String classes;
 
    private User user;
 
    private String specilities;
 
    public String getClasses ()
    {
        return classes;
    }
 
    public String getSpecilities ()
    {
        return specilities;
    }
 
    public User getUser ()
    {
        return user;
    }
 
    public void setClasses (String classes)
    {
        this.classes = classes;
    }
 
    public void setSpecilities (String specilities)
    {
        this.specilities = specilities;
    }
 
    public void setUser (User user)
    {
        this.user = user;
    }

}
