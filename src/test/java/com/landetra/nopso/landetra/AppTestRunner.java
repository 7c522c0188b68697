/*
 * Keeps the "backend" package out of Robolectric's instrumenting class loader, so SalonBackend is
 * loaded once by the ordinary loader. Every sandbox, including those made for classes with their
 * own shadows, then sees the same static server and its data.
 */
package com.landetra.nopso.landetra;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, with the backend stand-in loaded outside the sandboxes: a test class
 * with its own shadows gets a sandbox of its own, and all of them share the one server.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the default configuration for the method, so all other Robolectric settings
        // stay as they were, and adds only the package exclusion.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend")
                .build();
    }
}
