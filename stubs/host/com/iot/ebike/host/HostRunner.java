/*
 * Stand-in for the host world around the app in tests and runs: starts the backend server stand-in
 * (com.iot.ebike.host.server) on 127.0.0.1 once per JVM, before any app is created, and points the
 * app at it through the system properties ebike.base_url and ebike.upload_url. The server's
 * classes are shared between the sandboxes, so a test reaches the very server its app talks to.
 */
package com.iot.ebike.host;

import com.iot.ebike.host.server.BackendServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class HostRunner extends RobolectricTestRunner {

    static {
        BackendServer.start();
    }

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.iot.ebike.host.server")
                .build();
    }
}
