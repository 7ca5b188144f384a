package com.androidnetworking.common;

/**
 * Stand-in for Fast Android Networking's Priority: the priority a request asks for (only the one
 * the app uses).
 */
public enum Priority {
    HIGH
}
