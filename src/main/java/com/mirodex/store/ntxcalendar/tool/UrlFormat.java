package com.mirodex.store.ntxcalendar.tool;

import android.content.Context;
import android.net.Uri;
import android.webkit.URLUtil;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

import java.io.File;
import java.util.Arrays;

public class UrlFormat {
    private static final String TAG = UrlFormat.class.getSimpleName();

    public enum Type {
        Preview(DirAlias.Preview ),
        Year(DirAlias.Year ),
        Month(DirAlias.Month ),
        Day(DirAlias.Day ),
        Custom(DirAlias.Custom )
        ;
        Type( DirAlias alias ) {
            this.alias = alias;
        }
        public DirAlias getAlias() {
            return alias;
        }
        /**
         * Builds root/pid/alias from the local names; for pid 12 with Month and '/' as the
         * separator, the result is "img/12/m".
         */
        public String getCalendarImageDir( int pid ) {
            String calDir;
            {
                String rootDir = DirAlias.CalendarImage.getDirReplace();
                String calDir_pid = Integer.toString(pid);
                String calDir_alias = alias.getDirReplace();
                calDir = rootDir + File.separator + calDir_pid + File.separator + calDir_alias;
            }
            return calDir;
        }
        private DirAlias alias;

        /**
         * Returns null for a null alias and for CalendarImage, which no Type uses.
         */
        public static Type getByAlias( DirAlias a ) {
            Type ret = null;
            for( Type t : values() ) {
                if( t.alias == a ) {
                    ret = t;
                    break;
                }
            }
            return ret;
        }
    };

    public enum DirAlias {
        Preview("PREVIEW", "pre" ),
        Year("Y", "y" ),
        Month("M", "m" ),
        Day("D", "d" ),
        Custom("F", "f" ),
        CalendarImage("calendarImage", "img");
        DirAlias( String dirSrc, String dirReplace ) {
            this.dirSrc = dirSrc;
            this.dirReplace = dirReplace;
        }
        public String getDirSrc() {
            return dirSrc;
        }
        public String getDirReplace() {
            return dirReplace;
        }

        /**
         * Input is trimmed before an exact, case-sensitive match on the server name. Null or
         * unknown input returns null, since equals never matches null.
         */
        public static DirAlias getBySrcDir( String dirSrc ) {
            String dir;
            if( null == dirSrc ) {
                dir = null;
            } else {
                dir = dirSrc.trim();
            }
            DirAlias ret = null;
            for( DirAlias t : DirAlias.values() ) {
                if( t.dirSrc.equals( dir ) ) {
                    ret = t;
                    break;
                }
            }
            return ret;
        }
        /**
         * Same lookup as getBySrcDir but on the local name, so " m " finds Month.
         */
        public static DirAlias getByReplaceDir( String dirReplace ) {
            String dir;
            if( null == dirReplace ) {
                dir = null;
            } else {
                dir = dirReplace.trim();
            }
            DirAlias ret = null;
            for( DirAlias t : DirAlias.values() ) {
                if( t.dirReplace.equals( dir ) ) {
                    ret = t;
                    break;
                }
            }
            return ret;
        }

        private String dirSrc;
        private String dirReplace;
    }

    /**
     * The returned File is built from the folder path alone; the file name passed to AppFolderFile
     * does not appear in it.
     */
    public static File getAppImageFolder( Context context ) {
        FileUtility.AppFolderFile appFile = new FileUtility.AppFolderFile( DirAlias.CalendarImage.getDirReplace(), "temp.txt" );
        String strFolderPath = appFile.getFolderPath(context);
        return new File( strFolderPath );
    }

    public static File getAppDbgFolder( Context context ) {
        FileUtility.AppFolderFile appFile = new FileUtility.AppFolderFile( "dbg", "temp.txt" );
        String strFolderPath = appFile.getFolderPath(context);
        return new File( strFolderPath );
    }

    /**
     * Logs and returns null when either URL is null or not http/https, or when the target, after
     * scheme alignment, does not begin with baseUrl.
     */
    public static UrlFormat createInstance( String baseUrl, String netTarget ) {
        if( null == baseUrl || !URLUtil.isNetworkUrl( baseUrl ) ) {
            LogUtil.e( TAG, "UrlFormat.createInstance : invalid baseUrl [" + baseUrl + "]" );
            return null;
        }
        if( null == netTarget || !URLUtil.isNetworkUrl( netTarget ) ) {
            LogUtil.e( TAG, "UrlFormat.createInstance : invalid url [" + netTarget + "]" );
            return null;
        }
        {
            //Replace netTarget scheme with baseUrl scheme ( https/http ),
            //so the same image is not treated as different when only the scheme differs.
            String scheme = Uri.parse( netTarget ).getScheme();
            // An http target against an https base is rewritten to https before the prefix check,
            // so both spellings of one image resolve to the same remainder.
            netTarget = Uri.parse( baseUrl ).getScheme() + netTarget.substring( scheme.length() );
            if( !netTarget.startsWith( baseUrl ) ) {
                LogUtil.e( TAG, "UrlFormat.createInstance : invalid url [" + netTarget + "]" );
                return null;
            }
        }
        // String.split drops trailing empty strings, so "calendarImage/12/M/a.png/" still gives
        // four parts.
        String remain = netTarget.substring( baseUrl.length() );
        LogUtil.i( TAG, "createInstance : remain[" + remain + "]" );
        String[] parts = remain.split( "/" );
        LogUtil.i( TAG, "createInstance : parts=" + Arrays.toString(parts) );
        return new UrlFormat( netTarget, baseUrl, parts );
    }

    private UrlFormat( String netUrl, String baseUrl, String[] parts ) {
        Type urlType = null;
        int pid = -1;
        String filename = null;

        this.netUrl = netUrl;
        this.baseUrl = baseUrl;
        this.parts = parts;

        // A missing or non-numeric pid prints the stack trace and
        // leaves parsedPid at -1, which also marks the URL as not a calendar image.
        String sPid = parts.length > 1 ? parts[1] : null;
        int parsedPid = -1;
        try { parsedPid = Integer.parseInt( sPid ); } catch( NumberFormatException e ) { e.printStackTrace(); };

        boolean isCalendarImageUrl = false;
        // All four tests must pass: a numeric pid, a base ending in "ws/", exactly four segments,
        // and a first segment of "calendarImage". For "calendarImage/12/M/a.png" this yields type
        // Month, pid 12 and filename "a.png".
        if( ( -1 != parsedPid ) && baseUrl.endsWith( "ws/" ) && ( 4 == parts.length ) && DirAlias.CalendarImage.getDirSrc().equals( parts[0] ) ) {
            isCalendarImageUrl = true;
        }
        if( isCalendarImageUrl ) {
            String sPath = parts[2];
            // An unknown directory name gives a null DirAlias, and so a null type, even though pid
            // and filename are still set.
            DirAlias dirAlias = DirAlias.getBySrcDir( sPath );
            urlType = Type.getByAlias( dirAlias );
            pid = parsedPid;
            filename = parts[3];
        } else {
            LogUtil.e( TAG, "UrlFormat : this is not a calendar image url !" );
        }

        this.type = urlType;
        this.pid = pid;
        this.filename = filename;
    }

    public String getNetUrl() {
        return netUrl;
    }
    public String getBaseUrl() {
        return baseUrl;
    }
    public String[] getParts() {
        return parts;
    }

    public Type getCalendarImageUrlType() {
        return type;
    }
    public int getPid() {
        return pid;
    }

    /**
     * Caller-owned values carried along with the URL; nothing in this class reads them.
     */
    public Object getUserObj() { return userObj; }
    public void setUserObj( Object obj ) { this.userObj = obj; }

    public boolean getUserBoolean() { return userBoolean; }
    public void setUserBoolean( boolean val ) { this.userBoolean = val; }

    /**
     * Works only for a recognised calendar image URL; otherwise type is null and so is the result.
     * For the Month example above, the file is a.png in "img/12/m".
     */
    public FileUtility.AppFolderFile getCalendarImageAppFile() {
        if( null == type ) {
            LogUtil.e( TAG, "getCalendarImageAppFile : failed !" );
            return null;
        }
        String strImageFolder = type.getCalendarImageDir( pid );
        return new FileUtility.AppFolderFile( strImageFolder, filename );
    }
    /**
     * True only when the base ends in "ws/", there are four segments, the first is "calendarImage"
     * and the third is "PREVIEW"; the pid is not examined here. When false, each failing condition
     * is logged separately.
     */
    public boolean isPreviewImageUrl() {
        boolean isPreviewUrl = false;
        if( baseUrl.endsWith( "ws/" ) && ( 4 == parts.length ) ) {
            if (parts[0].equals(DirAlias.CalendarImage.getDirSrc()) && parts[2].equals(DirAlias.Preview.getDirSrc())) {
                isPreviewUrl = true;
            }
        }

        if( !isPreviewUrl ) {
            if( !baseUrl.endsWith( "ws/" ) ) {
                LogUtil.e( TAG, "wrong baseUrl[" + baseUrl +"]" );
            }
            if( !( 4 == parts.length ) ) {
                LogUtil.e( TAG, "parts.length=" + parts.length + " should be 4." );
            }
            if( !parts[0].equals( DirAlias.CalendarImage.getDirSrc() ) ) {
                LogUtil.e( TAG, "parts[0]=" + parts[0] + " should be [" + DirAlias.CalendarImage.getDirSrc() + "]." );
            }
            if( parts.length > 2 && !parts[2].equals( DirAlias.Preview.getDirSrc() ) ) {
                LogUtil.e( TAG, "parts[2]=" + parts[2] + " should be [" + DirAlias.Preview.getDirSrc() + "]." );
            }
        }
        return isPreviewUrl;
    }
    /**
     * Preview images follow the same layout, landing in the "pre" folder under their pid.
     */
    public FileUtility.AppFolderFile getPreviewImageAppFile() {
        return this.getCalendarImageAppFile();
    }

    private String netUrl;
    private String baseUrl;
    private String[] parts;

    private Type type;
    private int pid;
    private String filename;
    private Object userObj;         //user defined object
    private boolean userBoolean;         //user defined flag
};
