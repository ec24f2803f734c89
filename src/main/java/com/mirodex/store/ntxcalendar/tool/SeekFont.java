/*
 * Resolves a Typeface for a requested family, weight and style. startSeekFont first looks in the
 * built-in font table. Only when nothing matches does it ask the downloadable-font provider from a
 * worker thread, blocking the caller on a monitor for up to ten seconds until a request callback
 * stores a result and notifies it. Results live in instance fields, so Typeface.DEFAULT comes back
 * on timeout or failure, and reason_fail holds the provider's failure code. DefaultFont is a
 * separate table of bundled font resources.
 */
package com.mirodex.store.ntxcalendar.tool;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.background.datalayer.font.BuildInFont;
import com.mirodex.store.ntxcalendar.background.datalayer.font.FontInstance;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class SeekFont {
    private static final String TAG = SeekFont.class.getSimpleName();

    /**
     * Each entry lists two accepted spellings for weight and two for style. An empty spelling lets
     * the entry accept a request that gives no value at all.
     */
    public enum DefaultFont {
        cabin_bold( 1 , "Cabin" , "Bold" , "Bold" , "Bold" , "Normal" , R.font.cabin_bold , null) ,
        cabin_regular( 2 , "Cabin" , "Normal" , "Regular" , "Normal" , "" , R.font.cabin_regular , null) ,
        cjkfonts_allseto( 3 , "cjkFonts \u5168\u7028\u9ad4" , "Normal" , "Regular" , "Normal" , "" , R.font.cjkfonts_allseto , "cjkFonts_allseto_v1.11") ,
        delagothicone_regular( 4 , "Dela Gothic One" , "Normal" , "Regular" , "Normal" , "" , R.font.delagothicone_regular , null) ,
        fredokaone_regular( 5 , "Fredoka One" , "Normal" , "Regular" , "Normal" , "" , R.font.fredokaone_regular , null) ,
        genjyuugothicl_p_heavy( 6 , "Gen Jyuu Gothic LP Heavy" , "Normal" , "Regular" , "Normal" , "" , R.font.genjyuugothicl_p_heavy , null) ,
        genjyuugothicl_p_medium( 7 , "Gen Jyuu Gothic LP Medium" , "Normal" , "Regular" , "Normal" , "" , R.font.genjyuugothicl_p_medium , null) ,
        jf_openhuninn( 8 , "jf open 粉圓 1.1" , "Normal" , "Regular" , "Normal" , "" , R.font.jf_openhuninn , "jf-openhuninn-1.1") ,
        josefinsans_light( 9 , "Josefin Sans Light" , "Light" , "Regular" , "Normal" , "" , R.font.josefinsans_light , null) ,
        leaguescript_regular( 10 , "League Script" , "Normal" , "Regular" , "Normal" , "" , R.font.leaguescript_regular , null) ,
        mochiypopone_regular( 11 , "Mochiy Pop One" , "Normal" , "Regular" , "Normal" , "" , R.font.mochiypopone_regular , null)
        ;

        int id;
        String family;
        String weight , weight_edit;
        String style , style_edit;
        int resId;
        String file_basename;

        DefaultFont(int id , String family , String weight , String weight_edit , String style , String style_edit , int resId , String file_basename) {
            this.id = id;
            this.family = family;
            this.weight = weight;
            this.weight_edit = weight_edit;
            this.style = style;
            this.style_edit = style_edit;
            this.resId = resId;
            this.file_basename = file_basename;
        }

        /**
         * Loads the bundled font resource again on every call; nothing is cached here.
         */
        public Typeface getFont(Context context) {
            return context.getResources().getFont(resId);
        }

        /**
         * Matches the exact, case-sensitive display family or the file base name. Entries whose
         * base name is null can match by family only.
         */
        public boolean checkFamily(String fontfamily) {
            if (fontfamily == null)
                return false;
            if (fontfamily.equals(family))
                return true;
            if (fontfamily.equals(file_basename)) // support filename for this font !
                return true;
            return false;
        }

        /**
         * A null request is accepted only when the entry has an empty or null spelling; otherwise
         * the request must equal one of the two spellings, ignoring case. For example,
         * cabin_regular accepts "REGULAR" and "normal" but rejects null, because both of its
         * weights are set.
         */
        public boolean checkWeight(String weight) {
            boolean bAnyoneCanBeAcceptable = (this.weight == null || this.weight_edit ==null || this.weight.length()==0 || this.weight_edit.length()==0);
            if (weight == null)
                return bAnyoneCanBeAcceptable;

            weight = weight.toLowerCase();
            String _w = this.weight.toLowerCase();
            String _w_e = this.weight_edit.toLowerCase();
            if (weight.equals(_w))
                return true;
            if (weight.equals(_w_e))
                return true;
            return false;
        }

        /**
         * Same rule for style. cabin_regular has an empty style_edit, so a null style matches it,
         * while cabin_bold, with style "Bold" and style_edit "Normal", rejects null.
         */
        public boolean checkStyle(String style) {
            boolean bAnyoneCanBeAcceptable = (this.style == null || this.style_edit ==null || this.style.length()==0 || this.style_edit.length()==0);
            if (style == null)
                return bAnyoneCanBeAcceptable;
            style = style.toLowerCase();
            String _s = this.style.toLowerCase();
            String _s_e = this.style_edit.toLowerCase();
            if (style.equals(_s))
                return true;
            if (style.equals(_s_e))
                return true;
            return false;
        }

        /**
         * Returns the first entry in declaration order that passes all three checks. For example,
         * ("Cabin", "bold", null) fails cabin_bold on the null style and cabin_regular on weight,
         * so the result is null. ("Cabin", "Regular", null) returns cabin_regular.
         */
        public static DefaultFont getInstance(String fontfamily , String weight , String style) {
            if (fontfamily == null)
                return null;
            for (DefaultFont f: DefaultFont.values()) {
                boolean bFamilyResult = f.checkFamily(fontfamily);
                boolean bWeightResult = f.checkWeight(weight);
                boolean bStyleResult = f.checkStyle(style);
                if (!(bFamilyResult && bWeightResult && bStyleResult))
                    continue;

                LogUtil.i(TAG , "DefaultFont.getInstance(" + fontfamily +"," + weight + "," + style +") => "+f);
                return f;
            }
            LogUtil.i(TAG , "DefaultFont.getInstance(" + fontfamily +"," + weight + "," + style +") => null");
            return null;
        }
    }

    /**
     * Monitor shared by startSeekFont, which waits on it, and the two callbacks in cbFont, which
     * notify it.
     */
    private Object objWaitResult = new Object();
    /**
     * Starts as Typeface.DEFAULT and is replaced only by a successful lookup, so it is what
     * callers receive on every failure path. It also keeps the last result when the instance is
     * reused.
     */
    private Typeface result_typeface = Typeface.DEFAULT;
    private int reason_fail = 0;

    public Typeface getResult_typeface() {
        return result_typeface;
    }

    public int getReason_fail() {
        return reason_fail;
    }

    /**
     * Builds the provider query. For example, ("Cabin", 700.9f, "Italic") gives
     * "name=Cabin&weight=700&style=italic". A weight of zero or less and an empty style are left
     * out, and a null family yields null.
     */
    private static String makeQueryString(String fontfamily , float weight , String style)
    {
        if (fontfamily == null) {
            LogUtil.w(TAG , "makeQueryString : fontFamily is empty - apply default font !");
            return null;
        }

        String query = "name=" + fontfamily;
        if (0.f < weight)
            query += "&weight=" + ((int)weight);
        if (style!=null && style.length()>0)
            query += "&style=" + style.toLowerCase();
        LogUtil.i(TAG , "query[ " + query + " ]" );
        return query;
    }

    /**
     * Each callback stores its outcome before notifying, so the waiting thread reads the new value
     * once it wakes.
     */
    private FontsContractCompat.FontRequestCallback cbFont = new FontsContractCompat.FontRequestCallback () {
        @Override
        public void onTypefaceRetrieved(Typeface typeface) {
            super.onTypefaceRetrieved(typeface);
            result_typeface = typeface;
            synchronized (objWaitResult) {
                objWaitResult.notify();
            }
        }

        @Override
        public void onTypefaceRequestFailed(int reason) {
            super.onTypefaceRequestFailed(reason);
            reason_fail = reason;
            synchronized (objWaitResult) {
                objWaitResult.notify();
            }
        }
    };

    /**
     * Returns at once with a built-in typeface when one exists. A null context, or a null handler
     * after the built-in lookup fails, returns the current result_typeface without sending any
     * request.
     */
    public Typeface startSeekFont(final String fontFamily , final float fontWeight , final String fontStyle , final Context context , final Handler handler)
    {
        if (context ==null) {
            LogUtil.e(TAG , "startSeekFont : err - null context !");
            return result_typeface;
        }

        // Tries the exact weight first, then falls back to a lookup by family and style only.
        FontInstance bif = BuildInFont.getFont(fontFamily , fontWeight , fontStyle);
        if (bif == null)
            bif = BuildInFont.getFont(fontFamily , fontStyle);
        if (bif!=null)
            return result_typeface = bif.getFont(context);

        if (handler == null) {
            LogUtil.e(TAG , "startSeekFont : err - null handler !");
            return result_typeface;
        }

        CustomizeThread<SeekFont> thread = new CustomizeThread<SeekFont>("SeekFont", new CustomizeThread.Callback<SeekFont>() {
            @Override
            public void onRun(CustomizeThread<SeekFont> thread, SeekFont userObj) {
                String query = makeQueryString(fontFamily , fontWeight , fontStyle);
                if (query == null) {
                    synchronized (objWaitResult) {
                        objWaitResult.notify();
                    }
                    return;
                }
                // The query goes to the Google Play services font provider, which is checked
                // against the certificates in the app's array resource.
                FontRequest request = new FontRequest("com.google.android.gms.fonts" , "com.google.android.gms" , query , R.array.com_google_android_gms_fonts_certs);
                FontsContractCompat.requestFont(context , request , cbFont , handler);
            }
        } , this);

        synchronized (objWaitResult) {
            thread.start();
            try {
                // Waits at most 10000 ms, which is ten seconds. After a timeout the method returns
                // whatever result_typeface holds, which is Typeface.DEFAULT if no callback has
                // stored a typeface.
                objWaitResult.wait(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return result_typeface;
    }
}
