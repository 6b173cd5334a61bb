/*
 * Holds the mutable drawing state used while rendering a metafile, such as colours, brush, pen,
 * font, transform, clip, paths and positions. It also converts that state into Java2D objects.
 * clone deep-copies the brush, pen, font, points, transform, bounds, clip and paths, so changing
 * the original later leaves the copy untouched. getPaint, getStroke and getFillRule translate
 * brush, pen and fill-mode codes into Paint, Stroke and winding rules, and getCharset maps the
 * font's charset number to a text decoder.
 */
package com.quaridor.ext_transformer.metafile.render;

import com.quaridor.ext_transformer.image.BufferedImageSource;
import com.quaridor.ext_transformer.io.CharsetCodePage;
import com.quaridor.ext_transformer.io.Decoder;
import com.quaridor.ext_transformer.io.DecoderInstance;
import com.quaridor.ext_transformer.io.EasternEuropeanCharset;
import com.quaridor.ext_transformer.io.MacCharset;
import com.quaridor.ext_transformer.io.SymbolCodePage;
import com.quaridor.ext_transformer.metafile.MetafileRenderer;
import com.quaridor.ext_transformer.util.WrappedException;
import com.quaridor.ext_transformer.vector.FloatDimension;
import com.quaridor.ext_transformer.vector.TiledImagePaint;
import com.quaridor.ext_transformer.vector.GeometryUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

class RenderState implements Cloneable {
    /**
     * Base dash sequences for cosmetic pen styles 1 to 4, scaled by the stroke width in getStroke.
     */
    private static final int[] DASH_PATTERN = {18, 6}, DOT_PATTERN = {3, 3}, DASH_DOT_PATTERN = {9, 6, 3, 6}, DASH_DOT_DOT_PATTERN = {9, 3, 3, 3, 3, 3};

    // Render state

    protected Rectangle2D bounds = new Rectangle2D.Double(), initialBounds = new Rectangle2D.Double();

    // Object state

    public int rop2 = 1;
    public Color bkColor = Color.white;
    public Color textColor = Color.black;
    public int bkMode = 0;
    public int polyFillMode = 1;
    /**
     * The defaults are stock objects 0, 7 and 14.
     */
    public GdiBrush brush = (GdiBrush) StockObjects.get(0);
    public GdiPen pen = (GdiPen)StockObjects.get(7);
    public MetafileRenderer.LogFont font = (MetafileRenderer.LogFont)StockObjects.get(14);

    // Path state

    public Point currentPos = new Point(0, 0);
    public int mapMode = 1;
    public Area clipArea;
    public AffineTransform worldTransform = new AffineTransform();
    public GeneralPath currentPath, pendingPath;
    public int textAlign = 13;
    public float miterLimit = 10;
    public int stretchMode = 3;
    public Point viewportOrigin = new Point(0, 0);

    /**
     * setRect copies the values, so later edits to the caller's rectangle do not reach this state.
     */
    public RenderState(final Rectangle2D initialBounds) {
        this.initialBounds.setRect(initialBounds);
        this.bounds.setRect(initialBounds);
    }

    @Override
    public Object clone() {
        try {
            final RenderState s = (RenderState)super.clone();
            s.brush = (GdiBrush) brush.clone();
            s.pen = (GdiPen) pen.clone();
            s.font = (MetafileRenderer.LogFont) font.clone();
            s.currentPos = (Point) currentPos.clone();
            s.viewportOrigin = (Point) viewportOrigin.clone();
            s.worldTransform = new AffineTransform(worldTransform);
            s.bounds = (Rectangle2D) bounds.clone();
            s.initialBounds = (Rectangle2D) initialBounds.clone();
            // A null clip or path stays null in the copy, as super.clone already copied the
            // reference.
            if (clipArea != null) {
                s.clipArea = (Area) clipArea.clone();
            }
            if (currentPath != null) {
                s.currentPath = (GeneralPath) currentPath.clone();
            }
            if (pendingPath != null) {
                s.pendingPath = (GeneralPath) pendingPath.clone();
            }
            return s;
        } catch (final CloneNotSupportedException e) {
            throw new WrappedException(e);
        }
    }

    public int getFillRule() {
        // Fill mode 2 selects non-zero winding; every other value, including the default 1,
        // selects even-odd.
        return polyFillMode == 2 ? GeneralPath.WIND_NON_ZERO : GeneralPath.WIND_EVEN_ODD;
    }

    public boolean hasBrushFill() {
        // Style 1 is the null brush, the same case for which getPaint returns null.
        return brush.style != 1;
    }

    public boolean hasVisiblePen() {
        // The low four bits hold the line style, and value 5 makes this false.
        return (pen.style & 0xf) != 5;
    }

    /**
     * Style 0 returns the solid colour and style 1 returns null; any other style returns a tiled
     * paint built from the brush's pattern image.
     */
    public Paint getPaint(final FloatDimension deviceSize) {
        switch (brush.style) {
        case 0:  // solid
            return brush.color;
        case 1:  // null brush
            return null;
        default:  // hatched or pattern brush
            final BufferedImage patternImage = brush.getPatternImage(this);
            return new TiledImagePaint(new BufferedImageSource(patternImage, false), null);
        }
    }

    public Stroke getStroke(final FloatDimension deviceSize) {
        // A pen counts as cosmetic when bits 16 to 19 are clear.
        final boolean cosmetic = (pen.style & 0xf0000) == 0;
        float w = pen.width;
        if (w == 0 || cosmetic) {
            // Widens the pen to at least the larger of deviceSize width / scaleX and height /
            // scaleY; for example, 0.5 / 0.25 gives 2.
            w = Math.max(w, (float) Math.max(deviceSize.getWidth() / worldTransform.getScaleX(), deviceSize.getHeight() / worldTransform.getScaleY()));
        }
        final int capStyle = getLineCap();
        float[] dash = null;
        // Only cosmetic pens get dashes, so geometric pens draw solid whatever their low bits.
        if (cosmetic) {
            int[] base = null;
            switch (pen.style & 0xf) {
            case 1:
                base = DASH_PATTERN;
                break;
            case 2:
                base = DOT_PATTERN;
                break;
            case 3:
                base = DASH_DOT_PATTERN;
                break;
            case 4:
                base = DASH_DOT_DOT_PATTERN;
                break;
            default:
                break;
            }
            if (base != null) {
                dash = GeometryUtils.intsToScaledFloats(base, w, capStyle == BasicStroke.CAP_ROUND);
            }
        }
        // The miter limit is clamped to 1, because BasicStroke rejects mitred joins with a lower
        // limit.
        return new BasicStroke(w, capStyle, getLineJoin(), Math.max(1, miterLimit), dash, 0);
    }

    private int getLineCap() {
        // Bits 8 to 11: 0 gives a round cap, 0x100 a square cap, any other value a butt cap.
        switch (pen.style & 0xf00) {
        case 0:
            return BasicStroke.CAP_ROUND;
        case 0x100:
            return BasicStroke.CAP_SQUARE;
        default:
            return BasicStroke.CAP_BUTT;
        }
    }

    private int getLineJoin() {
        // Bits 12 to 15: 0 gives a round join, 0x1000 a bevel join, any other value a miter join.
        switch (pen.style & 0xf000) {
        case 0:
            return BasicStroke.JOIN_ROUND;
        case 0x1000:
            return BasicStroke.JOIN_BEVEL;
        default:
            return BasicStroke.JOIN_MITER;
        }
    }


    // decoders for the GDI font charsets
    private static final Decoder CP1251, CP1253, CP1254, CP1255, CP1256, CP1257, CP1258, EUC_CN, BIG5, SHIFT_JIS, MS949, CP874, JOHAB;

    static {
        // Built once and shared by every RenderState.
        CP1251 = new CharsetCodePage("windows-1251");
        CP1253 = new CharsetCodePage("windows-1253");
        CP1254 = new CharsetCodePage("windows-1254");
        CP1255 = new CharsetCodePage("windows-1255");
        CP1256 = new CharsetCodePage("windows-1256");
        CP1257 = new CharsetCodePage("windows-1257");
        CP1258 = new CharsetCodePage("windows-1258");
        EUC_CN = new CharsetCodePage("EUC_CN");
        BIG5 = new CharsetCodePage("Big5");
        SHIFT_JIS = new CharsetCodePage("SJIS");
        MS949 = new CharsetCodePage("MS949");
        CP874 = new CharsetCodePage("MS874");
        JOHAB = new CharsetCodePage("windows-1361");
    };

    /**
     * Charsets 2, 77 and 238 use getInstance decoders; the other listed numbers use the shared
     * code-page decoders.
     */
    public Decoder getCharset() {
        switch (font.charSet) {
        case 2:   return SymbolCodePage.getInstance();
        case 77:  return MacCharset.getInstance();
        // single-byte
        case 161: return CP1253;
        case 162: return CP1254;
        case 163: return CP1258;
        case 177: return CP1255;
        case 178: return CP1256;
        case 186: return CP1257;
        case 204: return CP1251;
        case 222: return CP874;
        case 238: return EasternEuropeanCharset.getInstance();
        // multi-byte
        case 128: return SHIFT_JIS;
        case 129: return MS949;
        case 130: return JOHAB;
        case 134: return EUC_CN;
        case 136: return BIG5;
        }
        // Any charset number without a case falls back to the default decoder.
        return DecoderInstance.getInstance();
    }
}
