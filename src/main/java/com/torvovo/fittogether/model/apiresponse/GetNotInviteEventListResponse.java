/*
 * Gson target exposing a list of NotInvitedItem from the not_invited key.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetNotInviteEventListResponse {

    /**
     * Has no setter and stays null when the key is absent.
     */
    @SerializedName("not_invited")
    private List<NotInvitedItem> notInvited;

    public List<NotInvitedItem> getNotInvited() {
        return notInvited;
    }
}
