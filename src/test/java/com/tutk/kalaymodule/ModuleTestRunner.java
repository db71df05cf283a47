package com.tutk.kalaymodule;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with Apache HttpClient 4 taken from the class path as it is: android-all carries a
 * few old org.apache.http classes that would otherwise shadow the library's (DevInfoManager's
 * remote mode uses it).
 */
public class ModuleTestRunner extends RobolectricTestRunner {

    public ModuleTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .build();
    }
}
