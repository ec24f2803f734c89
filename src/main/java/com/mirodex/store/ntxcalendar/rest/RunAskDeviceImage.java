/*
 * Factory for a one-shot device-image request. It gives the repository a fresh LiveData and has it
 * build the image action. It then configures the action with the auth string, schedule and image
 * ID, and wraps it so that start and the callback follow RunAction's flow.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.Device;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunAskDeviceImage extends RunAction<RestRepository.NetAskDeviceImage , Setting.ResponseImage > {
    private static final String TAG = RunAskDeviceImage.class.getSimpleName();

    public static RunAskDeviceImage createInstance(
            ResultCallback<RestRepository.NetAskDeviceImage, Setting.ResponseImage > cb,
            RestRepository repo, String auth, Device.Schedule devSchedule, Device.ImageId imgId
    ){
        // A null callback yields null instead of an instance, so callers must check the return
        // value before calling start.
        if( null==cb ) {
            LogUtil.e(TAG,"createInstance : error null==cb !");
            return null;
        }

        MutableLiveData<Setting.ResponseImage > liveData = new MutableLiveData<>();
        RestRepository.NetAskDeviceImage askImg = repo.createInstance_askDeviceImage( liveData );
        askImg.setup(auth, devSchedule, imgId);
        return new RunAskDeviceImage(askImg, cb);
    }


    private RunAskDeviceImage(RestRepository.NetAskDeviceImage net, ResultCallback<RestRepository.NetAskDeviceImage, Setting.ResponseImage> cb) {
        super(net, cb);
    }

}
