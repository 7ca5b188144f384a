package com.torvovo.fittogether.model.dashboard;

/**
 * Body of GET profiles/all_stats. No screen reads any of its values yet, so it declares no fields
 * and Gson ignores whatever the server sends.
 */
public class MyStats {
}
