package com.torvovo.fittogether.model.datamodel;

/**
 * What the sign-up form collected. Auth0Manager sends its parts as form fields to Auth0 and to
 * accounts/signup, so it is never turned into JSON itself. The password is held in plain text for
 * the length of the sign-up.
 */
public class SignupRequest {

    private final String firstName;
    private final String lastName;
    private final String userName;
    private final String email;
    private final String password;
    /**
     * 1 social user, 2 trainer, 3 gym manager.
     */
    private final int userType;

    public SignupRequest(String firstName, String lastName, String userName, String email, String password, int userType) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.userName = userName;
        this.email = email;
        this.password = password;
        this.userType = userType;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPassword() {
        return password;
    }

    public int getUserType() {
        return userType;
    }

    public String getUserName() {
        return userName;
    }
}
