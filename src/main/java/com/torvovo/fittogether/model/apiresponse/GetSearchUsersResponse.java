/*
 * Wraps the user search list found under the "users" key; the list is null if that key is absent.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.search.UserSearch;

import java.util.List;

public class GetSearchUsersResponse {
    @SerializedName("users")
    @Expose
    private List<UserSearch> userSearchList = null;

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<UserSearch> getUserSearchList() {
        return userSearchList;
    }

    public void setUserSearchList(List<UserSearch> userSearchList) {
        this.userSearchList = userSearchList;
    }
}
