/*
 * Gives each test a Session bound to that test's Application. It closes any instance left by an
 * earlier test, then joins the background thread Session starts, so the cart has been read before
 * the test looks at it.
 */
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
            // Without this close, Session.get could return the instance bound to the Application
            // of an earlier test.
            Session.mInstance.close();
        }
        Session session = Session.get(RuntimeEnvironment.getApplication());
        awaitSettingsThread();
        return session;
    }

    /**
     * The settings thread is an anonymous Thread subclass of Session: found by its class (a thread
     * just started has no stack frames yet, so its stack cannot tell it) and joined.
     */
    private static void awaitSettingsThread() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(Session.class.getName() + "$")) {
                // Each matching thread is waited on for at most 10 seconds. A thread still alive
                // after that is not reported, and the test simply goes on.
                thread.join(10000);
            }
        }
    }
}
