/*
 * Creates one shared RandomGenerator lazily with double-checked locking; the volatile field makes
 * the finished instance visible to every thread.
 */
package app.util;

import payment.security.RandomGenerator;

public class InstanceHolder {

    public static volatile RandomGenerator instance;

    public static RandomGenerator getInstance() {
        if (instance == null) {
            synchronized (InstanceHolder.class) {
                if (instance == null) {
                    instance = new RandomGenerator();
                }
            }
        }

        return instance;
    }

}
