/*
 * Wraps a calendar request filtered by ctype. It carries date and paging values into a
 * NetCalendarByCtype and returns a RunAction typed for CalendarAll.Response, the same response
 * type RunGetCalendarAll uses.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunGetCalendarByCtype extends RunAction<RestRepository.NetCalendarByCtype, CalendarAll.Response> {

    private static final String  TAG      = RunGetCalendarByCtype.class.getSimpleName();

    /**
     * All numeric inputs are boxed Integer, so any of addUnit, page and row may be null and is
     * forwarded as is; nothing here validates them.
     */
    public static RunGetCalendarByCtype createInstance(@NonNull ResultCallback<RestRepository.NetCalendarByCtype, CalendarAll.Response> callback,
                                                       @NonNull RestRepository repo,
                                                       String auth,
                                                       String ctype,
                                                       Integer addUnit,
                                                       String fixdate,
                                                       Integer page,
                                                       Integer row,
                                                       String keyword){
        // A null callback returns null before the repository is used.
        if(null == callback){
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        RestRepository.NetCalendarByCtype net = repo.createInstance_calendarByCtype(new MutableLiveData<>());
        // Arguments keep the factory's order: auth, ctype, addUnit, fixdate, page, row, keyword.
        net.setup(auth, ctype, addUnit, fixdate, page, row, keyword);
        return new RunGetCalendarByCtype(net, callback);
    }
    private RunGetCalendarByCtype(@NonNull RestRepository.NetCalendarByCtype net, @NonNull ResultCallback<RestRepository.NetCalendarByCtype, CalendarAll.Response> callback){
        super(net, callback);
    }
}
