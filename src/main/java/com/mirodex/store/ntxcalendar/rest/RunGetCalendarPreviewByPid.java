/*
 * Wraps the calendar-preview-by-pid request. It loads a new NetCalendarPreviewByPid with auth,
 * paging and pid, then passes it with the callback to RunAction.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunGetCalendarPreviewByPid extends RunAction<RestRepository.NetCalendarPreviewByPid, CalendarPreviewByPid.Response> {

    private static final String  TAG      = RunGetCalendarPreviewByPid.class.getSimpleName();

    public static RunGetCalendarPreviewByPid createInstance(@NonNull ResultCallback<RestRepository.NetCalendarPreviewByPid, CalendarPreviewByPid.Response> callback,
                                                            @NonNull RestRepository repo,
                                                            String auth,
                                                            int pid,
                                                            int row,
                                                            int page){
        // A null callback is logged and null is returned.
        if(null == callback){
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        RestRepository.NetCalendarPreviewByPid net = repo.createInstance_calendarPreviewByPid(new MutableLiveData<>());
        // setup takes its values in a different order from the factory: page, row, then pid. For
        // example, createInstance(cb, repo, auth, 7, 20, 1) calls setup(auth, 1, 20, 7), so anyone
        // changing either signature must keep this mapping in step.
        net.setup(auth, page, row, pid);
        return new RunGetCalendarPreviewByPid(net, callback);
    }
    private RunGetCalendarPreviewByPid(@NonNull RestRepository.NetCalendarPreviewByPid net, @NonNull ResultCallback<RestRepository.NetCalendarPreviewByPid, CalendarPreviewByPid.Response> callback){
        super(net, callback);
    }
}
