package net.gotev.uploadservice.network;

/**
 * Stand-in for Android Upload Service 4.x's ServerResponse: the status code and body the server
 * answered an upload with.
 */
public class ServerResponse {

    private final int code;
    private final String bodyString;

    public ServerResponse(int code, String bodyString) {
        this.code = code;
        this.bodyString = bodyString;
    }

    public int getCode() {
        return code;
    }

    public String getBodyString() {
        return bodyString;
    }
}
