/*
 * A message that a fragment hands to MainActivity through SharedViewModel.setPassMsg: the
 * MainActivity.MSG code in what, two int arguments, an object and a delay in ms (0: at once).
 * MainActivity relays it into its handler as a Message with the same fields.
 */
package com.mirodex.store.ntxcalendar.tool;

public class PassMsg {
    private final int what;
    private final int arg1;
    private final int arg2;
    private final Object obj;
    private final long delayMs;

    public PassMsg(int what) {
        this(what, 0, 0, null);
    }

    public PassMsg(int what, int arg1, int arg2, Object obj) {
        this.what = what;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.obj = obj;
        this.delayMs = 0;
    }

    public int getWhat() {
        return what;
    }

    public int getArg1() {
        return arg1;
    }

    public int getArg2() {
        return arg2;
    }

    public Object getObj() {
        return obj;
    }

    public long getDelayMs() {
        return delayMs;
    }

    @Override
    public String toString() {
        return "PassMsg{what=" + what + ", arg1=" + arg1 + ", arg2=" + arg2 + ", obj=" + obj + ", delayMs=" + delayMs + "}";
    }
}
