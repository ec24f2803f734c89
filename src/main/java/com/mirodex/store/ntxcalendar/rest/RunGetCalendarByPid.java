/*
 * Wraps a calendar-by-pid request: a new NetCalendarByPid receives auth and pid via setup and is
 * passed with the callback to RunAction.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunGetCalendarByPid extends RunAction<RestRepository.NetCalendarByPid, CalendarByPid.Response> {

    private static final String  TAG      = RunGetCalendarByPid.class.getSimpleName();

    /**
     * pid is an int, so a value is always supplied, and zero or negative ids are forwarded without
     * checks. A null callback gives a null return and an error log.
     */
    public static RunGetCalendarByPid createInstance(@NonNull ResultCallback<RestRepository.NetCalendarByPid, CalendarByPid.Response> callback,
                                                     @NonNull RestRepository repo,
                                                     String auth,
                                                     int pid){
        if(null == callback){
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        RestRepository.NetCalendarByPid net = repo.createInstance_calendarByPid(new MutableLiveData<>());
        net.setup(auth, pid);
        return new RunGetCalendarByPid(net, callback);
    }
    /**
     * Private, so setup always runs first.
     */
    private RunGetCalendarByPid(@NonNull RestRepository.NetCalendarByPid net, @NonNull ResultCallback<RestRepository.NetCalendarByPid, CalendarByPid.Response> callback){
        super(net, callback);
    }
}
