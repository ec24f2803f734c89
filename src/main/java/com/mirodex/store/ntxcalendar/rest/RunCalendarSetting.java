/*
 * Factory for a one-shot calendar-setting request. The repository builds the action around a new
 * LiveData, the action is configured with only the auth string, and the wrapper hands the
 * Setting.Response to the callback through RunAction.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunCalendarSetting extends RunAction<RestRepository.NetCalendarSetting , Setting.Response > {
    private static final String TAG = RunCalendarSetting.class.getSimpleName();

    public static RunCalendarSetting createInstance(
            ResultCallback<RestRepository.NetCalendarSetting, Setting.Response > cb,
            RestRepository repo, String auth
            ){
        // Returns null when no callback is given, so a caller that skips the check gets a
        // NullPointerException on start.
        if( null==cb ) {
            LogUtil.e(TAG,"createInstance : error null==cb !");
            return null;
        }

        MutableLiveData<Setting.Response> liveData = new MutableLiveData<>();
        RestRepository.NetCalendarSetting calendarSetting = repo.createInstance_calendarSetting( liveData );
        calendarSetting.setup(auth);
        return new RunCalendarSetting(calendarSetting, cb);
    }

    private RunCalendarSetting(RestRepository.NetCalendarSetting net, ResultCallback<RestRepository.NetCalendarSetting, Setting.Response> cb) {
        super(net, cb);
    }

}
