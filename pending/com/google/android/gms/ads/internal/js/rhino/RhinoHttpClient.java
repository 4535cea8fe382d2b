/*
 * Lets scripts in the Rhino scope make HTTP requests through the inherited HttpClient, either
 * blocking or with a callback or Promise. Each entry point first converts the script's request
 * object into a JSONObject through zzp.zzccf. sendSync passes that object straight to send. The
 * callback form of sendAsync wraps it in a zzaa task for zzajl and delivers the outcome to the
 * script function through a zzab on the executor. The one-argument sendAsync adapts the callback
 * form to a Promise, building a resolver pair in script and returning the promise.
 */
package com.google.android.gms.ads.internal.js.rhino;

import android.content.Context;

import com.google.android.gms.ads.internal.gmsg.HttpClient;
import com.google.android.gms.ads.internal.thirdparty.org.mozilla.javascript.Scriptable;
import com.google.android.gms.ads.internal.thirdparty.org.mozilla.javascript.ScriptableObject;
import com.google.android.gms.internal.zzajl;
import com.google.android.gms.internal.zzalx;
import com.google.android.gms.internal.zzamf;
import com.google.android.gms.internal.zzym;

import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

@ExposeToRhino
@zzym
public class RhinoHttpClient extends HttpClient {
    private ExecutorService executor;
    final com.google.android.gms.ads.internal.thirdparty.org.mozilla.javascript.Context rhinoContext;
    final Scriptable scope;

    public RhinoHttpClient(Context context, zzalx versionInfo,
            com.google.android.gms.ads.internal.thirdparty.org.mozilla.javascript.Context rhinoContext, Scriptable scope,
            ExecutorService executorService) {
        super(context, versionInfo);
        this.rhinoContext = rhinoContext;
        this.scope = scope;
        this.executor = executorService;
    }

    @ExposeToRhino
    public ScriptableObject sendAsync(ScriptableObject request) throws JSONException {
        // The compiled function returns a Promise together with a callback(err, result): any
        // truthy err rejects the promise, and otherwise the promise resolves with result. It needs
        // Promise to exist in the scope.
        String script = "function() {  var resolver, rejecter;  var promise = new Promise(function(resolve, reject) {    resolver = resolve;    rejecter = reject;  });  return {    callbackFunction: function(err, result) {      if (err) return rejecter(err);      resolver(result);    },    returnPromise: promise  };}";
        com.google.android.gms.ads.internal.thirdparty.org.mozilla.javascript.Function callbackFunction = this.rhinoContext.compileFunction(this.scope, script, "sendAsync",
                1, null);

        // Called with the scope as both scope and this and with no arguments; the casts below rely
        // on it returning an object with those two properties.
        ScriptableObject promiseObj = (ScriptableObject) callbackFunction.call(this.rhinoContext, this.scope, this.scope,
                new Object[]{});
        ScriptableObject returnPromise = (ScriptableObject) promiseObj.get("returnPromise", promiseObj);
        com.google.android.gms.ads.internal.thirdparty.org.mozilla.javascript.Function jsCallback = (com.google.android.gms.ads.internal.thirdparty.org.mozilla.javascript.Function) promiseObj.get(
                "callbackFunction", promiseObj);

        // The request is converted before the promise is returned, so a conversion JSONException
        // is thrown to the caller and does not reject the promise.
        sendAsync(request, jsCallback);
        return returnPromise;
    }

    @ExposeToRhino
    public void sendAsync(ScriptableObject request, com.google.android.gms.ads.internal.thirdparty.org.mozilla.javascript.Function callback) throws JSONException {
        JSONObject requestData = zzp.zzccf.zza(this.rhinoContext, this.scope, request);
        zzaa callable = new zzaa(this, requestData);

        // Hands callable to zzajl.zza with zzajl.zzeeg and attaches zzab, with the script
        // callback, on this.executor; the result reaches the script only through that callback.
        zzamf.zza(zzajl.zza(zzajl.zzeeg, callable), new zzab(this, callback), this.executor);
    }

    @ExposeToRhino
    public JSONObject sendSync(ScriptableObject request) throws JSONException {
        JSONObject requestData = zzp.zzccf.zza(this.rhinoContext, this.scope, request);
        // Runs send on the calling thread and returns its JSONObject directly.
        return send(requestData);
    }
}
