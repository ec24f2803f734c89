/*
 * One-shot wrapper for a value posted through LiveData: getContentIfNotHandled returns the
 * content the first time and null afterwards, so an observer that is attached again (after a
 * configuration change or a return to the screen) does not act on the same result twice.
 */
package com.mirodex.store.ntxcalendar.ui;

public class Event<T> {
    private final T content;
    private boolean hasBeenHandled = false;

    public Event(T content) {
        this.content = content;
    }

    public boolean getHasBeenHandled() {
        return hasBeenHandled;
    }

    public T getContentIfNotHandled() {
        if (hasBeenHandled)
            return null;
        hasBeenHandled = true;
        return content;
    }
}
