/*
 * Carries one of several payloads, each built by its own constructor: a text message, a push
 * notification, a user id with a token, a position with a size, or one of three about responses.
 * Each constructor fills only its own fields and leaves the rest at their defaults. A receiver
 * must therefore tell the payload apart by type or by which field is non-null.
 */
package com.torvovo.fittogether.actions;

import com.torvovo.fittogether.model.apiresponse.GetFitspotAboutResponse;
import com.torvovo.fittogether.model.apiresponse.GetGroupAboutResponse;
import com.torvovo.fittogether.model.apiresponse.GetProfileAboutResponse;
import com.torvovo.fittogether.model.pushnotifications.PushNotification;

public class MessageEvent {

    public String message;
    public String usedId;
    public String token;
    public PushNotification pushNotification;
    /**
     * Stays 0 for constructors that take no type, such as the notification and response ones. So 0
     * alone does not say which payload is present.
     */
    public int type = 0;
    public GetProfileAboutResponse aboutResponse;
    public GetGroupAboutResponse groupAboutResponse;
    public GetFitspotAboutResponse fitspotAboutResponse;
    /**
     * -1 and 0 are the unset markers. Only the position, size and type constructor changes them.
     */
    public int position = -1;
    public int size = 0;

    public MessageEvent(String message) {
        this.message = message;
    }

    public MessageEvent(PushNotification pushNotification) {
        this.pushNotification = pushNotification;
    }

    /**
     * Argument order is id, token, type. Swapping the two strings still compiles, so callers must
     * keep this order.
     */
    public MessageEvent(String usedId, String token, int type) {
        this.usedId = usedId;
        this.type = type;
        this.token = token;
    }

    public MessageEvent(String message, int type) {
        this.message = message;
        this.type = type;
    }

    public MessageEvent(int type) {
        this.type = type;
    }

    public MessageEvent(int position, int size, int type) {
        this.position = position;
        this.size = size;
        this.type = type;
    }

    public MessageEvent(GetProfileAboutResponse aboutResponse) {
        this.aboutResponse = aboutResponse;
    }

    /**
     * The single-argument constructors differ only by parameter type. Passing a bare null is
     * therefore ambiguous and needs a cast to pick one.
     */
    public MessageEvent(GetFitspotAboutResponse aboutResponse) {
        this.fitspotAboutResponse = aboutResponse;
    }

    public MessageEvent(GetGroupAboutResponse aboutResponse) {
        this.groupAboutResponse = aboutResponse;
    }
}
