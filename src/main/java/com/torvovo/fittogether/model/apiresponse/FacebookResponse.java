/*
 * Holds a Facebook sign-in profile as eight strings. The constructor fills every field at once,
 * and getters and setters read or replace each field on its own. Nothing here checks or converts
 * values, so nulls pass through unchanged.
 */
package com.torvovo.fittogether.model.apiresponse;

public class FacebookResponse {

    private String firstName;
    private String lastName;
    private String userName;
    private String email;
    private String fbId;
    private String fbPic;
    private String provider;
    private String connection;


    /**
     * Argument order matters because all eight parameters are strings. Swapping, say, email and
     * userName still compiles, but each value then lands in the other's field.
     */
    public FacebookResponse(String firstName, String lastName, String userName, String email,
                            String fbId, String fbPic, String provider, String connection) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.userName = userName;
        this.email = email;
        this.fbId = fbId;
        this.fbPic = fbPic;
        this.provider = provider;
        this.connection = connection;
    }

    public String getConnection() {
        return connection;
    }

    public void setConnection(String connection) {
        this.connection = connection;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Returns fbId under the shorter name getId; setId writes the same field.
     */
    public String getId() {
        return fbId;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Returns fbPic under the name getPic; setPic writes the same field.
     */
    public String getPic() {
        return fbPic;
    }

    public String getProvider() {
        return provider;
    }

    public String getUserName() {
        return userName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(String id) {
        this.fbId = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPic(String fbPic) {
        this.fbPic = fbPic;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
