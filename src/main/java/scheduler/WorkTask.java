/*
 * Request.Builder collects a WorkManager request builder and optional input data. It applies the
 * data at build time and wraps the finished request with the application context. Request.enqueue
 * then hands it to the WorkManager instance, which getWorkManager creates with defaults when none
 * exists yet.
 */
package scheduler;

import android.content.Context;
import android.util.Log;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

/**
 * A thin wrapper over WorkManager: build a request, add its input, enqueue it.
 */
public class WorkTask {
    private static final String TAG = "WorkTask";

    public static class Request {
        private final Context context;
        private final WorkRequest request;

        Request(Context context, WorkRequest request) {
            this.context = context;
            this.request = request;
        }

        public void enqueue() {
            getWorkManager(context).enqueue(request);
        }

        public static class Builder {
            private final Context context;
            private WorkRequest.Builder<?, ?> requestBuilder;
            private Data inputData;

            public Builder(Context context) {
                // Keeps the application context when there is one, so a request does not hold on
                // to an activity.
                this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            }

            public Builder setRequest(WorkRequest.Builder<?, ?> requestBuilder) {
                this.requestBuilder = requestBuilder;
                return this;
            }

            public Builder setInputData(Data inputData) {
                this.inputData = inputData;
                return this;
            }

            public Request build() {
                if (requestBuilder == null) {
                    // A request builder is required; build fails at once rather than at enqueue.
                    throw new IllegalStateException("no work request set");
                }
                // Input data is optional and must go on the builder before build, since the built
                // request is not changed afterwards.
                if (inputData != null) {
                    requestBuilder.setInputData(inputData);
                }
                return new Request(context, requestBuilder.build());
            }
        }
    }

    /**
     * The app declares no WorkManager initializer of its own, so the default configuration is
     * set up on first use.
     */
    static synchronized WorkManager getWorkManager(Context context) {
        try {
            // getInstance throws IllegalStateException when WorkManager has not been initialised;
            // the method is synchronized so only one caller takes the initialise path.
            return WorkManager.getInstance(context);
        } catch (IllegalStateException e) {
            Log.i(TAG, "initializing WorkManager");
            WorkManager.initialize(context, new Configuration.Builder().build());
            return WorkManager.getInstance(context);
        }
    }
}
