/*
 * Supplies the fonts and images that the SVG calendar renderer asks for while it draws, acting as
 * its external file resolver. Subclasses provide the context, network repository, handler and a
 * previously saved background, and they receive the chosen background file through setBackground.
 * resolveImage decides where each image comes from: a network URL is downloaded once into the app
 * folder and reused, a failed download falls back to a bundled default, and a plain name is loaded
 * from the app folder. Each call records in bgType whether a real or a default background was
 * used, so the owner reads getBgType after rendering ends.
 */
package com.mirodex.store.ntxcalendar.svg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.webkit.URLUtil;

import androidx.annotation.WorkerThread;

import com.mirodex.store.ntxcalendar.Device;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.tool.CustomizeThread;
import com.mirodex.store.ntxcalendar.tool.FileUtility.AppFolderFile;
import com.mirodex.store.ntxcalendar.tool.SeekFont;
import com.mirodex.store.ntxcalendar.tool.UrlFormat;
import com.mirodex.svg2bmp.interfaces.NtxExternalFileResolver;

import java.io.IOException;

import okhttp3.ResponseBody;

public abstract class SvgGetResource implements NtxExternalFileResolver {
    abstract Context getContext();
    abstract RestRepository getNetReop();
    abstract Handler getHandler();
    abstract AppFolderFile getBackupBackground();
    abstract void setBackground(AppFolderFile aff);
    private final static String TAG = SvgGetResource.class.getSimpleName();
    /**
     * Starts as bg_default and is overwritten by every resolveImage call, so after a render it
     * reflects the last image resolved; it stays bg_default if no image was requested.
     */
    private Device.BackgroundType bgType = Device.BackgroundType.bg_default;

    public Device.BackgroundType getBgType() {
        return bgType;
    }

    public void setBgType(Device.BackgroundType type) {
        bgType = type;
    }

    /**
     * This function is defined in NtxExternalFileResolver.
     *
     * @param fontFamily String: font family name
     * @param fontWeight Float: font weight
     * @param fontStyle "normal"
     * @param fontStretch Float: font stretch
     * @return Typeface
     */
    @WorkerThread
    @Override
    public Typeface resolveFont(String fontFamily, float fontWeight, String fontStyle, float fontStretch) {
        LogUtil.i(TAG, "resolveFont : fontFamily=" + fontFamily + " fontWeight=" +  Float.toString(fontWeight)
                + " fontStyle=" + fontStyle + " fontStretch=" + Float.toString(fontStretch));
        // A new SeekFont is created for every request, and the lookup result is returned to the
        // renderer unchanged.
        return (new SeekFont()).startSeekFont(fontFamily, fontWeight, fontStyle, getContext(), getHandler());
    }

    /**
     * This function is defined in NtxExternalFileResolver.
     *
     * @param imageFromSVG String
     * @return Bitmap: null - if bitmap could not be made.
     */
    @WorkerThread
    @Override
    public Bitmap resolveImage(String imageFromSVG) {
        LogUtil.i(TAG, "resolveImage : [" + imageFromSVG + "]");
        AppFolderFile aff_saved = null;
        boolean isDownloaded = false;
        boolean isNeedOverrideBgName = false;

        // Only network URLs take the download path; any other string, including default_photo.png,
        // is treated as a file name in the app folder further below.
        if ( URLUtil.isNetworkUrl(imageFromSVG) ) {
            // UrlFormat derives the local target file from the image URL, so the same URL always
            // maps to the same saved filename, which is what makes the reuse checks below work.
            final UrlFormat url = UrlFormat.createInstance(com.mirodex.store.ntxcalendar.Constant.SERVER_BASE_URL, imageFromSVG);
            aff_saved = url.getCalendarImageAppFile();
            AppFolderFile aff_previous_download_image = getBackupBackground();
            // A backup with the same filename is the same image, so that object is adopted; a
            // backup with a different name is stale and is deleted, leaving at most one downloaded
            // background on disk.
            if (aff_previous_download_image != null) {
                if ( aff_saved.getFilename().equals(aff_previous_download_image.getFilename()) ) {
                    aff_saved = aff_previous_download_image;
                } else {
                    aff_previous_download_image.delete(getContext());
                }
            }

            LogUtil.i(TAG, "resolveImage : aff_saved path [" + aff_saved.getPath(getContext()) + "]");
            // The network is used only when the target file is missing; an existing file is reused
            // without any request.
            if (! aff_saved.isFileExist(getContext()) ) {

                LogUtil.i(TAG, "resolveImage : getting file from internet.");
                // The flag is cleared before the worker starts, so if the worker never reaches its
                // last step the caller reads false and treats the image as failed.
                url.setUserBoolean(false);
                CustomizeThread<UrlFormat> dThread;
                dThread = new CustomizeThread<>("svgResloveImages",
                        new CustomizeThread.Callback<UrlFormat>() {
                            @Override
                            public void onRun(CustomizeThread<UrlFormat> self, UrlFormat urlFormat) {
                                LogUtil.i(TAG, "resolveImage.onRun : " + urlFormat.getNetUrl());
                                boolean isDownload = false;

                                // The request runs synchronously inside the worker thread; a null
                                // response body counts as a failed download.
                                RestRepository.NetDownloadFileDirectly dFile=getNetReop().createInstance_downloadFileDirectly();
                                dFile.setup(urlFormat.getNetUrl());
                                dFile.run();
                                ResponseBody rb = dFile.getResponseBody();
                                if (rb != null) {
                                    AppFolderFile aff_saved = urlFormat.getCalendarImageAppFile();
                                    try {
                                        // The whole body is written to the app file before
                                        // setBackground hands that file to the subclass; an
                                        // IOException leaves isDownload false and skips
                                        // setBackground.
                                        aff_saved.writeFile(getContext(),rb.bytes());
                                        isDownload = true;
                                        setBackground(aff_saved);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                /* set callback result [urlFormat.setUserBoolean] */
                                urlFormat.setUserBoolean(isDownload);
                            }
                        },
                        url
                );
                // lockCallerAndStart holds this thread with a limit of 20000, so getUserBoolean
                // below runs only after the worker has finished or the limit has passed.
                dThread.lockCallerAndStart(20000);
                LogUtil.i(TAG, "after : lockCallerAndStart");
                isDownloaded = url.getUserBoolean();
                LogUtil.i(TAG, "isDownloaded = "+isDownloaded);
            } else {
                /* already downloaded. */
                if (aff_previous_download_image != aff_saved) {
                    setBackground(aff_saved);
                }
                isDownloaded = true;
            }

            // Both the fresh download and the existing file are decoded from aff_saved and
            // reported as bg_normal.
            if (isDownloaded) {
                LogUtil.i(TAG, "uiUpdate : apply previous download image.");
                setBgType(Device.BackgroundType.bg_normal);
                Bitmap bmp = aff_saved.getBitmap(getContext());
                LogUtil.w(TAG, "resolveImage() ok ]");
                return bmp;
            } else { /* download failed, fall back to the default image */
                LogUtil.i(TAG, "resolveImage : failed to get file !");
                // Marks the failure so the shared fallback below loads default_bg.png and reports
                // bg_default instead of treating the URL as a file name.
                isNeedOverrideBgName = true;
            }
        }

        String filename;
        // A failed network URL can never equal this name, so this branch serves only SVGs that
        // reference default_photo.png directly; it is reported as a normal background.
        if (imageFromSVG.equals("default_photo.png")) {
            filename = imageFromSVG;
            AppFolderFile aff = new AppFolderFile(filename);
            aff.getFile(getContext(), true);
            setBgType(Device.BackgroundType.bg_normal);
            Bitmap bmp = aff.getBitmap(getContext());
            LogUtil.w(TAG, "resolveImage() failed - apply default background image.]");
            return bmp;
        }

        // Example: a network image whose download fails gives bg_default with default_bg.png,
        // while a local name such as frame.png gives bg_normal with frame.png loaded from the app
        // folder.
        if (isNeedOverrideBgName) {
            setBgType(Device.BackgroundType.bg_default);
            filename = "default_bg.png";
        } else {
            setBgType(Device.BackgroundType.bg_normal);
            filename = imageFromSVG;
        }
        AppFolderFile aff = new AppFolderFile(filename);
        aff.getFile(getContext(), true);
        Bitmap bmp = aff.getBitmap(getContext());
        LogUtil.w(TAG, "resolveImage() failed - apply default background image.]");
        return bmp;
    }

    /**
     * This function is defined in NtxExternalFileResolver. (Under construction)
     *
     * @param cssParams String
     * @return String: always null.
     */
    @WorkerThread
    @Override
    public String resolveCSSStyleSheet(String cssParams) {
        // Always returns null whatever cssParams holds, so the renderer never receives an external
        // stylesheet from here.
        LogUtil.i(TAG, "resolveCSSStyleSheet : Under construction !");
        return null;
    }

    /**
     * This function is defined in NtxExternalFileResolver. (Under construction)
     *
     * @param mimeType String
     * @return boolean: true - Format is supported.
     */
    @WorkerThread
    @Override
    public boolean isFormatSupported(String mimeType) {
        // Returns false for every MIME type, without looking at mimeType.
        LogUtil.i(TAG, "isFormatSupported : Under construction !");
        return false;
    }
}
