package com.torvovo.fittogether.model.search;

/**
 * One entry of the "users" list in GetSearchUsersResponse. No screen reads that response yet, so
 * no fields are declared and Gson skips whatever the server sends.
 */
public class UserSearch {
}
