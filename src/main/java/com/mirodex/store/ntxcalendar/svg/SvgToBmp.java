/*
 * Turns calendar SVG text into a Bitmap. createInstance parses the SVG, finds which calendar
 * layout it describes and fills it with date, schedule, day-marker or custom-text data fetched
 * through the Callback. renderBmpStart then draws it on a new worker thread, with an
 * SvgGetResourceImpl attached to supply fonts and images. When drawing ends, onNotifyResult
 * receives the bitmap, background type and stored layout, and getNetChangedBackground exposes any
 * network background kept during that render.
 */
package com.mirodex.store.ntxcalendar.svg;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.Device;
import com.mirodex.store.ntxcalendar.MonthInfo;
import com.mirodex.store.ntxcalendar.background.datalayer.calendar.CalendarObject;
import com.mirodex.store.ntxcalendar.background.datalayer.calendar.NtxCalendarProvider;
import com.mirodex.store.ntxcalendar.background.domainlayer.executor.CalendarGenerator;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.tool.CustomizeThread;
import com.mirodex.store.ntxcalendar.tool.FileUtility;
import com.mirodex.store.ntxcalendar.tool.FileUtility.AppFolderFile;
import com.mirodex.svg2bmp.dataclass.CalendarSvgParseResult;
import com.mirodex.svg2bmp.module.CalendarBase;
import com.mirodex.svg2bmp.module.CalendarCustom;
import com.mirodex.svg2bmp.module.CalendarDay;
import com.mirodex.svg2bmp.module.CalendarDaySchedule;
import com.mirodex.svg2bmp.module.CalendarMonth;
import com.mirodex.svg2bmp.module.CalendarMonthSchedule;
import com.mirodex.svg2bmp.module.CalendarSvgParser;
import com.mirodex.svg2bmp.module.CalendarYear;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.LocalDate;

public class SvgToBmp {
    private final static String TAG = SvgToBmp.class.getSimpleName();
    MutableLiveData<Bitmap> bmp;
    CustomizeThread<SvgToBmp> thread;
    SvgToBmp self = this;
    CalendarSvgParseResult parserResult;
    Callback cb;
    RestRepository repo;
    Context context;
    int userInt;
    Object userObj;
    Device dev;
    /**
     * createInstance calls the onRequest_ methods other than onRequest_backupBackground; the
     * render thread calls onRequest_backupBackground and onNotifyResult.
     */
    public interface Callback {
        @WorkerThread
        void onNotifyResult(SvgToBmp s2b, final Bitmap bmp, Device.BackgroundType bgType, final ArrayList<Object>storeLayout);

        @WorkerThread
        long onRequest_calendarDay();
        @WorkerThread
        Device.CustomText onRequest_customText();
        @WorkerThread
        Device.Schedule onRequest_schedule();

        @WorkerThread
        ArrayList<Integer> onRequest_jobDayList();

        // whether the customer calendar is enabled.
        @WorkerThread
        boolean onRequest_CalendarEnable();

        @WorkerThread
        AppFolderFile onRequest_backupBackground();
    }

    /**
     * Written on the render thread from the resolver's chosen background; it is null until a
     * render finishes, and stays null when no background was stored.
     */
    FileUtility.AppFolderFile affNetBg;

    /**
     * The ids match the calendarType numbers from the parser, and getInstance returns null for any
     * number without a matching id, for example 7.
     */
    enum RenderType {
        unknown(0),
        day(1),
        daySchedule(2),
        month(3),
        monthSchedule(4),
        year(5),
        custom(6);

        int id;

        RenderType(int id) {
            this.id = id;
        }

        @Nullable
        public static RenderType getInstance(int id) {
            for (RenderType item : RenderType.values()) {
                if (item.id == id) {
                    return item;
                }
            }
            return null;
        }
    }

    @Nullable
    @WorkerThread
    public static SvgToBmp createInstance(Context context, Device dev, String svg, RestRepository repo, Callback cb) {
        // Only context and cb are checked; svg is used as given.
        if (context == null || cb == null) {
            LogUtil.e(TAG, "createInstance : invalid parameter !");
            return null;
        }

        InputStream iStream = new ByteArrayInputStream(svg.getBytes());
        CalendarSvgParseResult result = (new CalendarSvgParser()).parse(iStream);
        // Any nonzero parser error code returns null, the same result as a bad parameter.
        if (result.getErrorCode() != 0) {
            return null;
        }

        // Fetched once up front but used only by the daySchedule and monthSchedule branches.
        Device.Schedule _storeSchedule = cb.onRequest_schedule();

        RenderType renderType = RenderType.getInstance(result.getCalendar().getCalendarType());
        result.getCalendar().setContext(context);

        LogUtil.i(TAG, "createInstance : calendarType=" + renderType);

        long date = cb.onRequest_calendarDay();
        // The callback's day drives only the day and daySchedule layouts; month and year use the
        // system clock, and monthSchedule uses the schedule's own date.
        LocalDate calendarDate = new LocalDate(date);

        if (renderType == RenderType.day) {
            CalendarDay calendar = (CalendarDay)result.getCalendar();

            calendar.setCalendarDate(calendarDate.getYear(), calendarDate.getMonthOfYear(), calendarDate.getDayOfMonth());
            // getWeekdays() returns an array indexed from 1 (Sunday) to 7 (Saturday) with element
            // 0 empty, so getWeekDay's result is used directly as that index.
            calendar.setWeekDay(DateFormatSymbols.getInstance(Locale.getDefault()).getWeekdays()[calendar.getWeekDay(calendarDate.getYear(), calendarDate.getMonthOfYear(), calendarDate.getDayOfMonth())]);

        } else if (renderType == RenderType.daySchedule) {
            CalendarDaySchedule calendar = (CalendarDaySchedule)result.getCalendar();

            calendar.setCalendarDate(calendarDate.getYear(), calendarDate.getMonthOfYear(), calendarDate.getDayOfMonth());
            calendar.setWeekDay(DateFormatSymbols.getInstance(Locale.getDefault()).getWeekdays()[calendar.getWeekDay(calendarDate.getYear(), calendarDate.getMonthOfYear(), calendarDate.getDayOfMonth())]);
            // Each job pair is added as (first, second) in list order.
            for (Pair<String, String> e : _storeSchedule.getJobList()) {
                calendar.addSchedule(e.first, e.second);
            }

        } else if (renderType == RenderType.month) {
            CalendarMonth calendar = (CalendarMonth) result.getCalendar();

            // Example: if onRequest_calendarDay points into March while the clock reads May, the
            // month layout still shows May with today's day marked.
            LocalDate ld = new LocalDate(System.currentTimeMillis());
            calendar.setCalendarMonthName(MonthInfo.getInstanceByMonthID(ld.getMonthOfYear()).toString());
            calendar.setCalendarYearMonth(ld.getYear(), ld.getMonthOfYear());
            addDayMarker(context, result, ld.getDayOfMonth(), cb.onRequest_CalendarEnable());

        } else if (renderType == RenderType.monthSchedule) {
            CalendarMonthSchedule calendar = (CalendarMonthSchedule)result.getCalendar();
            // Both the displayed month and the highlighted day come from the schedule's date, not
            // from onRequest_calendarDay.
            LocalDate ld = new LocalDate(_storeSchedule.getDate());

            for (Pair<String, String> e : _storeSchedule.getJobList()) {
                calendar.addSchedule(e.first, e.second);
            }
            calendar.setCalendarMonthName(MonthInfo.getInstanceByMonthID(ld.getMonthOfYear()).toString());
            calendar.setCalendarYearMonth(ld.getYear(), ld.getMonthOfYear());
            addDayMarker(context, result, ld.getDayOfMonth(), cb.onRequest_CalendarEnable());

        } else if (renderType == RenderType.year) {
            CalendarYear calendar = (CalendarYear)result.getCalendar();
            LocalDate ld = new LocalDate(System.currentTimeMillis());
            calendar.setCalendarYear(ld.getYear());

        } else if (renderType == RenderType.custom){
            CalendarCustom calendar = (CalendarCustom) result.getCalendar();
            Device.CustomText customText = cb.onRequest_customText();
            String userText = customText.getText();
            String defaultText = customText.getDefaultText();

            LogUtil.i(TAG, "createInstance : userText["+userText+"]");

            // An empty user text falls back to the default text, and either way exactly one entry
            // with an empty first field is added.
            if (!userText.isEmpty()) {
                calendar.addSchedule("", userText);
            } else {
                calendar.addSchedule("", defaultText);
            }
        } else {
            // Types without a branch, including unknown(0) and a null from getInstance, leave the
            // calendar unfilled but still return an instance.
            LogUtil.e(TAG, "Got unknown renderType !");
        }

        return new SvgToBmp(context, dev, result, repo, cb);
    }

    /**
     * Marks today and, when calendar sync is on, every day that has events, through a
     * CalendarGenerator bound to the parse result.
     */
    private static void addDayMarker(final Context context, final CalendarSvgParseResult result,
                                final int todayDay, boolean isSyncCalendarEnable) {
        NtxCalendarProvider cp = new NtxCalendarProvider(context);
        CalendarGenerator cg;
        // The preferred-calendar list is overridden to be empty, so any filtering by preferred
        // calendars in the generator has nothing to work with.
        cg = new CalendarGenerator(result, cp) { //TODO: need to get preference calendar !
            @Override
            public ArrayList<Long> loadPreferCalendarList() {
                return new ArrayList<>();
            }
        };
        // With sync off, only today is marked and the event-day list is empty.
        if ( !isSyncCalendarEnable) {
            cg.addDayMarker(todayDay, new ArrayList<>());
            return;
        }

        // With sync on, the ids of all visible calendars are collected and the provider returns
        // the day numbers holding events, for example [3, 17], which are marked beside today.
        ArrayList<CalendarObject> calList  = cp.getAllVisibleCalendars();
        ArrayList<Long> calIdList = new ArrayList<>();
        for (CalendarObject cal : calList) {
            calIdList.add(cal.getCalendarId());
        }
        ArrayList<Integer> dayList = cp.getWhichDayHasEvent(calIdList);
        cg.addDayMarker(todayDay, dayList);
    }

    private SvgToBmp(Context context, Device device, CalendarSvgParseResult result, RestRepository netRepo, Callback callback) {
        this.dev = device;
        this.context = context;
        this.parserResult = result;
        this.repo = netRepo;
        this.cb = callback;
        this.affNetBg = null;
    }

    /**
     * Each call builds and starts a new thread and returns at once; the result arrives only
     * through onNotifyResult.
     */
    public void renderBmpStart(final Handler handler) {
        LogUtil.i(TAG, "renderBmpStart [");
        thread = new CustomizeThread<>("svg2bmpRender",
            new CustomizeThread.Callback<SvgToBmp>() {
                @Override
                public void onRun(CustomizeThread<SvgToBmp> self, SvgToBmp obj) {
                    Bitmap bmp = null;
                    // A fresh resolver per render keeps bgType and the chosen background from
                    // leaking between runs; the backup background is requested from the callback
                    // at render time.
                    SvgGetResourceImpl impl = new SvgGetResourceImpl(context, repo, handler, cb.onRequest_backupBackground());
                    parserResult.getCalendar().registerExternalFileResolver(impl);
                    CalendarBase calendar = parserResult.getCalendar();
                    calendar.setContext(context);

                    try {
                        // Any exception during rendering turns into a null bitmap instead of
                        // ending the thread.
                        bmp = calendar.renderToBitmap();
                    } catch (Exception e) {
                        LogUtil.e(TAG, e.toString());
                        bmp = null;
                    } finally {
                        // The finally block guarantees one onNotifyResult per render even on
                        // failure; bgType is then whatever the resolver last set, or bg_default if
                        // no image was resolved.
                        Device.BackgroundType bgType;
                        bgType = impl.getBgType();
                        // Stored before notifying, so getNetChangedBackground already returns this
                        // render's value inside onNotifyResult.
                        affNetBg = impl.getBackground();
                        // obj is this SvgToBmp, passed as the thread argument, so the callback can
                        // tell which instance finished.
                        cb.onNotifyResult(obj, bmp, bgType, calendar.getStoreLayout());
                    }
                }
            },
            this
        );
        thread.start();

        LogUtil.i(TAG, "renderBmpStart ]");
    }

    public AppFolderFile getNetChangedBackground() {
        return affNetBg;
    }

    public Device getDev() {
        return dev;
    }

    /**
     * A null argument is ignored and the previous callback stays in place.
     */
    public void setCallback(Callback cb) {
        if (cb == null) {
            return;
        }
        this.cb = cb;
    }

    /**
     * userObj and userInt are never read by this class; they travel with the instance that
     * onNotifyResult receives as s2b.
     */
    public Object getUserObj() {
        return userObj;
    }

    public void setUserObj(Object userObj) {
        this.userObj = userObj;
    }

    public int getUserInt() {
        return userInt;
    }

    public void setUserInt(int userInt) {
        this.userInt = userInt;
    }
}
