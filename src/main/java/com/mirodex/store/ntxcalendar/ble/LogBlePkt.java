/*
 * Buffers log entries (text notes and hex dumps of sent and received packets) in memory, and a
 * background thread appends them to a log file named with a timestamp. Call setEnable(true) before
 * start(context), since start fails otherwise. addLog then queues items, and the thread flushes
 * them every PARTIAL_WRITE_DURATION ms or on forceWrite. stop marks the log finished and makes the
 * thread leave its loop. The thread then writes everything left, closes the file and resets the
 * object to idle.
 */
package com.mirodex.store.ntxcalendar.ble;

import android.content.Context;
import android.text.format.DateFormat;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.tool.FileUtility;
import com.mirodex.store.ntxcalendar.tool.SyncToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LogBlePkt {
    private static final String TAG = LogBlePkt.class.getSimpleName();
    private static final String DIR_APP_LOG = "dbg";
    private static final String PREFIX_LOG = "pkt";

    // a partial write stops once the pending text exceeds this many characters
    static final int PARTIAL_WRITE_MIN_SIZE = 10000;
    /**
     * Milliseconds the writer thread waits between flushes unless woken early.
     */
    static final long PARTIAL_WRITE_DURATION = 5000;

    public enum DataFormat { string,
        binary }

    /**
     * Only Info is text. The packet types are binary, and only those are accepted by PktItem.
     */
    public enum ItemType {
        Info(00, DataFormat.string),
        Tx1(01, DataFormat.binary),
        Rx1(02, DataFormat.binary),
        Tx2(11, DataFormat.binary),
        Rx2(12, DataFormat.binary);

        private int id;
        private DataFormat df;

        ItemType(int i, DataFormat f) {
            id = i;
            df = f;
        }

        public int getId() { return id; }
        public DataFormat getFormat() { return df; }
    }

    public static abstract class LogItem {
        ItemType type;
        long ltime;

        public LogItem(ItemType type, long systemMS) {
            this.type = type;
            this.ltime = systemMS;
        }
        public abstract String makeLogString();
    }

    public static class InfoItem extends LogItem {
        String info;
        public InfoItem(String info) {
            this( System.currentTimeMillis(), info);
        }

        public InfoItem(long systemMS, String info) {
            super(ItemType.Info, systemMS);
            this.info = info;
        }

        @Override
        public String makeLogString() {
            // Each line begins with the raw epoch milliseconds and then the formatted time.
            String ret = Long.toString(ltime)+" "+getDateTime(ltime);
            return ret + " " + info;
        }
    }

    public static class PktItem extends LogItem {
        byte[] pkt;

        public static PktItem createInstance(ItemType type, byte[] pkt) {
            return createInstance(type, System.currentTimeMillis(), pkt);
        }

        public static PktItem createInstance(ItemType type, long systemMS, byte[] pkt) {
            // Returns null for a null or text type, and addLog then silently drops it.
            if ((null != type) && (DataFormat.binary == type.getFormat()))
                return new PktItem(type, systemMS, pkt);
            return null;
        }

        private PktItem(ItemType type, long systemMS, byte[] pkt) {
            super(type, systemMS);
            this.pkt = pkt;
        }

        @Override
        public String makeLogString() {
            String ret = Long.toString(ltime)+" "+getDateTime(ltime);
            String str = ret + " " + type + " ";
            // Hex dump followed by a readable form, e.g. bytes 0x41 0x42 give "41 42 [AB]".
            for(int i=0; i<pkt.length; i++) str += (byteToHex(pkt[i])+" ");

            ret = str; ret += "[";
            // Cloned because byteAryToStr overwrites bytes in place, which would otherwise alter
            // the logged packet.
            ret += byteAryToStr(pkt.clone()); ret += "]";
            return ret;
        }
    }

    File file;
    PrintWriter writer;

    /**
     * idle until start succeeds, running while the thread writes, finish after stop, and back to
     * idle when the thread's reset runs.
     */
    enum State { idle, running, finish }
    State state;
    PartialWriteThread threadPartialWrite;
    ArrayList<LogItem> aryLog;
    boolean enable;

    public static FileUtility.AppFolderFile makeLogFilename()
    {
        String fname = PREFIX_LOG+"_";

        fname = fname + getDateTime() + ".log";

        return new FileUtility.AppFolderFile(DIR_APP_LOG, fname);
    }

    public LogBlePkt()
    {
        reset();
    }

    private void reset()
    {
        file = null;
        writer = null;
        threadPartialWrite = null;
        state = State.idle;
        aryLog = new ArrayList<LogItem>();
        enable = false;
    }

    /**
     * Returns null, with nothing started, unless logging is enabled and the state is idle.
     */
    public FileUtility.AppFolderFile start(Context context) {
        if(!enable) {
            LogUtil.e(TAG, "start : not enable !");
            return null;
        }

        if(!(state == State.idle)) {
            LogUtil.e(TAG, "start : invalid state !");
            return null;
        }

        FileUtility.AppFolderFile appLogDir = makeLogFilename();
        File file = appLogDir.getFile(context,false);
        File dir = file.getParentFile();
        // Creates the parent folder so the PrintWriter can create the file.
        dir.mkdirs();

        PrintWriter pw = null;
        try { pw = new PrintWriter(new FileOutputStream(file, true)); }
        catch (FileNotFoundException e) { e.printStackTrace(); }

        if(null == pw) {
            LogUtil.e(TAG, "start : failed to create file !");
            return null;
        }

        this.file = file;
        this.writer = pw;

        threadPartialWrite = new PartialWriteThread(this.writer);

        state = State.running;
        threadPartialWrite.start();

        return appLogDir;
    }

    public void forceWrite() {
        if(!(state == State.running))
            return;
        threadPartialWrite.forceWakeup();
    }

    public void stop() {
        if(!(state == State.running)) return;
        // finish is set first so addLog rejects new items. Disabling also blocks them once reset
        // returns to idle.
        state = State.finish;
        setEnable(false);

        threadPartialWrite.forceWakeup();
        threadPartialWrite.setExitFlag();
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void addLog(LogItem item)
    {
        if(!enable) return;
        if(state == State.finish) return;
        if(null == item) return;
        // Locks on this object, as writeToFile does, because items can be added from other threads
        // while the writer drains the list.
        synchronized (this) {
            aryLog.add(item);
        }
    }

    class PartialWriteThread extends Thread {
        SyncToken st;
        PrintWriter pw;
        private boolean alive;

        public PartialWriteThread(PrintWriter pw)
        {
            st = new SyncToken();
            alive = true;
            this.pw = pw;
        }

        public void setExitFlag() {
            alive = false;
        }

        public void forceWakeup() {
            st.syncNotify();
        }

        @Override
        public void run()
        {
            LogUtil.i(TAG, "run [");

            // Each pass waits up to PARTIAL_WRITE_DURATION or until woken, then writes one bounded
            // batch.
            while(alive) {
                st.syncWait(PARTIAL_WRITE_DURATION);
                writeToFile(false);
            }
            // Final flush of every queued item. reset then clears the writer, the thread and the
            // enable flag, so start needs setEnable(true) again.
            writeToFile(true);
            writer.close();
            reset();
            LogUtil.i(TAG, "run ]");
        }
    }

    private synchronized void writeToFile(boolean forceAll) {
        String str = "";

        // Items of 3000 chars give 3001, 6002, 9003, then 12004, which passes the limit, so four
        // items go out per partial pass and the rest wait.
        while(0 != aryLog.size()) {
            LogItem item = aryLog.remove(0);
            if(null == item)
                break;

            str += item.makeLogString(); str += "\n";
            if(!forceAll) {
                if(PARTIAL_WRITE_MIN_SIZE < str.length())
                    break;
            }
        }

        writer.print(str);
        writer.flush();
    }

    public static String getDateTime(long systemMS) {
        // Per-entry stamp to the millisecond, unlike the filename stamp, which stops at the
        // minute.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return dateFormat.format(new Date(systemMS));
    }

    public static String getDateTime() {
        return DateFormat.format("yyyyMMddHHmm", Calendar.getInstance().getTime()).toString();
    }

    public static String byteToHex(byte b) {
        String hex = "";
        final String HEX_convert_table = "0123456789ABCDEF";
        // The mask clears sign bits after the shift, so a negative byte such as 0xAB still gives
        // "AB".
        hex += HEX_convert_table.charAt((b >> 4) & 0x0F);
        hex += HEX_convert_table.charAt(b & 0x0F);
        return hex;
    }

    public static String byteAryToStr(byte[] ary) {
        // Bytes that are not letters or digits are overwritten with x, changing the caller's
        // array.
        byte x = 0x2E;
        for(int i=0; i<ary.length; i++) {
            if(Character.isAlphabetic(ary[i]) || Character.isDigit(ary[i]))
                continue;
            ary[i] = x;
        }
        return new String(ary);
    }
}
