/*
 * Wraps a paged calendar listing request. It forwards auth, page, row and keyword into a fresh
 * NetCalendarGetAll, then hands that with the callback to RunAction.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunGetCalendarAll extends RunAction<RestRepository.NetCalendarGetAll, CalendarAll.Response> {

    private static final String  TAG      = RunGetCalendarAll.class.getSimpleName();

    /**
     * page and row are primitive ints, so null cannot reach setup for them. keyword is passed
     * through as is, null included. No range checks happen here, so zero or negative values go to
     * setup unchanged.
     */
    public static RunGetCalendarAll createInstance(@NonNull ResultCallback<RestRepository.NetCalendarGetAll, CalendarAll.Response> callback,
                                                   @NonNull RestRepository repo,
                                                   String auth,
                                                   int page,
                                                   int row,
                                                   String keyword){
        if(null == callback){
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        RestRepository.NetCalendarGetAll net = repo.createInstance_calendarGetAll(new MutableLiveData<>());
        net.setup(auth, page, row, keyword);
        return new RunGetCalendarAll(net, callback);
    }
    private RunGetCalendarAll(@NonNull RestRepository.NetCalendarGetAll net, @NonNull ResultCallback<RestRepository.NetCalendarGetAll, CalendarAll.Response> callback){
        super(net, callback);
    }
}
