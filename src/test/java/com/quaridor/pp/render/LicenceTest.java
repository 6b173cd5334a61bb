/*
 * Checks that each public entry point of the rendering API throws LicenseException, passing each
 * call as a lambda to one shared assertion helper.
 */
package com.quaridor.pp.render;

import static org.junit.Assert.*;

import com.quaridor.license.LicenseException;

import java.io.File;
import java.io.FileInputStream;
import org.junit.Test;

/**
 * Every public entry refuses with the stand-in licence manager.
 */
public class LicenceTest {
    /**
     * Lets each call be written as a lambda that may throw checked exceptions, which Runnable
     * would not allow.
     */
    interface Entry {
        void call() throws Exception;
    }

    /**
     * Passes only when the call throws LicenseException; if it returns, fail raises an
     * AssertionError, which this catch does not take, and any other exception also escapes and
     * fails the test.
     */
    static void assertRefused(Entry entry) throws Exception {
        try {
            entry.call();
            fail("not refused");
        } catch (LicenseException expected) {
        }
    }

    @Test
    public void everyPublicEntryRefuses() throws Exception {
        File deck = new File("src/test/resources/deck.ppt");
        File fonts = new File("/usr/share/fonts/truetype/dejavu");
        assertRefused(() -> new ImageRenderer());
        // An empty anonymous subclass gives a Renderer instance whose inherited methods are each
        // called below.
        Renderer r = new Renderer() {
        };
        assertRefused(() -> r.setPresentation(deck));
        // The stream is opened inside the lambda, so a missing deck file surfaces as an exception
        // other than LicenseException and fails the test.
        assertRefused(() -> r.setPresentation(new FileInputStream(deck)));
        assertRefused(() -> r.getSlideCount());
        assertRefused(() -> r.getAspectRatio());
        assertRefused(() -> r.isHidden(0));
        assertRefused(() -> r.setDate(new java.util.Date()));
        assertRefused(() -> r.getDate());
        assertRefused(() -> r.setTimeZone(java.util.TimeZone.getDefault()));
        assertRefused(() -> r.getTimeZone());
        // Even with a null argument, the call must throw LicenseException and not some other
        // exception.
        assertRefused(() -> r.setExtraFonts(null));
        assertRefused(() -> new FontCollection(fonts));
        assertRefused(() -> new FontCollection(new File[] {fonts}));
    }
}
