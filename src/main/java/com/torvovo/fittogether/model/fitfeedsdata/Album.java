/*
 * Declares no members, so Gson maps any JSON object onto it as an empty instance.
 */
package com.torvovo.fittogether.model.fitfeedsdata;

public class Album {
}
