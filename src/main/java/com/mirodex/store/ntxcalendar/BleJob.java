/*
 * Lists the kinds of BLE job, each with a numeric id, an optional image slot, a resource for its
 * progress text, a resource for its failure text, and a retry flag. The four image jobs have ids 1
 * to 4 and image slots Image01 to Image04. The other jobs have no image and use their own failure
 * resource.
 */
package com.mirodex.store.ntxcalendar;

import android.content.Context;

import java.util.ArrayList;

public enum BleJob {
    send_image01(1, Device.ImageId.Image01, R.string.transfering_image, -1, false),
    send_image02(2, Device.ImageId.Image02, R.string.transfering_image, -1, false),
    send_image03(3, Device.ImageId.Image03, R.string.transfering_image, -1, false),
    send_image04(4, Device.ImageId.Image04, R.string.transfering_image, -1, false),
    get_device_info(5, null, R.string.getting_device_info, R.string.failed_to_get_dev_info, true),
    set_active_image(6, null, R.string.setting_device_active_image, R.string.failed_to_set_device_active_image, true),
    ota_update(7, null, R.string.update_firmware, R.string.update_fail, true),
    ;

    int id;
    Device.ImageId imgId;
    int resdIdJobContent;
    int resIdFailCancel;
    boolean retryAdd1st;
    BleJob(int id, Device.ImageId imgId, int resIdJobContent, int resIdFailCancel, boolean retryAdd1st) {
        this.id = id;
        this.imgId = imgId;
        this.resdIdJobContent = resIdJobContent;
        this.resIdFailCancel = resIdFailCancel;
        this.retryAdd1st = retryAdd1st;
    }

    public int getId() {
        return id;
    }

    public Device.ImageId getImageId(){
        return imgId;
    }

    public boolean isRetryAdd1st(){return retryAdd1st;}

    public int getResdIdJobContent() {
        return resdIdJobContent;
    }

    public String getStringFailCancel(Context context){
        // Relies on the image jobs having the contiguous ids 1 to 4. For example, send_image03
        // gives the fail_to_send_image text, then " - ", then the image_no_dot text followed by
        // "3".
        if (send_image01.id <= this.id && this.id <= send_image04.id){
            return context.getString(R.string.fail_to_send_image) + " - " + context.getString(R.string.image_no_dot) + this.id;
        }

        // -1 means the job has no failure text. Only the image jobs use -1, and they have already
        // returned above.
        if (-1 == resIdFailCancel)
            return null;
        return context.getString(resIdFailCancel);
    }

    public int getResIdFailCancel() {
        return resIdFailCancel;
    }

    /**
     * Returns the first constant whose image matches, so passing null returns get_device_info, the
     * first job with no image.
     */
    static BleJob getSendImageJob(Device.ImageId imageId){
        for (BleJob job : values()){
            if (job.getImageId() == imageId){
                return job;
            }
        }
        return null;
    }
    static BleJob getInstance(int id){
        for (BleJob job : values()){
            if (job.id == id){
                return job;
            }
        }
        return null;
    }
    /**
     * For example, a list of send_image01 and ota_update gives "Size=2 [ send_image01 ota_update
     * ]".
     */
    static String listJobs(ArrayList<BleJob> list){
        String queue = "Size="+list.size();
        queue += " [ ";
        for (BleJob j : list){
            queue += j +" ";
        }
        queue += "]";
        return queue;
    }
}
