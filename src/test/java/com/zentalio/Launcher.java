/*
 * Runs StartApp through JUnitCore, prints each failure's stack trace to standard error, and exits
 * with status 0 only when every test passed.
 */
package com.zentalio;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** The start command's entry point: runs {@link StartApp} in Robolectric and exits with its result. */
public final class Launcher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
