/*
 * Loads test decks from src/test/resources and renders one slide or notes page by driving
 * OfficeShapeRenderer directly. The shorter render overloads fill in defaults (UTC, a new 800x600
 * RGB image, no notes) and delegate to the full one. That one sets the fonts, wraps the image in a
 * caching graphics target, runs the draw inside a cache session and finishes the target
 * afterwards.
 */
package com.quaridor.pp.render;

import com.quaridor.ext_transformer.io.CacheSession;
import com.quaridor.ext_transformer.io.FileDataSource;
import com.quaridor.ext_transformer.office.render.OfficeShapeRenderer;
import com.quaridor.ext_transformer.ppt.logic.AbstractShapeFlags;
import com.quaridor.ext_transformer.ppt.logic.MasterTemplates;
import com.quaridor.ext_transformer.ppt.logic.PowerPointReader;
import com.quaridor.ext_transformer.ppt.logic.PresentationModel;
import com.quaridor.ext_transformer.ppt.logic.SlideContainer3;
import com.quaridor.ext_transformer.util.SoftCache;
import com.quaridor.ext_transformer.vector.CachingGraphics;
import com.quaridor.ext_transformer.vector.GeometryUtils;
import com.quaridor.ext_transformer.vector.GraphicsTarget;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * What Renderer.loadPresentation and ImageRenderer.render do after their licence checks.
 */
class SlideRendering {
    static PresentationModel load(String name) throws Exception {
        return new PowerPointReader().read(new FileDataSource(new File("src/test/resources", name)));
    }

    static BufferedImage render(PresentationModel model, int i, Date date, Map fonts) throws Exception {
        return render(model, i, date, fonts, false);
    }

    /**
     * With notes, renders the notes page, giving the slide notes from the built-in templates
     * first when it has none.
     */
    static BufferedImage render(PresentationModel model, int i, Date date, Map fonts, boolean notes) throws Exception {
        return render(model, i, date, TimeZone.getTimeZone("UTC"), new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), fonts, notes);
    }

    static BufferedImage render(PresentationModel model, int i, Date date, TimeZone zone, BufferedImage image, Map fonts, boolean notes) throws Exception {
        OfficeShapeRenderer renderer = new OfficeShapeRenderer();
        renderer.setParameters(fonts);
        GraphicsTarget g = new CachingGraphics(GeometryUtils.createRenderer(image, false), new SoftCache());
        // The finally pairs begin with end, so the session is closed even when rendering throws.
        CacheSession.begin();
        try {
            // The shown number is the zero-based index plus the document record's value; with a
            // value of 1, index 3 gives page 4, as the hidden-slide field test expects.
            int slideNumber = i + model.getDocumentRecord().getFlagsValue();
            SlideContainer3 slide = (SlideContainer3) model.getSections().get(i);
            AbstractShapeFlags page = slide;
            if (notes) {
                // Notes are created only when missing, so a later notes render of the same slide
                // reuses them.
                if (!slide.hasSlide()) {
                    MasterTemplates.getNotesMaster().createNotes(slide);
                }
                // With notes, the page drawn is the object from getSlideAtom rather than the slide
                // itself.
                page = slide.getSlideAtom();
            }
            // The bounding box covers the whole image, so the page is fitted to its width and
            // height.
            renderer.render(g, new Rectangle(0, 0, image.getWidth(), image.getHeight()), page, slideNumber, date, zone);
        } finally {
            CacheSession.end();
        }
        // finish is called only after the cache session has ended and before the image is
        // returned.
        g.finish();
        // Setting the system property dump writes each render as a PNG named by index and a notes
        // suffix, for example /tmp/slide1notes.png.
        if (System.getProperty("dump") != null) {
            javax.imageio.ImageIO.write(image, "png", new File("/tmp/slide" + i + (notes ? "notes" : "") + ".png"));
        }
        return image;
    }
}
