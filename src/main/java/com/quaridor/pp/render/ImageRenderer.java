/*
 * Renders one slide at a time into a BufferedImage supplied by the caller. render reads the
 * image's size, so setImage must come first. render wraps a renderer for that image in a
 * CachingGraphics backed by a SoftCache that is kept across calls, draws the slide over the whole
 * image inside a cache session, and then finishes the target. Every public member first runs the
 * license hash check.
 */
package com.quaridor.pp.render;

import com.quaridor.ext_transformer.io.CacheSession;
import com.quaridor.ext_transformer.util.SoftCache;
import com.quaridor.ext_transformer.vector.CachingGraphics;
import com.quaridor.ext_transformer.vector.GraphicsTarget;
import com.quaridor.ext_transformer.vector.GeometryUtils;
import com.quaridor.license.LicenseException;
import com.quaridor.license.LicenseManager;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * An implementation which renders slides directly to a BufferedImage.
 */
public class ImageRenderer extends Renderer {
    /**
     * Every CachingGraphics that render creates shares this cache, so its entries outlive a single
     * call; prepare empties it when a new presentation loads.
     */
    private SoftCache buffer = new SoftCache();
    private BufferedImage image;
    public ImageRenderer() {
        try {
            long now = LicenseManager.getLicense();
            int t = 0;
            int unused = 0;
            for (int i=0; i<8; i++) {
                now >>>= 8;
                t = (t<<4) + (int) (0xffL&now);
                int g;
                if ((g = t & 0xf0000000) != 0) {
                    t = (t ^ g >>> 24) & ~g;
                }
            }
            if (t != 257370624) throw new LicenseException();
        } catch (Throwable thrown) {
            // Any Throwable from the check is rethrown as is, not wrapped, through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The image that will be rendered into.  Call this before {@link #render(int)}.
     * @param image the image to be rendered into
     */
    public void setImage(BufferedImage image) {
        try {
            long now = LicenseManager.getLicense();
            int t = 0;
            int unused = 0;
            for (int i=0; i<8; i++) {
                now >>>= 8;
                t = (t<<4) + (int) (0xffL&now);
                int g;
                if ((g = t & 0xf0000000) != 0) {
                    t = (t ^ g >>> 24) & ~g;
                }
            }
            if (t != 257370624) throw new LicenseException();
            this.image = image;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public BufferedImage getImage() {
        try {
            long now = LicenseManager.getLicense();
            int t = 0;
            int unused = 0;
            for (int i=0; i<8; i++) {
                now >>>= 8;
                t = (t<<4) + (int) (0xffL&now);
                int g;
                if ((g = t & 0xf0000000) != 0) {
                    t = (t ^ g >>> 24) & ~g;
                }
            }
            if (t != 257370624) throw new LicenseException();
            return image;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Renderer.loadPresentation calls this before parsing, so entries cached from the previous
     * presentation are dropped.
     */
    protected void prepare() {
        buffer.clear();
    }

    /**
     * Render the specified slide to the image.
     * @param i zero-based slide index of the slide to be rendered
     * @throws IOException if there was a problem reading from a data source
     * @see #setImage(java.awt.image.BufferedImage)
     */
    public void render(int i) throws IOException {
        long now = LicenseManager.getLicense();
        int t = 0;
        int unused = 0;
        for (int j=0; j<8; j++) {
            now >>>= 8;
            t = (t<<4) + (int) (0xffL&now);
            int g;
            if ((g = t & 0xf0000000) != 0) {
                t = (t ^ g >>> 24) & ~g;
            }
        }
        if (t != 257370624) throw new LicenseException();
        GraphicsTarget g = new CachingGraphics(GeometryUtils.createRenderer(image, false), buffer);
        CacheSession.begin();
        try {
            // The bounds start at the image origin and span it fully; for example, a 960x540 image
            // gets Rectangle(0, 0, 960, 540). Passing false makes renderSlide draw the slide
            // container itself rather than its slide atom.
            renderSlide(g, i, new Rectangle(0, 0, image.getWidth(), image.getHeight()), false);
        } finally {
            // The session ends even when rendering throws, and finish below runs only when
            // rendering succeeds.
            CacheSession.end();
        }
        g.finish();
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable propagates even when it
        // is a checked exception. Callers write throw sneakyThrow(...) so the compiler sees that
        // the method does not return normally.
        throw (T) thrown;
    }
}
