// Stand-in for the desugar runtime (not served): the back-port of Throwable's methods; on this host
// the platform's own are used.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
