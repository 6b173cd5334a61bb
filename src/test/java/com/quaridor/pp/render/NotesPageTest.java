/*
 * Renders notes pages through SlideRendering and checks them by sampling pixels with the helpers
 * from RenderJobsTest. Slide 0's notes text must leave dark pixels in the notes area, and a slide
 * with no notes gets them from the built-in notes master during the render, after which its scaled
 * slide image appears on the page.
 */
package com.quaridor.pp.render;

import static com.quaridor.pp.render.RenderJobsTest.assertNear;
import static com.quaridor.pp.render.RenderJobsTest.darkPixels;
import static org.junit.Assert.*;

import com.quaridor.ext_transformer.ppt.logic.PresentationModel;
import com.quaridor.ext_transformer.ppt.logic.SlideContainer3;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Date;
import java.util.HashMap;
import org.junit.Test;

/**
 * Job J8: notes pages, as renderSlide(g, i, bbox, true) draws them.
 */
public class NotesPageTest {
    @Test
    public void notesPageShowsTheNotesText() throws Exception {
        // The final true selects the notes page of slide 0, drawn at 800x600 in UTC; more than 300
        // dark pixels in the 280x22 band count as text.
        BufferedImage image = SlideRendering.render(SlideRendering.load("deck.ppt"), 0, new Date(), new HashMap(), true);
        assertTrue(darkPixels(image, new Rectangle(70, 448, 280, 22)) > 300);
    }

    @Test
    public void slideWithoutNotesGetsThemFromTheTemplates() throws Exception {
        PresentationModel model = SlideRendering.load("deck-nonotes.ppt");
        SlideContainer3 slide = (SlideContainer3) model.getSections().get(1);
        // hasSlide is false before the render and true after it, so the render call itself must
        // create the notes.
        assertFalse(slide.hasSlide());
        BufferedImage image = SlideRendering.render(model, 1, new Date(), new HashMap(), true);
        assertTrue(slide.hasSlide());
        // The slide image, scaled into the notes page's slide placeholder.
        assertNear(image, 140, 130, 0xff8000);
        assertNear(image, 435, 290, 0xff8000);
        assertNear(image, 30, 400, 0xccffcc);
        // The far right of the page stays white, outside the slide placeholder.
        assertNear(image, 700, 500, 0xffffff);
    }
}
