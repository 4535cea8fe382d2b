/*
 * Binding to the main looper lets the handler be created on any thread while its messages are
 * still handled on the UI thread.
 */
package handler;

import android.os.Handler;
import android.os.Looper;

/**
 * A main-thread handler a screen subclasses to receive its views' events as messages.
 */
public class EventHandler extends Handler {
    public EventHandler() {
        super(Looper.getMainLooper());
    }
}
