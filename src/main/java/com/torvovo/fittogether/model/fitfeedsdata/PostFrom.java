/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.torvovo.fittogether.model.fitfeedsdata;

public class PostFrom {
}
