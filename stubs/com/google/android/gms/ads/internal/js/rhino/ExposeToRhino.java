// Stand-in for the Google Mobile Ads SDK's marker annotation (not on this machine) that names the
// classes and methods a script may call.
package com.google.android.gms.ads.internal.js.rhino;

public @interface ExposeToRhino {
}
