/*
 * Builds the Java objects that scripts in a Rhino scope use as browser globals, and installs them
 * there. The constructor creates every helper from one Android context, one version info, one
 * Rhino context, one scope and one executor. setUpEnvironment must then be called to publish this
 * object as googleJsEnvironment and to run a script that copies its members into window-style
 * globals. Timers keeps an id-to-task map, so callbacks scheduled through setTimeout or
 * setInterval can later be cleared by id, or all at once through cancelAll.
 */
package com.google.android.gms.ads.internal.js.rhino;

import android.content.Context;

import com.google.android.gms.ads.internal.thirdparty.org.mozilla.javascript.Scriptable;
import com.google.android.gms.ads.internal.thirdparty.org.mozilla.javascript.ScriptableObject;
import com.google.android.gms.ads.internal.zzbt;
import com.google.android.gms.internal.zzajr;
import com.google.android.gms.internal.zzalv;
import com.google.android.gms.internal.zzalx;
import com.google.android.gms.internal.zzym;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

@ExposeToRhino
@zzym
public final class RhinoEnvironment {
    /**
     * Evaluates the setup script and is also handed to Timers and the HTTP client.
     */
    private final com.google.android.gms.ads.internal.thirdparty.org.mozilla.javascript.Context rhinoContext;
    private final Scriptable scope;
    /**
     * Navigator reads its zzcq field to build the user agent.
     */
    @ExposeToRhino
    private final zzalx mVersionInfo;
    /**
     * Only passed on to Timers and RhinoHttpClient; this class never submits work to it.
     */
    private final ExecutorService executor;

    @ExposeToRhino
    public final String environment;
    @ExposeToRhino
    public final Context androidContext;
    @ExposeToRhino
    public final RhinoLocalStorage localStorage;
    @ExposeToRhino
    public final Navigator navigator;
    @ExposeToRhino
    public final Console console;
    @ExposeToRhino
    public final GoogleAdsJsInterface googleAdsJsInterface;
    @ExposeToRhino
    public final Timers timers;
    @ExposeToRhino
    public final RhinoHttpClient httpClient;
    @ExposeToRhino
    public final Pinger pinger;

    public RhinoEnvironment(
            Context androidContext,
            zzalx versionInfo,
            zzb notificationListener,
            com.google.android.gms.ads.internal.thirdparty.org.mozilla.javascript.Context rhinoContext,
            Scriptable scope,
            ExecutorService executor) {
        // A constant tag that scripts can read as googleJsEnvironment.environment.
        this.environment = "rhino";
        this.rhinoContext = rhinoContext;
        this.scope = scope;
        this.mVersionInfo = versionInfo;
        this.executor = executor;
        this.androidContext = androidContext;
        this.localStorage = new RhinoLocalStorage(this.androidContext);
        // Navigator is an inner class that reads androidContext and mVersionInfo from this
        // instance in its constructor, so both must already be assigned here; creating it earlier
        // would read nulls.
        this.navigator = new Navigator();
        this.console = new Console();
        // The listener is held only weakly inside, so this environment does not keep it alive.
        this.googleAdsJsInterface = new GoogleAdsJsInterface(this.androidContext, this.mVersionInfo,
                notificationListener);
        this.timers = new Timers(this.rhinoContext, this.scope, this.executor);
        this.httpClient = new RhinoHttpClient(this.androidContext, this.mVersionInfo, this.rhinoContext, this.scope,
                this.executor);
        this.pinger = new Pinger(this.androidContext, versionInfo);
    }

    // Exposes this object to the scope and installs browser-like globals on top of it.
    public final void setUpEnvironment() {
        this.rhinoContext.zza(new zzt());
        // javaToJS wraps this Java object for the scope; the script below reads every global from
        // googleJsEnvironment, so this put must come first.
        ScriptableObject.putProperty(this.scope, "googleJsEnvironment",
                com.google.android.gms.ads.internal.thirdparty.org.mozilla.javascript.Context.javaToJS(this, this.scope));
        // window = this makes the scope's global object act as window. location is a fixed https
        // object, and each stub on document throws when called, so DOM creation or event code
        // fails with an error. The four timer globals are bound to the function objects returned
        // by the Timers getters.
        String script = "window = this;console = googleJsEnvironment.console;googleAdsJsInterface =   googleJsEnvironment.googleAdsJsInterface;location = {protocol: 'https:', href: 'https://googleads.g.doubleclick.net/'};localStorage = googleJsEnvironment.localStorage;window.navigator = googleJsEnvironment.navigator;document = {};document.createElement = function() {  throw Error('Unimplemented exception: createElement');};document.getElementsByTagName = function() {  throw new Error('Unimplemented exception: getElementsByTagName');};document.addEventListener = function() {  throw new Error('Unimplemented exception: addEventListener');};setTimeout = googleJsEnvironment.timers.getSetTimeout();setInterval = googleJsEnvironment.timers.getSetInterval();clearTimeout = googleJsEnvironment.timers.getClearTimeout();clearInterval = googleJsEnvironment.timers.getClearInterval();screen = {width: 1200, height: 2400};";
        this.rhinoContext.evaluateString(this.scope, script, "register",
                1, null);
    }

    /**
     * Backs setTimeout and setInterval with one java.util.Timer, and so one timer thread, per
     * scheduled task. Ids come from a shared counter and map to their task until they are cleared
     * or cancelAll runs.
     */
    @ExposeToRhino
    public static class Timers {
        private final AtomicInteger idCounter = new AtomicInteger();
        /**
         * Filled by setTimeout and setInterval, and emptied by the clear methods and cancelAll.
         */
        final HashMap<Integer, ScheduledTask> tasksById = new HashMap<>();

        Scriptable scope;
        com.google.android.gms.ads.internal.thirdparty.org.mozilla.javascript.Context rhinoContext;
        ExecutorService executor;

        public Timers(com.google.android.gms.ads.internal.thirdparty.org.mozilla.javascript.Context rhinoContext,
                Scriptable scope, ExecutorService executor) {
            this.scope = scope;
            this.rhinoContext = rhinoContext;
            this.executor = executor;
        }

        /**
         * Each task owns its own Timer, so cancelling one task stops only that task's thread.
         */
        final class ScheduledTask {
            private final Timer timer;
            final TimerTask timerTask;
            final int timerId;
            private com.google.android.gms.ads.internal.thirdparty.org.mozilla.javascript.Function function;
            private boolean repeating;

            public ScheduledTask(int id, com.google.android.gms.ads.internal.thirdparty.org.mozilla.javascript.Function function,
                    boolean repeating, double delay) {
                this.timerId = id;
                this.function = function;
                this.repeating = repeating;
                this.timer = new Timer();
                zzy callbackInvoker = new zzy(this, Timers.this, this.function,
                        this.repeating);
                // The cast truncates the script's delay, so 10.9 becomes 10 ms. Timer.schedule
                // throws IllegalArgumentException for a negative delay, and for a repeating period
                // of 0 or less.
                long delayInMillis = (long) delay;
                this.timerTask = new zzz(this, Timers.this, callbackInvoker);
                // Repeating tasks use the delay as both the first wait and the period, so
                // setInterval(f, 50) first fires after about 50 ms and then every 50 ms.
                if (this.repeating) {
                    timer.schedule(this.timerTask, delayInMillis, delayInMillis);
                } else {
                    timer.schedule(this.timerTask, delayInMillis);
                }
            }

            /**
             * Cancels the Timer, which ends its thread and drops any scheduled runs, and then the
             * task itself; both cancels do nothing on a second call.
             */
            public final void cancel() {
                this.timer.cancel();
                this.timerTask.cancel();
            }
        }

        @ExposeToRhino
        public void clearInterval(int id) {
            ScheduledTask task = tasksById.get(id);
            // get returns null for an unknown id, so only a known task is cancelled.
            if (task != null) {
                task.cancel();
            }
            // Removal runs even for an unknown id, so clearing a missing or already-cleared id
            // does nothing.
            tasksById.remove(id);
        }

        @ExposeToRhino
        public void clearTimeout(int id) {
            ScheduledTask task = tasksById.get(id);
            if (task != null) {
                task.cancel();
            }
            tasksById.remove(id);
        }

        /**
         * This getter and the three below supply the function objects that the setUpEnvironment
         * script assigns to the global timer names, so scripts call them as plain functions.
         */
        @ExposeToRhino
        public com.google.android.gms.ads.internal.thirdparty.org.mozilla.javascript.zzb getClearInterval() {
            return new zzx(this);
        }

        @ExposeToRhino
        public com.google.android.gms.ads.internal.thirdparty.org.mozilla.javascript.zzb getClearTimeout() {
            return new zzw(this);
        }

        @ExposeToRhino
        public com.google.android.gms.ads.internal.thirdparty.org.mozilla.javascript.zzb getSetInterval() {
            return new zzv(this);
        }

        @ExposeToRhino
        public com.google.android.gms.ads.internal.thirdparty.org.mozilla.javascript.zzb getSetTimeout() {
            return new zzu(this);
        }

        @ExposeToRhino
        public int setInterval(com.google.android.gms.ads.internal.thirdparty.org.mozilla.javascript.Function function, Double delay) {
            // incrementAndGet makes the first id 1, so 0 is never returned. Timeouts and intervals
            // share both the counter and the map, so either clear method cancels either kind.
            int timerId = this.idCounter.incrementAndGet();
            tasksById.put(timerId, new ScheduledTask(timerId, function, /* repeating= */ true, delay));
            return timerId;
        }

        @ExposeToRhino
        public int setTimeout(com.google.android.gms.ads.internal.thirdparty.org.mozilla.javascript.Function function, Double delay) {
            // A null delay fails on unboxing while the task is built, before anything is stored.
            int timerId = this.idCounter.incrementAndGet();
            tasksById.put(timerId, new ScheduledTask(timerId, function, /* repeating= */ false, delay));
            return timerId;
        }

        /**
         * The id counter is not reset, so later ids continue from the last one handed out.
         */
        public final void cancelAll() {
            for (Map.Entry<Integer, ScheduledTask> entry : this.tasksById.entrySet()) {
                entry.getValue().cancel();
            }
            this.tasksById.clear();
        }
    }

    @ExposeToRhino
    public static class Console {
        @ExposeToRhino
        public void error(String message) {
            // String.valueOf and append both turn a null message into "null", so a null message
            // logs as Rhino JS: null.
            zzalv.e(new StringBuilder(16 + String.valueOf(message).length()).append("Rhino JS: ").append(message).toString());
        }

        @ExposeToRhino
        public void log(String message) {
            zzalv.zzen(new StringBuilder(16 + String.valueOf(message).length()).append("Rhino JS: ").append(message).toString());
        }
    }

    @ExposeToRhino
    public class Navigator {
        @ExposeToRhino
        public final String userAgent;

        public Navigator() {
            // Computed once at construction, so userAgent stays fixed for the life of this
            // environment.
            this.userAgent = zzbt.zzea().zzo(RhinoEnvironment.this.androidContext, RhinoEnvironment.this.mVersionInfo.zzcq);
        }
    }

    @ExposeToRhino
    public class GoogleAdsJsInterface {
        private final Context mContext;
        private final zzalx mVersionInfo;
        /**
         * Weak, so a collected listener makes notify drop its messages without error.
         */
        private WeakReference<zzb> listenerRef;

        public GoogleAdsJsInterface(Context context, zzalx versionInfo, zzb notificationListener) {
            this.mContext = context;
            this.mVersionInfo = versionInfo;
            this.listenerRef = new WeakReference<>(notificationListener);
        }

        @ExposeToRhino
        public void notify(String message) {
            zzb listener = this.listenerRef.get();
            if (listener != null) {
                listener.notify(message);
            }
        }

        @ExposeToRhino
        public void pingUrl(String url) {
            // The zzbt.zzea() result is discarded; the ping goes through zzajr.zze with the
            // context, the version info's zzcq and the URL.
            zzbt.zzea();
            zzajr.zze(this.mContext, this.mVersionInfo.zzcq, url);
        }
    }

    @ExposeToRhino
    public class Pinger {
        private final Context mContext;
        private final zzalx mVersionInfo;

        public Pinger(Context context, zzalx versionInfo) {
            this.mContext = context;
            this.mVersionInfo = versionInfo;
        }

        @ExposeToRhino
        public void pingUrl(String url) {
            // Same call as GoogleAdsJsInterface.pingUrl, reachable separately as
            // googleJsEnvironment.pinger.
            zzbt.zzea();
            zzajr.zze(this.mContext, this.mVersionInfo.zzcq, url);
        }
    }
}
