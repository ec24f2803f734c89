/*
 * The host's part: Robolectric's runner with the Android classes as a phone has them where the app
 * looks closer than Robolectric expects. Build.VERSION_CODES stays uninstrumented: instrumented, it
 * gains a field that is no version code, which the app's feedback page trips over when it scans
 * the version codes. The system property "org.robolectric.phone.uninstrumented" (comma-separated
 * class names) names the classes; a build sets it so that its test runs don't use an android-all
 * jar instrumented beforehand, which would ignore this choice.
 * Each test is a new start of the app, in a new process as on a phone: the app's singletons that an
 * earlier test's process made are gone before the application is created again, and the process
 * is named after the app's package. Every looper's queue waits as a phone's does (PhoneMessageQueue).
 */
package standin.host;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

public class PhoneRunner extends RobolectricTestRunner {
    /** The app's process-wide singletons: class, field. */
    private static final String[][] SINGLETONS = {
            {"androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance"},
            {"androidx.work.impl.WorkManagerImpl", "sDefaultInstance"},
            {"androidx.work.impl.WorkManagerImpl", "sDelegatedInstance"},
            {"com.mirodex.blelibrary.kt.manager.BleManager", "mInstance"},
            {"com.mirodex.blelibrary.kt.receiver.BluetoothReceiver", "mCallbackHandler"},
            {"com.mirodex.blelibrary.kt.receiver.BluetoothReceiver", "mThread"},
            {"com.mirodex.blelibrary.kt.receiver.BluetoothReceiver", "mTaskHandler"},
            {"com.mirodex.store.ntxcalendar.background.datalayer.repository.MainRepository", "mInstance"},
            {"com.mirodex.store.ntxcalendar.background.datalayer.repository.NetworkRepository", "mInstance"},
            {"com.mirodex.store.ntxcalendar.background.domainlayer.service.ForegroundService", "instance"},
            {"com.mirodex.store.ntxcalendar.ble.BleServiceImpl", "mSelf"},
            {"com.mirodex.store.ntxcalendar.database.PurchaseDatabase", "instance"},
    };

    public PhoneRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder config = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        for (String name : System.getProperty("org.robolectric.phone.uninstrumented", "android.os.Build$VERSION_CODES").split(",")) {
            config.doNotInstrumentClass(name.trim());
        }
        return config.build();
    }

    @Override
    protected Class<?>[] getExtraShadows(FrameworkMethod method) {
        Class<?>[] shadows = super.getExtraShadows(method);
        Class<?>[] extra = Arrays.copyOf(shadows, shadows.length + 1);
        extra[shadows.length] = PhoneMessageQueue.class;
        return extra;
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        for (String[] singleton : SINGLETONS) {
            Field field = sandbox.getRobolectricClassLoader().loadClass(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // the app's process has the name of its package, as on a phone (WorkManager runs work only
        // in the app's default process)
        Object app = sandbox.getRobolectricClassLoader().loadClass("org.robolectric.RuntimeEnvironment").getMethod("getApplication").invoke(null);
        Object info = app.getClass().getMethod("getApplicationInfo").invoke(app);
        info.getClass().getField("processName").set(info, app.getClass().getMethod("getPackageName").invoke(app));
    }
}
