/*
 * Contract for the header delegates. attach comes once with the header view, then the scan and
 * clean callbacks in order. getRemainingTime times the hand-over and startTransition starts it.
 * pause and resume track the screen, and release ends the delegate's use.
 */
package video;

import android.view.View;

/**
 * One way of drawing the main screen's scan header (video, plain animation or still image).
 * MainGarbageView picks one at construction and forwards the scan and clean phases to it.
 */
public interface BaseModel {

    /** Binds the delegate to the inflated header layout. */
    void attach(View rootView);

    void onScanStart();

    void onScanFinished();

    void onCleanStart();

    /** Milliseconds the scan animation still needs before it can hand over; 0 when none. */
    long getRemainingTime();

    /** Starts the header-to-result transition startTime ms from now, carrying transView along. */
    void startTransition(long startTime, View transView);

    void pause();

    void resume();

    void release();
}
