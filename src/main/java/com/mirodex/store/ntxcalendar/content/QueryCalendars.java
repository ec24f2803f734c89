/*
 * Reads the calendars table of the Android calendar provider into Record objects and offers
 * filters over the resulting list. query builds its projection from the Column enum, so each
 * constant's ordinal is also its index in the returned cursor. Record.createInstance relies on
 * that to read each row by position. getPrimaryAccounts and getRecordByAccount never query the
 * provider again; they only filter a list the caller already holds.
 */
package com.mirodex.store.ntxcalendar.content;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

import java.util.ArrayList;

//!< Queries the calendar accounts of the native calendar provider
public class QueryCalendars {

    private static final String TAG = "QueryCalendars";

    //!< The record properties points to Calendars entity in API (Account) 
    public static class Record {
        /**
         * Fields are package-private and are filled either by the public constructor or, for query
         * results, directly by createInstance through the private constructor.
         */
        long id;
        String account_name;
        String display_name;
        String owner_account;
        String calendar_time_zone;
        boolean sync_events;
        boolean visible;
        boolean primary;

        // Constructor
        public Record(long id, String account_name, String display_name, String owner_account, String calendar_time_zone, boolean sync_events, boolean visible, boolean primary) {
            this.id = id;
            this.account_name = account_name;
            this.display_name = display_name;
            this.owner_account = owner_account;
            this.calendar_time_zone = calendar_time_zone;
            this.sync_events = sync_events;
            this.visible = visible;
            this.primary = primary;
        }

        // Getters
        public long getId() {
            return id;
        }

        public String getAccount_name() {
            return account_name;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public String getOwner_account() {
            return owner_account;
        }

        @Override
        public String toString() {
            return "{" +
                    "id=" + id +
                    ", account_name='" + account_name + '\'' +
                    ", display_name='" + display_name + '\'' +
                    ", owner_account='" + owner_account + '\'' +
                    ", calendar_time_zone='" + calendar_time_zone + '\'' +
                    ", sync_events=" + sync_events +
                    ", visible=" + visible +
                    ", primary=" + primary +
                    "}\n";
        }

        //!< Create a new instance of Record from Cursor (Query result) 
        public static Record createInstance(Cursor cursor) {
            // Reads the row the cursor currently points at and does not move it, so the caller
            // must position it first; the indices are Column ordinals and match the columns only
            // for a cursor whose projection came from Column.getColumns().
            if(cursor == null) return null;
            Record rec = new Record();
            rec.id = cursor.getLong( Column._id.getIdx() );
            rec.account_name = cursor.getString( Column.account_name.getIdx() );
            rec.display_name = cursor.getString( Column.display_name.getIdx() );
            rec.owner_account = cursor.getString( Column.owner_account.getIdx() );
            rec.calendar_time_zone = cursor.getString( Column.calendar_time_zone.getIdx() );
            // A flag becomes true only for exactly 1; any other integer, such as 0 or 2, yields
            // false.
            rec.sync_events = 1 == cursor.getInt( Column.sync_events.getIdx() );
            rec.visible = 1 == cursor.getInt( Column.visible.getIdx() );
            rec.primary = 1 == cursor.getInt( Column.is_primary.getIdx() );
            return rec;
        }

        //!< Gather the collections of account with primary property enabled
        public static ArrayList<Record> getPrimaryAccounts(ArrayList<Record> aryRec) {
            // Null or empty input gives a new empty list rather than null, so callers can always
            // iterate the result.
            if(null == aryRec || 0 == aryRec.size()) return new ArrayList<>();

            ArrayList<Record> _listRet = new ArrayList<>();
            for (Record rec : aryRec) {
                // A record is kept only when both primary and visible are set; for example,
                // primary=true with visible=false is skipped.
                if(!rec.primary || !rec.visible)
                    continue;
                _listRet.add(rec);
            }
            return _listRet;
        }

        //!< Obtain the specific account record from syncable calendar using given email 
        public static Record getRecordByAccount(ArrayList<Record> aryRec, String email) {
            // Invalid arguments are logged and return null, the same value as a search with no
            // match, so the result alone does not tell the two cases apart.
            if(null == aryRec || 0 == aryRec.size() || null == email || 0 == email.length()) {
                LogUtil.e(TAG, "Record.getRecordByAccount - invalid argument detected !");
                return null;
            }

            Record recordRet = null;
            for (Record record : aryRec) {
                // The email is compared with account_name, not owner_account, using exact
                // case-sensitive equals; when several calendars share an account name, the first
                // in list order wins.
                if (record.account_name.equals(email)) {
                    recordRet = record;
                    break;
                }
            }
            return recordRet;
        }

        // private Constructor for invisible usage
        private Record() {}
    }

    //!< Ordinal view for interested columns 
    public enum Column {
        /**
         * Declaration order matters: getIdx returns the ordinal and getColumns emits names in the
         * same order, so adding or reordering constants shifts projection positions and cursor
         * indices together.
         */
        _id("_id", Long.class),
        account_name("account_name", String.class),
        display_name("calendar_displayName", String.class),
        owner_account("ownerAccount", String.class),
        calendar_time_zone("calendar_timezone", String.class),
        sync_events("sync_events", Boolean.class),
        visible("visible", Boolean.class),
        is_primary("isPrimary", Boolean.class);

        /**
         * fld is the provider column name that getColumns places in the projection.
         */
        String fld;
        Class<?> cls;

        Column(String fld, Class<?> cls) {
            this.fld = fld;
            this.cls = cls;
        }

        //!< Get the natural number for the column set 
        int getIdx() { return ordinal(); }

        //!< Get string array for interested columns 
        public static String[] getColumns() {
            Column[] enums = values();
            String[] columns = new String[enums.length];
            int idx=0;
            for(Column col : enums) {
                columns[idx++] = col.fld;
            }
            return columns;
        }

        //!< Get the column structure for specific index 
        public static Column getInstance(int idx) {
            Column[] enums = values();
            // Any index outside 0..length-1, including a negative one, returns null instead of
            // throwing.
            if(idx<0 || enums.length <= idx) return null;
            return enums[idx];
        }
    }

    //!< query all accounts set in native calendar built-in app 
    public static ArrayList<Record> query(Context ctx) {
        // The projection order equals Column declaration order, which is what lets createInstance
        // read by ordinal.
        String[] eventColumns = Column.getColumns();
        Cursor cursor = ctx
                .getContentResolver()
                .query(CalendarContract.Calendars.CONTENT_URI,
                        eventColumns,
                        null, null, null);
        // A null cursor makes this method return null, while a query with no rows returns an empty
        // list, so callers must handle both.
        if(null == cursor) {
            LogUtil.e(TAG, "query : failed - return null cursor !");
            return null;
        }
        ArrayList<Record> recList = new ArrayList<>();
        while (cursor.moveToNext()){
            recList.add( Record.createInstance(cursor) );
        }
        // The cursor is closed only after every row has been copied into Record fields, so the
        // returned records no longer depend on it.
        cursor.close();
        // Each Record.toString ends in a newline, so the log shows one calendar per line.
        LogUtil.i(TAG, "query : \n" + recList.toString());
        return recList;
    }
}
