/*
 * A firmware version "major.minor.revision" read from the first three numbers in a text (so
 * "1.0.33" and "V1.0.33" both give 1.0.33); missing numbers are 0, so "" gives 0.0.0. Two
 * versions are equal when all three numbers are.
 */
package com.mirodex.store.ntxcalendar.tool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Version {
    /**
     * Without UNICODE_CHARACTER_CLASS, \d matches only ASCII digits, so letters, dots and dashes
     * all act as separators.
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    private final int major;
    private final int minor;
    private final int revision;

    private Version(int major, int minor, int revision) {
        this.major = major;
        this.minor = minor;
        this.revision = revision;
    }

    public static Version createInstance(String text) {
        int[] n = new int[3];
        if (null != text) {
            Matcher m = NUMBER.matcher(text);
            for (int i = 0; i < n.length && m.find(); i++) {
                try {
                    n[i] = Integer.parseInt(m.group());
                } catch (NumberFormatException e) {
                    // A digit run too long for an int, such as "99999999999", becomes
                    // Integer.MAX_VALUE instead of failing the whole parse.
                    n[i] = Integer.MAX_VALUE;
                }
            }
        }
        return new Version(n[0], n[1], n[2]);
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRevision() {
        return revision;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Version))
            return false;
        Version v = (Version) o;
        // Only equality is defined; there is no ordering, so older or newer cannot be decided
        // here.
        return major == v.major && minor == v.minor && revision == v.revision;
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal versions always share a hash code.
        return (major * 31 + minor) * 31 + revision;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + revision;
    }
}
