/*
 * Base class for a bound service; onBind always returns one binder, and its getService lets an
 * in-process client reach the service instance directly. The MTU constant is a shared value for
 * subclasses and callers.
 */
package com.mirodex.store.ntxcalendar.ble;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public abstract class BleService extends Service {
  private static final String TAG = BleService.class.getSimpleName();
  public static final int USER_DEFINED_MTU_SIZE = 230;
  private final IBinder binder = new BleServiceBinder();

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  public class BleServiceBinder extends Binder {
    public BleService getService() {
      return BleService.this;
    }
  }

  public void TestIfYouCanCallMe() {
    LogUtil.i(TAG, "TestIfYouCanCallMe : it works !");
  }
}
