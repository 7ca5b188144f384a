package com.torvovo.fittogether.model.message;

/**
 * Body of conversations/delete_message. The message screen removes the row on any response and
 * never reads the body, so no fields are declared and Gson skips whatever the server sends.
 */
public class DeleteMessage {
}
