// Stand-in for the AppMetrica analytics SDK, which is not on this machine: only the members the app
// calls. It only logs; nothing is sent.
package io.appmetrica.analytics;

public interface IModuleReporter {
    void setSessionExtra(String key, byte[] value);
}
