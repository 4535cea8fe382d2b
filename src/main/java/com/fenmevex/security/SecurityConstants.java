/*
 * Gives the monitor's broadcasts the package name of the running app, read from the application
 * context on each call.
 */
package com.fenmevex.security;

import com.miui.optimizecenter.Application;

/**
 * Names shared by the security monitor's broadcasts.
 */
public class SecurityConstants {
    /**
     * The package that hosts the monitor, i.e. this app; its IPC broadcasts stay inside it.
     */
    public static String getPackageName() {
        return Application.getAppContext().getPackageName();
    }
}
