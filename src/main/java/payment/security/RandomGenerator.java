/*
 * Wraps one SecureRandom and locks on that instance in nextInt and nextBytes, so concurrent
 * callers take turns drawing values.
 */
package payment.security;

import java.security.SecureRandom;

/**
 * A thread safe random generator
 */
public class RandomGenerator {
    public SecureRandom random = new SecureRandom();

    public int nextInt(int n) {
        synchronized (random) {
            return random.nextInt(n);
        }
    }

    public void nextBytes(byte[] bytes) {
        synchronized (random) {
            random.nextBytes(bytes);
        }
    }
}
