/*
 * The host's part: the phone's message queue, which PhoneRunner gives every looper. A looper's
 * thread waits for its next message as on a phone even after its thread has been interrupted
 * (the app ends its HandlerThreads so): Robolectric's queue gives up its wait at once on an
 * interrupted thread and interrupts it again, so such a looper would spin for good.
 */
package standin.host;

import android.os.MessageQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedMessageQueue;

@Implements(value = MessageQueue.class, isInAndroidSdk = false)
public class PhoneMessageQueue extends ShadowPausedMessageQueue {
    @Implementation
    @Override
    protected void nativePollOnce(long ptr, int timeoutMillis) {
        // the thread keeps its interrupt, but the wait isn't cut short by it
        boolean interrupted = Thread.interrupted();
        super.nativePollOnce(ptr, timeoutMillis);
        if (interrupted) Thread.currentThread().interrupt();
    }
}
