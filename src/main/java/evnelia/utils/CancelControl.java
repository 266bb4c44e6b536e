package evnelia.utils;

/**
 * Carries a cancel request from the user interface (e.g. the Cancel button of the WaitPanel) to a
 * running background operation, which polls cancelOperation.
 */
public class CancelControl {

    /**
     * Set on the event thread, read on the worker thread.
     */
    public volatile boolean cancelOperation = false;

    /**
     * A new instance starts uncancelled, so the operation runs until the flag is set.
     */
    public CancelControl() {
    }
}
