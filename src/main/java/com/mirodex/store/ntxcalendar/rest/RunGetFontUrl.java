/*
 * Wraps the font-URL request: font, weight and style, together with auth, go into a new
 * NetGetFontUrl, which is wrapped with the callback for a FontUrl.Response.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunGetFontUrl extends RunAction<RestRepository.NetGetFontUrl, FontUrl.Response> {
    private static final String  TAG      = RunGetFontUrl.class.getSimpleName();

    public static RunGetFontUrl createInstance(@NonNull ResultCallback<RestRepository.NetGetFontUrl, FontUrl.Response> callback,
                                               @NonNull RestRepository repo,
                                               String auth,
                                               String font,
                                               String weight,
                                               String style){
        if(null == callback){
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        RestRepository.NetGetFontUrl net = repo.createInstance_getFontUrl(new MutableLiveData<>());
        // The three font values are strings forwarded in the order received, with no check for
        // null or empty values; their meaning is left to setup.
        net.setup(auth, font, weight, style);
        return new RunGetFontUrl(net, callback);
    }
    /**
     * Private, so instances only come from createInstance.
     */
    private RunGetFontUrl(@NonNull RestRepository.NetGetFontUrl net, @NonNull ResultCallback<RestRepository.NetGetFontUrl, FontUrl.Response> callback){
        super(net, callback);
    }
}
