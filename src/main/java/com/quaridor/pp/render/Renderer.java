package com.quaridor.pp.render;

import com.quaridor.ext_transformer.io.ByteArrayDataSource;
import com.quaridor.ext_transformer.io.DataSource;
import com.quaridor.ext_transformer.io.FileDataSource;
import com.quaridor.ext_transformer.io.StreamUtils;
import com.quaridor.ext_transformer.office.render.OfficeShapeRenderer;
import com.quaridor.ext_transformer.ole.ps.SummaryInformation;
import com.quaridor.ext_transformer.ppt.logic.AbstractShapeFlags;
import com.quaridor.ext_transformer.ppt.logic.MasterTemplates;
import com.quaridor.ext_transformer.ppt.logic.PowerPointReader;
import com.quaridor.ext_transformer.ppt.logic.PresentationModel;
import com.quaridor.ext_transformer.ppt.logic.SlideContainer3;
import com.quaridor.ext_transformer.vector.GraphicsTarget;
import com.quaridor.license.LicenseException;
import com.quaridor.license.LicenseManager;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The base class for renderers.  A general note:
 *
 * in all API-s, "slide" index is 0-based (between 0 and {@link #getSlideCount()} -1)
 * and "page number" is 1-based (between 1 and {@link #getSlideCount()}).
 *
 * @see ImageRenderer
 */
public abstract class Renderer {
    protected PresentationModel presentation;
    protected SummaryInformation document;
    /**
     * date and timeZone are never shared. The setters copy in and the getters return copies, so
     * callers cannot change them from outside.
     */
    private Date date = new Date();
    private TimeZone timeZone = TimeZone.getDefault();
    /**
     * A copy of the presentation's sections taken in initialize. It stays null until a
     * presentation is loaded.
     */
    private List slides;
    private OfficeShapeRenderer slideRenderer;
    private Map extraFonts;

    protected Renderer() {
    }

    /**
     * An optional collection of fonts that will participate in rendering
     * if the slides use fonts included in the collection.
     *
     * @param fonts the extra fonts, or <code>null</code> for none
     */
    public void setExtraFonts(FontCollection fonts) {
        // Folds the bytes of the license value into t, shifting 4 bits per byte and clearing the
        // top nibble whenever it fills. It throws LicenseException unless t matches the expected
        // constant.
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
            // null clears the extra fonts. An already loaded presentation's renderer is updated at
            // once; otherwise initialize applies them at the next load.
            extraFonts = fonts != null? fonts.getFontMap() : null;
            if (slideRenderer != null) slideRenderer.setParameters(extraFonts);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sets the powerpoint presentation that will be rendered.
     * Call this prior to rendering.
     * @param file the powerpoint file
     * @throws IOException if there was a problem reading the data source.
     */
    public void setPresentation(File file) throws IOException {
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
        loadPresentation(new FileDataSource(file));
    }

    /**
     * Sets the powerpoint presentation that will be rendered.
     * Call this prior to rendering.
     * @param in the input stream which represents the powerpoint file
     * @throws IOException if there was a problem reading from the
     * input stream.
     */
    public void setPresentation(InputStream in) throws IOException {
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
        // The whole stream is read into a byte array before parsing begins.
        loadPresentation(new ByteArrayDataSource(StreamUtils.readAllBytes(in, false)));
    }

    private void loadPresentation(DataSource dataSource) throws IOException {
        try {
            // prepare runs before parsing, so subclass state is reset even if the read then fails.
            // In that case the earlier presentation stays loaded.
            prepare();
            PowerPointReader xfrmr = new PowerPointReader();
            initialize(xfrmr.read(dataSource));
            document = xfrmr.getSummaryInformation();
        } catch (com.quaridor.ext_transformer.ole.DocumentException e) {
            // Both parser exception types become IOException with the cause kept, as the public
            // setters declare.
            throw (IOException) new IOException(e.getMessage()).initCause(e);
        } catch (com.quaridor.ext_transformer.office.DocumentException e) {
            throw (IOException) new IOException(e.getMessage()).initCause(e);
        }
    }

    /**
     * An extension point for subclasses, called before a presentation
     * is loaded.
     */
    protected void prepare() {
    }

    /**
     * Each load builds a new slide renderer and reapplies any extra fonts set earlier.
     */
    void initialize(PresentationModel presentation) {
        this.presentation = presentation;
        slides = new ArrayList(presentation.getSections());
        slideRenderer = new OfficeShapeRenderer();
        slideRenderer.setParameters(extraFonts);
    }

    /**
     * Returns the total number of slides in the presentation.
     * @return the total number of slides
     */
    public int getSlideCount() {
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
            // Before a presentation is loaded, slides is null and this throws
            // NullPointerException.
            return slides.size();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the aspect ratio of the presentation.
     * @return the aspect ratio
     */
    public double getAspectRatio() {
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
            Dimension size = false ?
                 presentation.getDocumentRecord().getScaleCopy() :
                 presentation.getDocumentRecord().getSizeCopy();
            // Example: a page of 5760 x 4320 gives 1.333. A zero height yields infinity or NaN
            // rather than an exception.
            return (double) size.width / (double) size.height;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The date used in field replacement.
     * @param date the date to set the presentation to
     */
    public void setDate(Date date) {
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
            // Only the time is copied into the existing Date, so later changes to the caller's
            // Date have no effect. A null argument throws NullPointerException.
            this.date.setTime(date.getTime());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The date used in field replacement.
     * @return the date used in field replacement
     */
    public Date getDate() {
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
            return new Date(date.getTime());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The timezone used in field replacement.
     * @param tz the timezone to set the presentation to
     */
    public void setTimeZone(TimeZone tz) {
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
            // Stores a clone, so later changes to tz do not affect rendering. A null argument
            // throws NullPointerException.
            this.timeZone = (TimeZone) tz.clone();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The timezone used in field replacement.
     * @return the timezone used in field replacement
     */
    public TimeZone getTimeZone() {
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
            return (TimeZone) timeZone.clone();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns <code>true</code> if the 0-based <i>i</i>th slide
     * is marked as "hidden" in Powerpoint.
     *
     * @param i the slide index
     */
    public boolean isHidden(int i) {
        try {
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
            // An index out of range fails with the list's IndexOutOfBoundsException, not the
            // IllegalArgumentException from checkSlideIndex.
            return ((SlideContainer3) slides.get(i)).isHidden();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    protected void checkSlideIndex(int i) {
        // getSlideCount also runs the license check, so every rendered slide passes through it.
        if (i < 0 || i >= getSlideCount())
            throw new IllegalArgumentException("Slide index " + i + " is invalid");
    }

    /**
     * Renders the 0-based <i>i</i>th slide into the given target within the given bounds.
     */
    protected void renderSlide(GraphicsTarget g, int i, Rectangle2D bbox, boolean renderShapes) throws IOException {
        checkSlideIndex(i);
        // The index is offset by the document's first slide number; for example, first number 1
        // and index 2 give 3.
        int slideNum = i + presentation.getDocumentRecord().getFlagsValue();
        SlideContainer3 slideContainer = (SlideContainer3) slides.get(i);
        AbstractShapeFlags model;
        // true renders the slide atom, attaching the notes master first when the container has no
        // slide of its own.
        if (renderShapes) {
            if (!slideContainer.hasSlide())
                MasterTemplates.getNotesMaster().createNotes(slideContainer);
            model = slideContainer.getSlideAtom();
        }
        else model = slideContainer;
        // getDate and getTimeZone hand over copies, so the renderer cannot change this object's
        // settings.
        slideRenderer.render(g, bbox, model, slideNum, getDate(), getTimeZone());
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked, erased cast lets any throwable pass through unchanged without being
        // declared.
        throw (T) thrown;
    }
}
