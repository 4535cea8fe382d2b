// Stand-in for an obfuscated marker annotation of the Google Mobile Ads SDK, which is not on this
// machine; RhinoLocalStorage carries it.
package com.google.android.gms.internal;

public @interface zzym {
}
