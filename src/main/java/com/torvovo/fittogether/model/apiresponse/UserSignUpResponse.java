package com.torvovo.fittogether.model.apiresponse;

/**
 * Answer to registering an Auth0 sign-up with the app's server. Only whether a body came back is
 * checked, so it maps no keys.
 */
public class UserSignUpResponse {
}
