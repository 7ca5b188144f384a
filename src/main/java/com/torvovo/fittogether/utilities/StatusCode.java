/*
 * Integer status codes compared against server responses.
 */
package com.torvovo.fittogether.utilities;

public class StatusCode {

    public static final int SUCCESS = 200;
    public static final int RECORD_NOT_FOUND = 204;
    public static final int FAILED_201 = 201;
}
