// Stand-in for the Yandex Metrica analytics SDK, which is not on this machine: only the members the
// app calls. It only logs; nothing is sent.
package com.yandex.metrica;

import android.util.Log;

public final class ModulesFacade {
    private ModulesFacade() {
    }

    public static void setSessionExtra(String key, byte[] value) {
        Log.d("YandexMetrica", "session extra " + key + " (" + (value == null ? 0 : value.length) + " bytes)");
    }
}
