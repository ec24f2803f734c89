/*
 * Downloads one image from a network URL, saves it into an app folder file and reports the outcome
 * through a ResultCallback. The static factory checks its inputs and takes both the URL and the
 * destination file from a UrlFormat. run creates the download through the RestRepository, observes
 * its response under the given lifecycle owner and starts it. The instance is its own Observer, so
 * onChanged detaches it, writes the body using the context saved by run, and passes the saved file
 * or null to the callback.
 */
package com.mirodex.store.ntxcalendar.tool;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.rest.RestRepository;

import java.io.IOException;

import okhttp3.ResponseBody;

/**************************************
 * 網路下載更新器
 *
 * 下載image網路檔案，並儲存到本機檔案
 * 步驟如下：
 * 1.準備好網路URL字串在 urlformat
 * 2.創建 NetImageUpdate 物件. 請呼叫 createUpdater_previewImage()
 *   createUpdater_previewImage(urlformat , cb) (static)
 * 3.呼叫 run() 開始下載
 * 4.等待 cb 完成通知
 **************************************/
public class NetImageUpdate
    implements Observer<ResponseBody>
{
    private static final String TAG = NetImageUpdate.class.getSimpleName();

    // ===========================
    public interface ResultCallback{
        void onNotifyResult(NetImageUpdate who, FileUtility.AppFolderFile result);
    }

    // ===========================
    public static NetImageUpdate createUpdater_previewImage(UrlFormat urlformat,
                                                            ResultCallback cb) {
        // Returns null instead of an updater when the callback, the URL format or the destination
        // file is missing, so callers must check the result before calling run.
        if (cb == null) {
            LogUtil.e(TAG, "createUpdater_previewImage : cb==null !");
            return null;
        }
        if (urlformat == null) {
            LogUtil.e(TAG, "createUpdater_previewImage : uf==null !");
            return null;
        }

        FileUtility.AppFolderFile fileSaved = urlformat.getCalendarImageAppFile();
        if (fileSaved == null) {
            LogUtil.e(TAG, "createUpdater_previewImage : failed to create destination file path !");
            return null;
        }

        return new NetImageUpdate(urlformat.getNetUrl(), fileSaved , cb);
    }

    // ===========================
    ResultCallback cb;
    String netUrl;
    FileUtility.AppFolderFile fileSaved;
    MutableLiveData<ResponseBody> resp;
    Context context;
    /**
     * Set only by run, and onChanged uses it to detach itself, so no response may be delivered
     * before run has been called.
     */
    private RestRepository.NetDownloadFile netDownload;

    /**
     * Never read here: it lets a caller attach its own data and read it back from the who argument
     * of onNotifyResult.
     */
    Object userObj;

    public String getNetUrl() { return netUrl; }

    private NetImageUpdate(String netUrl , FileUtility.AppFolderFile fileSaved , ResultCallback cb)
    {
        this.netUrl = netUrl;
        this.fileSaved = fileSaved;
        this.resp = new MutableLiveData<>();
        this.cb = cb;
    }

    public void run(Context context , LifecycleOwner lifecycleOwner , RestRepository restRepository) {
        this.context = context;
        netDownload = restRepository.createInstance_downloadFile(resp);
        netDownload.setup(netUrl);
        // Observation is bound to lifecycleOwner, so delivery follows LiveData's lifecycle rules
        // for that owner.
        netDownload.getResponse().observe(lifecycleOwner, this);
        netDownload.run();
    }

    /***************************************
     * 網路存取結果
     ***************************************/
    @Override
    public void onChanged(ResponseBody responseBody) {
        // observer has been received event. unbind !
        netDownload.getResponse().removeObserver(this);

        // Stays false for a null body, or when reading or writing throws IOException. In either
        // case the callback receives null instead of the file.
        boolean result  = false;
        if (responseBody != null) {
            try {
                fileSaved.writeFile(context , responseBody.bytes());
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Runs once per delivered response, passing this updater as who so that callers holding
        // several updaters can tell them apart.
        cb.onNotifyResult(this , result ? fileSaved: null);
    }

    public Object getUserObj() {
        return userObj;
    }

    public void setUserObj(Object userObj) {
        this.userObj = userObj;
    }
}
