/*
 * Keeps a screen from running a second action while one is open: an action locks it, and the
 * dialog or result that ends the action unlocks it.
 */
package app.util;

public class RequestGuard {
    public boolean locked;

    public boolean canProceed() {
        return !locked;
    }

    public boolean isAvailable() {
        return !locked;
    }
}
