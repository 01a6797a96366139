package com.mimerel.propertyowner;

import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: a Session built for the current test's Application.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Session is a process-wide singleton; each test has a new Application, so the one of an
     * earlier test is closed first. Waits until its settings thread has read the cart.
     */
    public static Session freshSession() throws InterruptedException {
        if (Session.mInstance != null) {
            Session.mInstance.close();
        }
        Session session = Session.get(RuntimeEnvironment.getApplication());
        awaitSettingsThread();
        return session;
    }

    private static void awaitSettingsThread() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            boolean running = false;
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) {
                    if (frame.getClassName().startsWith(Session.class.getName() + "$")) {
                        running = true;
                    }
                }
            }
            if (!running) {
                return;
            }
            Thread.sleep(10);
        }
    }
}
