/*
 * The host's part: Robolectric's runner with the Android classes as a phone has them where the app
 * looks closer than Robolectric expects. Build.VERSION_CODES stays uninstrumented: instrumented, it
 * gains a field that is no version code, which the app's feedback page trips over when it scans
 * the version codes. The system property "org.robolectric.phone.uninstrumented" (comma-separated
 * class names) names the classes; a build sets it so that its test runs don't use an android-all
 * jar instrumented beforehand, which would ignore this choice.
 */
package standin.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class PhoneRunner extends RobolectricTestRunner {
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
}
