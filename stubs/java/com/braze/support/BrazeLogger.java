// Stand-in for the Braze SDK's logger: keeps the level; the stand-in logs nothing.
package com.braze.support;

public class BrazeLogger {
    private static int logLevel;

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
