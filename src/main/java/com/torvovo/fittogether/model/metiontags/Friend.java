package com.torvovo.fittogether.model.metiontags;

/**
 * A friend offered as a mention suggestion in MentionAdapter.
 */
public class Friend {

    private final int id;
    private final String firstName;
    private final String lastName;
    private final String email;

    public Friend(int id, String firstName, String lastName, String email) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }

    /**
     * The text shown in the suggestion row: first and last name joined as given, with no
     * separator added, so callers keep any space at the end of the first name.
     */
    public String getSuggestiblePrimaryText() {
        return firstName + lastName;
    }
}
