/*
 * Wraps the User found under the JSON key "trainer"; the field is named User like its type, so the
 * accessors spell out the full type name.
 */
package com.torvovo.fittogether.model.fitfeedsdata;

import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.User;

public class TrainersWorkingMembers {


    @SerializedName("trainer")
    private User User;

    public com.torvovo.fittogether.model.appmodels.User getUser() {
        return User;
    }

    public void setUser(com.torvovo.fittogether.model.appmodels.User user) {
        User = user;
    }
}
