package com.torvovo.fittogether.model.apiresponse;

/**
 * Answer to resetting the notification or message badge count. Nothing in the app reads its
 * body, so it maps no keys.
 */
public class GetUpdateCountResponse {
}
