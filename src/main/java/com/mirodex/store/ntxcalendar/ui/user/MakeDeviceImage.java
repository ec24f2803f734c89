/*
 * Carries the state for building one image for a device: the device, image id, REST repository,
 * auth string and handler, plus a server bitmap slot and a success LiveData. createInstance is the
 * only way to construct it. It yields null unless all arguments are present and the image is in
 * the MakeImage state. saveSvgBitmap turns a rendered bitmap into raw data through Screen7Color
 * and writes both a raw and a png data file for the image. getPngImageUri later reads that png
 * back as a file Uri.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.Device;
import com.mirodex.store.ntxcalendar.Utility;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.tool.FileUtility;
import com.mirodex.store.ntxcalendar.tool.Screen7Color;

import java.io.ByteArrayInputStream;
import java.io.File;

public class MakeDeviceImage {
    private static final String TAG = MakeDeviceImage.class.getSimpleName();

    /**
     * Result flag for observers; setIsSuccess posts to it, so it can be set from a background
     * thread.
     */
    MutableLiveData<Boolean> isSuccess;
    /**
     * Unset until setServerBmp is called, so getServerBmp returns null before that.
     */
    Bitmap serverBmp;
    Device dev;
    Device.ImageId imgId;
    Device.ImageFlds imgFlds;
    Device.ImageInfo imgInfo;
    RestRepository netRepo;
    String auth;
    Handler handler;

    public static MakeDeviceImage createInstance(Device devActive, Device.ImageId imgId, RestRepository netRepo, String auth, Handler handler) {
        if ((devActive != null) && (imgId != null) && (netRepo != null) &&
                (auth != null) && (handler != null)) {

            Device.ImageInfo imgInfo = devActive.getImageInfo(imgId);
            // Only an image in the MakeImage state gets an instance; any other state is logged and
            // yields null.
            if (imgInfo.getImgState() != Device.ImageState.MakeImage) {
                LogUtil.e(TAG, "MakeDeviceImage.createInstance : "
                        + imgId + " - invalid state - " + imgInfo.getImgState());
                return null;
            }

            LogUtil.i(TAG, "MakeDeviceImage.createInstance : " + imgId);

            return new MakeDeviceImage(devActive, imgId, netRepo, auth, handler);
        }
        LogUtil.e(TAG, "createInstance : null parameter !");
        return null;
    }

    private MakeDeviceImage(Device devActive, Device.ImageId imgId, RestRepository netRepo, String auth, Handler handler) {
        this.dev = devActive;
        this.netRepo = netRepo;
        this.auth = auth;
        this.handler = handler;

        isSuccess = new MutableLiveData<>();

        this.imgId = imgId;
        // Info and fields are fetched from the device once at construction and cached in these
        // fields.
        this.imgInfo = devActive.getImageInfo(imgId);
        this.imgFlds = devActive.getImageFlds(imgId);
    }

    public LiveData<Boolean> getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(Boolean success) {
        // postValue delivers on the main thread, and several posts made before delivery leave only
        // the last value.
        isSuccess.postValue(success);
    }

    public Device getDev() {
        return dev;
    }

    public Device.ImageId getImageId() {
        return imgId;
    }

    public Device.ImageFlds getImageFlds() {
        return imgFlds;
    }

    public Device.ImageInfo getImageInfo() {
        return imgInfo;
    }

    public Bitmap getServerBmp() {
        return serverBmp;
    }

    public void setServerBmp(Bitmap serverBmp) {
        this.serverBmp = serverBmp;
    }

    public RestRepository getNetRepo() {
        return netRepo;
    }

    public boolean saveSvgBitmap(Context ctx, Bitmap svgBmp, boolean isColorMode) {
        if (svgBmp == null) {
            LogUtil.e(TAG, "saveSvgBitmap - null bitmap !");
            return false;
        }

        if (imgId == null) {
            LogUtil.e(TAG, "saveSvgBitmap - null imgId !");
            return false;
        }

        Screen7Color screen7Color = new Screen7Color(800, 480);
        if (!isColorMode) { // if isColorMode = true, no need dithering
            // svgBmp is replaced by the dithered bitmap, so the png saved below matches the raw
            // data.
            svgBmp = screen7Color.dithering(svgBmp);
        }
        ByteArrayInputStream bais = screen7Color.makeRaw(svgBmp);
        if (bais == null) {
            LogUtil.e(TAG, "saveSvgBitmap - fail to make image raw data !");
            return false;
        }

        // save image.raw file
        FileUtility.AppFolderFile fileRaw =
                dev.getDataFile(imgId, Device.DeviceDataFileExt.raw);

        // Each data file is deleted before it is written, so any previous file for this image is
        // replaced.
        fileRaw.delete(ctx);
        fileRaw.writeFile(ctx, bais);

        // save image.png file
        FileUtility.AppFolderFile filePng =
                dev.getDataFile(imgId, Device.DeviceDataFileExt.png);

        filePng.delete(ctx);
        String imgPath = filePng.getPath(ctx);
        Utility.bitmapSave(Bitmap.CompressFormat.PNG, svgBmp, imgPath);

        return true;
    }

    public Uri getPngImageUri(Context ctx) {
        FileUtility.AppFolderFile filePng =
                dev.getDataFile(imgId, Device.DeviceDataFileExt.png);

        File file = filePng.getFile(ctx, false);
        // A missing png, or a path that is not a regular file, yields null instead of a Uri.
        if (!file.isFile()) {
            LogUtil.e(TAG, "getPngImageUri - " + filePng.getPath(ctx) + " not exists !");
            return null;
        }

        // Returns a file-scheme Uri pointing at the saved png.
        return Uri.fromFile(file);
    }

    public Handler getHandler() {
        return handler;
    }

    public String getAuth() {
        return auth;
    }
}
