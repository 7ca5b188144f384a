package com.torvovo.fittogether.utilities;

/**
 * Shared app constants. Screens, adapters and clients implement this interface so they can use the
 * values unqualified; others read them as Constants.NAME.
 */
public interface Constants {
}
