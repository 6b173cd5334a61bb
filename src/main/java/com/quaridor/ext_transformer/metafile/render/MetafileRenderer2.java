/*
 * Translates metafile drawing records into calls on a GraphicsTarget and keeps GDI-like
 * device-context state in a RenderState. Setters and object selection change that state and set
 * bits in dirtyFlags. Each drawing call first runs flushState, which rebuilds only the marked
 * parts (device transform and clip, stroke, paint, font, composite) and then clears the flags.
 * Objects that records create are stored by key in a GdiObjectTable, which also pushes and pops
 * whole states. Between beginPath and endPath, shape methods append to state.pendingPath instead
 * of drawing, and fillPath, strokePath or selectClipPath later use the finished currentPath.
 */
package com.quaridor.ext_transformer.metafile.render;

import com.quaridor.ext_transformer.image.BufferedImageSource;
import com.quaridor.ext_transformer.image.ImageUtils;
import com.quaridor.ext_transformer.io.CharsetCodePage;
import com.quaridor.ext_transformer.io.Decoder;
import com.quaridor.ext_transformer.io.StreamUtils;
import com.quaridor.ext_transformer.io.WrappedIOException;
import com.quaridor.ext_transformer.metafile.MetafileRenderer;
import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.util.Platform;
import com.quaridor.ext_transformer.vector.FloatDimension;
import com.quaridor.ext_transformer.vector.FontLoader;
import com.quaridor.ext_transformer.vector.GraphicsTarget;
import com.quaridor.ext_transformer.vector.GeometryUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

class MetafileRenderer2 implements MetafileRenderer {
    private GraphicsTarget device;
    /**
     * Reciprocal of the combined view and device scale in each axis, the logical size of one
     * device unit; flushState hands it to getStroke and getPaint.
     */
    private FloatDimension scale;
    private RenderState state;
    /**
     * Starts with every bit set so the first flushState applies all state.
     */
    private int dirtyFlags = ~0;
    /**
     * Maps the viewport onto bounds; set once in the constructor and reapplied on every clip
     * flush.
     */
    private AffineTransform viewTransform;
    private Paint fillPaint;
    private Map fontMap;
    private Stroke stroke;
    private Font font;
    private GdiObjectTable stateStack = new GdiObjectTable();

    public MetafileRenderer2(GraphicsTarget device, Rectangle2D bounds, Rectangle2D viewport, Map fontMap) {
        this.device = device;
        this.fontMap = fontMap;
        state = new RenderState(viewport);
        viewTransform = GeometryUtils.rectangleMappingTransform(viewport, bounds);
        AffineTransform devTransform = device.getTransform2();
        // Example: a view scale of 4 and a device scale of 0.5 give 1 / (4 * 0.5) = 0.5.
        scale = new FloatDimension(
                (float) (1 / (viewTransform.getScaleX() * devTransform.getScaleX())),
                (float) (1 / (viewTransform.getScaleY() * devTransform.getScaleY())));
        // This save is the device state that flushState's restore returns to, so it must happen
        // before any drawing.
        device.save();
    }

    public void drawTextScaled(Point center, int radius, float startAngle, float sweepAngle) {
        logUnimplemented("AngleArc");
    }

    public void setPixelAt(Point p, Color color, int ulColor) {
        logUnimplemented("ExtFloodFill");
    }

    public void beginPicture() {
        logUnimplemented("FlattenPath");
    }

    public void resetClip() {
        logUnimplemented("WidenPath");
    }

    public void resetAll() {
        logUnimplemented("SetMetaRgn");
    }

    public void setLayoutMode(int layout) {
        logUnimplemented("SetLayout");
    }

    public void offsetClip(Dimension dim) {
        logUnimplemented("OffsetClipRgn");
    }

    private void logUnimplemented(String name) {
        // Prints only when Platform.debug is set; otherwise the record is silently dropped.
        if (Platform.debug) System.err.println("implement " + name);
    }

    public void setClip(Rectangle rect) {
        // ignored
    }

    public void setIcmMode(int spacePixels) {
        // ignore
    }

    public void setOrigin(Point p) {
        // Writes viewportOrigin only; it neither recomputes the world transform nor marks anything
        // dirty.
        state.viewportOrigin.setLocation(p);
    }

    public void setMapMode(int penMode) {
        // The argument is not read; the world transform is recomputed from the current window and
        // viewport rectangles.
        logUnimplemented("SetMapMode");
        updateViewTransform();
    }

    public void setStretchMode(int mode) {
        state.stretchMode = mode;
    }

    public void setTextAlign(int mode) {
        // The value lands in state.bkMode, which drawGlyphs reads: bit 1 moves the current
        // position, bits 2 and 4 choose alignment, and bits 0x18 being clear shift the baseline
        // down.
        state.bkMode = mode;
    }

    public void setArcDirection(int mode) {
        // Stored in state.mapMode; chord and arc pass whether it equals 2 to createArc.
        state.mapMode = mode;
    }

    public void setBackMode(int value) {
        // Stored in rop2, which drawGlyphs compares with 2 to decide whether to paint a background
        // box behind text.
        state.rop2 = value;
        dirtyFlags |= GDIOBJ;
    }

    public void setFillMode(int style) {
        state.polyFillMode = style;
    }

    public void setROP2(int rop) {
        // Stored in state.textAlign; the ROP branch of flushState reads its low byte.
        state.textAlign = rop;
        dirtyFlags |= ROP;
    }

    // bits of dirtyFlags marking state that flushState has to re-apply
    private static final int GDIOBJ = 2;
    private static final int PEN = 4;
    private static final int CLIP = 8;
    private static final int FONT = 16;
    private static final int ROP = 32;

    public void saveState() {
        // Pushes the RenderState only; the device's own save stack is untouched.
        stateStack.pushState(state);
    }

    public void restoreDC(int mode) {
        state = stateStack.popState(mode);
        // The popped state may differ in every respect, so everything is marked dirty.
        dirtyFlags = ~0;
    }

    public void deleteObject(int index) {
        stateStack.deleteObject(index);
    }

    public void addEmptyObject(int index) {
        // Fills the slot with a plain object, which selectObject ignores.
        stateStack.addObject(index, new Object());
    }

    public void selectObject(int index) {
        // Only brushes, pens and fonts change state; any other value, including null, leaves it as
        // it was.
        Object val = stateStack.getObject(index);
        if (val instanceof GdiBrush) {
            state.brush = (GdiBrush) val;
            dirtyFlags |= GDIOBJ;
        } else if (val instanceof GdiPen) {
            state.pen = (GdiPen) val;
            dirtyFlags |= PEN;
        } else if (val instanceof LogFont) {
            state.font = (LogFont) val;
            dirtyFlags |= FONT;
        }
    }

    public void setPen(int key, int brushStyle, Color color, int style) {
        // Registers a GdiBrush under key; nothing is selected until selectObject.
        stateStack.addObject(key, new GdiBrush(brushStyle, color, style));
    }

    public void drawBitmap(int key, BufferedImage image) {
        stateStack.addObject(key, new GdiBrush(image));
    }

    public void drawMaskedBitmap(int key, BufferedImage image) {
        drawBitmap(key, image);
    }

    public void fillPixelColor(int key, int style, int width, Color color) {
        // Registers a GdiPen under key.
        stateStack.addObject(key, new GdiPen(style, width, color));
    }

    public void setFont(int key, LogFont font) {
        // addObject returns the slot index, which is selected at once so the new font takes
        // effect.
        int index = stateStack.addObject(key, font);
        selectObject(index);
    }

    public void drawIndexedBitmap(int key, BufferedImage image, int usage, int flags, int firstPoolEntry, Color bkgCol, int reserved2, int[] colorData) {
        // Registers a GdiPen built from usage, flags and bkgCol.
        stateStack.addObject(key, new GdiPen(usage, flags, bkgCol));
    }

    private void appendLines(GeneralPath path, int[] points, int offset) {
        // Consumes x,y pairs from offset to the end; an odd count left over throws
        // ArrayIndexOutOfBoundsException. Example: {1,2,3,4} from 0 gives lineTo(1,2) then
        // lineTo(3,4).
        while (offset < points.length) {
            path.lineTo(points[offset++], points[offset++]);
        }
    }

    private void appendCurves(GeneralPath path, int[] points, int offset) {
        // Consumes six values per curve, two control points and an end point, so the remaining
        // count must be a multiple of six.
        while (offset < points.length) {
            path.curveTo(points[offset++], points[offset++], points[offset++], points[offset++], points[offset++], points[offset++]);
        }
    }

    public void drawPolyLineTo(int[] points) {
        // Inside a path the lines only extend pendingPath and the current position stays put.
        if (state.pendingPath != null) {
            appendLines(state.pendingPath, points, 0);
        } else {
            GeneralPath path = newPath(points.length / 2);
            path.moveTo(state.currentPos.x, state.currentPos.y);
            appendLines(path, points, 0);
            fillOrStroke(path, false, true);
            // Outside a path the last point becomes the new current position.
            setLastPoint(points);
        }
    }

    public void drawPolyBezierTo(int[] points) {
        if (state.pendingPath != null) {
            appendCurves(state.pendingPath, points, 0);
        } else {
            GeneralPath path = newPath(points.length / 2);
            path.moveTo(state.currentPos.x, state.currentPos.y);
            appendCurves(path, points, 0);
            fillOrStroke(path, false, true);
            setLastPoint(points);
        }
    }

    private void setLastPoint(int[] points) {
        // Needs at least one point; an empty array throws.
        state.currentPos.x = points[points.length - 2];
        state.currentPos.y = points[points.length - 1];
    }

    public void chord(Rectangle bounds, Point start, Point end) {
        // Passes 0 as createArc's first argument.
        Arc2D arc = GeometryUtils.createArc(0, bounds, start, end, state.mapMode == 2);
        if (state.pendingPath != null) {
            state.pendingPath.append(arc, true);
        } else {
            GeneralPath path = newPath(10);
            path.moveTo(state.currentPos.x, state.currentPos.y);
            // Connected append, so a line joins the current position to the arc's start.
            path.append(arc, true);
            fillOrStroke(path, false, true);
            state.currentPos.setLocation(end);
        }
    }

    public void lineTo(Point p) {
        if (state.pendingPath != null) {
            state.pendingPath.lineTo(p.x, p.y);
        } else {
            fillOrStroke(new Line2D.Double(state.currentPos, p), false, true);
            state.currentPos.setLocation(p);
        }
    }

    public void moveTo(Point p) {
        // Inside a path only the path moves; currentPos keeps its old value.
        if (state.pendingPath != null) {
            state.pendingPath.moveTo(p.x, p.y);
        } else {
            state.currentPos.setLocation(p);
        }
    }

    public void abortPath() {
        // Discards the collected figure; a currentPath from an earlier endPath stays.
        state.pendingPath = null;
    }

    public void beginPath() {
        // Replaces any path still being collected.
        state.pendingPath = new GeneralPath();
    }

    /**
     * Ends collecting and keeps the path for fillPath, strokePath, strokeAndFillPath and
     * selectClipPath.
     */
    public void endPath() {
        state.currentPath = state.pendingPath;
        state.pendingPath = null;
    }

    public void closeFigure() {
        // Needs an open path from beginPath, otherwise a NullPointerException.
        state.pendingPath.closePath();
    }

    /**
     * Fill only. currentPath must have been set by endPath. The winding rule is the one in force
     * now, not when the path was built.
     */
    public void fillPath() {
        state.currentPath.setWindingRule(state.getFillRule());
        fillOrStroke(state.currentPath, true, false);
    }

    public void strokePath() {
        // No winding rule is set because stroking does not use it.
        fillOrStroke(state.currentPath, false, true);
    }

    public void strokeAndFillPath() {
        state.currentPath.setWindingRule(state.getFillRule());
        fillOrStroke(state.currentPath, true, true);
    }

    public void setBackgroundColor(Color color) {
        state.bkColor = color;
        // Marks paint dirty so the next flush rebuilds it.
        dirtyFlags |= GDIOBJ;
    }

    public void setTextColor(Color color) {
        state.textColor = color;
        dirtyFlags |= GDIOBJ;
    }

    public void setMiterLength(float opacity) {
        state.miterLimit = opacity;
    }

    public void offsetViewportOrigin(Dimension offset) {
        // Changes state.initialBounds, while the window variants below change state.bounds; either
        // way the world transform is recomputed.
        offsetRect(state.initialBounds, offset);
    }

    public void offsetWindowOrigin(Dimension offset) {
        offsetRect(state.bounds, offset);
    }

    public void scale(double sx, double sy) {
        // scale resizes initialBounds and translate resizes bounds, both through scaleRect.
        scaleRect(state.initialBounds, sx, sy);
    }

    public void translate(double sx, double sy) {
        scaleRect(state.bounds, sx, sy);
    }

    public void setViewportOrigin(Point p) {
        setRectOrigin(state.initialBounds, p);
    }

    public void setWindowOrigin(Point p) {
        setRectOrigin(state.bounds, p);
    }

    public void setViewportExtent(Dimension size) {
        setRectSize(state.initialBounds, size);
    }

    public void setWindowExtent(Dimension size) {
        setRectSize(state.bounds, size);
    }

    private void setRectOrigin(Rectangle2D rect, Point p) {
        // Keeps the size and moves the origin, then recomputes the world transform.
        rect.setRect(p.x, p.y, rect.getWidth(), rect.getHeight());
        updateViewTransform();
    }

    private void setRectSize(Rectangle2D rect, Dimension size) {
        rect.setRect(rect.getX(), rect.getY(), size.width, size.height);
        updateViewTransform();
    }

    public void offsetRect(Rectangle2D rect, Dimension offset) {
        // Example: (10,10,100,50) offset by (5,-3) becomes (15,7,100,50).
        rect.setRect(rect.getX() + offset.width, rect.getY() + offset.height, rect.getWidth(), rect.getHeight());
        updateViewTransform();
    }

    public void scaleRect(Rectangle2D rect, double sx, double sy) {
        // Keeps the origin and multiplies the size. Example: (0,0,100,50) with 2 and 0.5 becomes
        // (0,0,200,25).
        rect.setRect(rect.getX(), rect.getY(), rect.getWidth() * sx, rect.getHeight() * sy);
        updateViewTransform();
    }

    public void setTransformMode(AffineTransform xform, int mode) {
        // A copy, so applyTransform can compare it with the transform still in force.
        AffineTransform newTransform = new AffineTransform(state.worldTransform);

        switch (mode) {
        case 1:
            newTransform.setToIdentity();
            break;

        case 2:
            // Applies xform after the current transform.
            newTransform.preConcatenate(xform);
            break;

        case 3:
            // Applies xform before the current transform.
            newTransform.concatenate(xform);
            break;

        default:
            // Modes other than 1 to 3 leave the transform as it is.
            return;
        }
        applyTransform(newTransform);
    }

    private static Shape toRegionShape(Rectangle[] rects) {
        // A null array passes through as null, which applyClipShape treats specially.
        if (rects == null) return null;

        return GeometryUtils.combineShapes(Arrays.asList(rects), 1, false);
    }

    public void fillRectangles(int regionMode, Rectangle[] rects) {
        applyClipShape(toRegionShape(rects), regionMode);
    }

    public void excludeClipRect(Rectangle rect) {
        // Mode 4 subtracts the rectangle from the clip.
        applyClipShape(rect, 4);
    }

    public void intersectClipRect(Rectangle rect) {
        // Mode 1 intersects the clip with the rectangle.
        applyClipShape(rect, 1);
    }

    public void selectClipPath(int regionMode) { 
        applyClipShape(state.currentPath, regionMode);
    }

    private void applyClipShape(Shape clip, int regionMode) {
        // Modes are 1 intersect, 2 union, 3 exclusive or, 4 difference and 5 replace. A null
        // clipArea means no clipping; a null shape only has an effect in mode 5, where it clears
        // the clip.
        if (clip == null) {
            if (regionMode == 5) {
                // reset the clip
                state.clipArea = null;
            } else {
                logUnimplemented("clip null " + regionMode);
            }
            dirtyFlags |= CLIP;
            return;
        }

        // An Area argument is used without copying, so in mode 5, or mode 1 with no clip, it
        // becomes state.clipArea itself.
        Area clipArea = (clip instanceof Area) ? (Area) clip : new Area(clip);

        switch (regionMode) {
        case 1:
            if (state.clipArea != null)
                state.clipArea.intersect(clipArea);
            else
                state.clipArea = clipArea;
            break;

        case 2:
            // With no clip the union already covers everything, so nothing changes.
            if (state.clipArea != null)
                state.clipArea.add(clipArea);
            break;

        case 3:
            if (state.clipArea != null) {
                state.clipArea.exclusiveOr(clipArea);
            } else {
                logUnimplemented("clip RGN_XOR");
            }
            break;

        case 4:
            if (state.clipArea != null)
                state.clipArea.subtract(clipArea);
            else
                logUnimplemented("clip RGN_DIFF");
            break;

        case 5:
            state.clipArea = clipArea;
            break;
        }
        dirtyFlags |= CLIP;
    }

    public void concatenateTransform(AffineTransform xform) {
        // Replaces the world transform with xform rather than combining the two.
        applyTransform(xform);
    }

    private void updateViewTransform() {
        // Sets the world transform to the mapping from state.bounds onto state.initialBounds.
        applyTransform(GeometryUtils.rectangleMappingTransform(state.bounds, state.initialBounds));
    }

    private void applyTransform(AffineTransform newTransform) {
        // Clip and pending path are held in coordinates of the current world transform, so on a
        // change they are mapped out with the old transform and back with the inverse of the new
        // one, keeping their position on the device.
        if (!newTransform.equals(state.worldTransform)) {
            if (state.clipArea != null)
                state.clipArea = new Area(transformPath(state.clipArea, state.worldTransform, newTransform));
            if (state.pendingPath != null)
                state.pendingPath = transformPath(state.pendingPath, state.worldTransform, newTransform);
            state.worldTransform.setTransform(newTransform);
            // Marks the clip dirty so flushState reapplies the transforms.
            dirtyFlags |= CLIP;
        }
    }

    private GeneralPath transformPath(Shape path, AffineTransform oldTransform, AffineTransform newTransform) {
        // Copies into a new GeneralPath so the input shape is left unchanged.
        GeneralPath newPath = new GeneralPath(path);
        newPath.transform(oldTransform);
        newPath.transform(GeometryUtils.invertTransform(newTransform));
        return newPath;
    }

    public void restoreState() {
        // Pops the device state only; the RenderState is not restored.
        device.restore();
    }

    private void flushState() {
        if (dirtyFlags != 0) {
            if ((dirtyFlags & CLIP) != 0) {
                // Restore then save returns to the state saved in the constructor, dropping the
                // previous transforms and clip before they are set again.
                device.restore();
                device.save();
                device.setTransform(viewTransform);
                device.setTransform(state.worldTransform);
                // The clip is set after the transforms because it is held in logical coordinates.
                if (state.clipArea != null) device.setClip(state.clipArea);
            }

            if ((dirtyFlags & PEN) != 0) {
                stroke = state.getStroke(scale);
            }

            if ((dirtyFlags & GDIOBJ) != 0) {
                fillPaint = state.getPaint(scale);
            }

            if ((dirtyFlags & FONT) != 0) {
                // Example: italic with weight 700 gives ITALIC | BOLD; weight 400 or less stays
                // plain.
                int style = (state.font.italic ? Font.ITALIC : Font.PLAIN) | (state.font.weight > 400 ? Font.BOLD : Font.PLAIN);
                font = FontLoader.getFont(state.font.faceName, style, fontHeight(state.font), fontMap);
            }

            if ((dirtyFlags & ROP) != 0) {
                int rasterOp = RasterOpComposite.ropColor(state.textAlign & 0xff);
                // When ropColor returns 13369376, plain source-over compositing is used; any other
                // result gets a RasterOpComposite without a pattern.
                if (rasterOp == 13369376) {
                    device.setComposite(AlphaComposite.SrcOver);
                } else {
                    device.setComposite(new RasterOpComposite(rasterOp, null));
                }
            }
            dirtyFlags = 0;
        }
    }

    private static int fontHeight(LogFont font) {
        // Negative heights count by size, so -11 gives 11; 0 becomes 12.
        int h = Math.abs(font.height);
        // a height of 0 falls back to 12
        return (h == 0) ? 12 : h;
    }

    private void fillOrStroke(Shape path, boolean useFill, boolean useStroke) {
        // Flushes first so fillPaint and stroke reflect the latest state, even when the shape is
        // only collected.
        flushState();
        if (state.pendingPath != null) {
            // Inside a path the shape is appended unconnected and nothing is drawn.
            state.pendingPath.append(path, false);
        } else {
            // Fill uses the cached paint only when requested and the brush fills; stroke uses the
            // pen colour only when requested and the pen is visible; otherwise null is passed for
            // that part.
            device.drawShape(path,
                useFill && state.hasBrushFill() ? fillPaint : null,
                useStroke && state.hasVisiblePen() ? state.pen.color : null,
                stroke);
        }
    }

    private static final Decoder UTF16LE = new CharsetCodePage("UTF-16LE");

    private String decodeText(byte[] str, boolean isUnicode) {
        try {
            // Wide text is read as UTF-16LE, other text in the charset the state supplies; an
            // IOException is rethrown unchecked.
            return StreamUtils.decodeString(str, isUnicode, isUnicode ? UTF16LE : state.getCharset());
        } catch (IOException e) {
            throw new WrappedIOException(e);
        }
    }

    public void drawTextBytes(Point p, byte[] str) {
        // Draws non-wide text with scale 1 and no clip rectangle or positions.
        drawGlyphs(1, 1, 1, p, str, false, 0, null, null);
    }

    public void drawGlyphs(int bkMode, float xScale, float yScale, Point p, byte[] str, boolean isUnicode, int fwOpt, Rectangle r, int[] positions) {
        flushState();
        String text = decodeText(str, isUnicode);

        // transform
        AffineTransform transform = new AffineTransform();
        // Escapement is in tenths of a degree and negated, rotating about p. Example: 900 gives
        // -90 degrees.
        if (state.font.escapement != 0) transform.rotate(Math.toRadians(state.font.escapement * -0.1), p.x, p.y);
        if ((state.bkMode & 0x18) == 0) {
            // p is changed in place, so the caller's point moves down by the font height.
            p.y += fontHeight(state.font);
        }
        if (state.font.width != 0) {
            // Example: width 6 and height 20 give 6 / 12 = 0.5; p.x 100 becomes 200, which the 0.5
            // scale puts back at 100.
            double scale = state.font.width / (0.6 * fontHeight(state.font));
            p.x /= scale;   // preshift requested x
            transform.scale(scale, 1);
        }

        FontRenderContext fontRenderContext = device.getFontRenderContext();
        Assert.assertTrue(fontRenderContext != null);
        LineMetrics metrics = font.getLineMetrics(text, fontRenderContext);

        Rectangle2D bounds = font.getStringBounds(text, fontRenderContext);

        // align
        int x = p.x;
        // Example with text 80 wide at x 100: mode 2 starts at 20, mode 6 at 60, any other value
        // at 100.
        int alignMode = state.bkMode & 6;
        if (alignMode == 2) {
            x -= bounds.getWidth();
        } else if (alignMode == 6) {
            x -= bounds.getWidth() * 0.5;
        }

        if ((state.bkMode & 1) != 0) {
            // Moves the current position to p as adjusted above.
            moveTo(p);
        }

        // Saved and restored so the text transform does not outlast this call.
        device.save();
        device.setTransform(transform);
        if (state.rop2 == 2) {
            // The box's top is the baseline minus the ascent, filled with the background colour.
            device.drawShape(new Rectangle2D.Double(x, p.y - metrics.getAscent(), bounds.getWidth(), bounds.getHeight()), state.bkColor, null, null);
        }
        device.drawGlyphs(font.createGlyphVector(device.getFontRenderContext(), text), x, p.y, state.textColor, null);

        if (state.font.underline) {
            // underline thickness is measured at size 12 and scaled to the font height
            Font galleyFont = FontLoader.getFont(state.font.faceName, Font.PLAIN, 12.0F, fontMap);
            // Example: a thickness of 1 at size 12 becomes 2 for a height of 24.
            float thickness = galleyFont.getLineMetrics(text, fontRenderContext).getUnderlineThickness() * fontHeight(state.font) / 12.0F;

            // Places the line so its thickness ends at the bottom of the string box.
            double underlineY = p.y - metrics.getAscent() + bounds.getHeight() - thickness;
            device.drawShape(new Line2D.Double(x, underlineY, x + bounds.getWidth(), underlineY), null, state.textColor, new BasicStroke(thickness));
        }

        device.restore();
    }

    public void arc(int rasterOp, Rectangle bounds, Point src, Point dest) {
        // The first argument is passed to createArc and also decides filling: 0 only strokes, any
        // other value fills and strokes.
        fillOrStroke(GeometryUtils.createArc(rasterOp, bounds, src, dest, state.mapMode == 2), rasterOp != 0, true);
    }

    public void ellipse(Rectangle rect) {
        fillOrStroke(new Ellipse2D.Double(rect.x, rect.y, rect.width, rect.height), true, true);
    }

    public void rectangle(Rectangle rect) {
        fillOrStroke(rect, true, true);
    }

    public void roundRect(Rectangle rectangle, Dimension arcSize) {
        fillOrStroke(new RoundRectangle2D.Double(rectangle.x, rectangle.y, rectangle.width, rectangle.height, arcSize.width, arcSize.height), true, true);
    }

    public void drawColoredPoint(Point p, Color color) {
        // Fills a small rectangle at p in the given colour, ignoring the brush and pen.
        flushState();
        AffineTransform devTransform = device.getTransform2();
        device.drawShape(new Rectangle2D.Double(p.x, p.y, scale.getWidth() / devTransform.getScaleX(), scale.getHeight() / devTransform.getScaleY()), color, null, null);
    }

    public void drawPolygon(int[] points) {
        // Closes each polygon and fills and strokes it. drawPolyLine leaves it open and only
        // strokes.
        fillOrStroke(addPolyPoints(newPath(points.length / 2), points, true), true, true);
    }

    public void drawPolyLine(int[] points) {
        fillOrStroke(addPolyPoints(newPath(points.length / 2), points, false), false, true);
    }

    public void drawPolyBezier(int[] points) {
        // Needs a start point followed by groups of six values, so the length must be 2 plus a
        // multiple of six.
        GeneralPath path = newPath(points.length / 2);
        path.moveTo(points[0], points[1]);
        appendCurves(path, points, 2);
        fillOrStroke(path, false, true);
    }

    public void fillPolyPolygon(int[][] polygons) {
        // All polygons share one path, so the fill rule decides how overlaps combine.
        fillOrStroke(buildPolyPath(polygons, true), true, true);
    }

    public void drawPolyPolyLine(int[][] polygons) {
        fillOrStroke(buildPolyPath(polygons, false), false, true);
    }

    private GeneralPath buildPolyPath(int[][] polygons, boolean outlineOnly) {
        // The flag goes to addPolyPoints, where true closes each sub-path.
        GeneralPath path = newPath(10 * polygons.length);
        for (int i = 0; i < polygons.length; i++) {
            addPolyPoints(path, polygons[i], outlineOnly);
        }
        return path;
    }

    private GeneralPath newPath(int size) {
        // Uses the fill rule in force when the path is created.
        return new GeneralPath(state.getFillRule(), size);
    }

    private GeneralPath addPolyPoints(GeneralPath path, int[] points, boolean outlineOnly) {
        // Needs at least one x,y pair.
        path.moveTo(points[0], points[1]);
        appendLines(path, points, 2);
        if (outlineOnly) path.closePath();
        return path;
    }

    private static int counter = 0;
    private void drawImage(BufferedImage image, Rectangle oldRect, Rectangle newRect, int rasterOp) {
        // oldRect is the source region in image pixels and newRect the destination.
        flushState();

        // raster ops 0xCC and 0xAA need no special composite
        int mode = rasterOp >>> 16;
        boolean useRasterOp = (mode != 0xcc && mode != 0xaa);
        Composite restoreComposite = null;
        if (useRasterOp) {
            BufferedImage pattern = null;
            // Patterned ops read the selected brush, so state.brush must be set.
            if (RasterOpComposite.usesPattern(rasterOp)) {
                pattern = ImageUtils.convertType(state.brush.getPatternImage(state), (Boolean) null);
            }
            // The composite in force is kept and put back at the end.
            restoreComposite = device.getComposite();
            device.setComposite(new RasterOpComposite(rasterOp, pattern));
        }

        if (image != null) {
            // Clips the source to the image. Example: width 100, oldRect x 80 and width 50 give
            // min(100, 130) - 80 = 20.
            int imageWidth = Math.min(image.getWidth(), oldRect.x + oldRect.width) - oldRect.x;
            int imageHeight = Math.min(image.getHeight(), oldRect.y + oldRect.height) - oldRect.y;

            if (imageWidth > 0 && imageHeight > 0) {
                image = ImageUtils.convertType(image.getSubimage(oldRect.x, oldRect.y, imageWidth, imageHeight), (Boolean) null);
                // The mapping transform stretches the source rectangle onto the destination.
                device.drawImage(new BufferedImageSource(image, false), GeometryUtils.rectangleMappingTransform(oldRect, newRect), null);
            }
        } else if (useRasterOp) {
            // With no image, a raster-op fill covers newRect in green through the composite.
            device.drawShape(newRect, Color.green, null, null);
        }

        if (restoreComposite != null) device.setComposite(restoreComposite);
    }

    public void drawPatternBitmap(Rectangle oldRect, int rasterOp, Point newSize, AffineTransform xform, Color srcOnlyBgColor, BufferedImage image) {
        // The source starts at newSize with oldRect's width and height; oldRect is the
        // destination.
        drawImage(image, new Rectangle(newSize.x, newSize.y, oldRect.width, oldRect.height), oldRect, rasterOp);
    }

    public void drawRoundPatternBitmap(Rectangle oldRect, int rasterOp, Point newSize, AffineTransform xform, Color srcOnlyBgColor, BufferedImage image, Dimension arc) {
        // The source takes its size from arc; oldRect is the destination.
        drawImage(image, new Rectangle(newSize.x, newSize.y, arc.width, arc.height), oldRect, rasterOp);
    }

    public void fillRectWithMode(Rectangle newRect, int mode) {
        // With no image the source rectangle is never read; with op 0xCC or 0xAA nothing is drawn.
        drawImage(null, null, newRect, mode);
    }

    public void drawMaskedRoundPatternBitmap(Rectangle boundingBox, int key, Point size, AffineTransform destinationRegion, Color bkColor, BufferedImage bitmap, Dimension transformedSize) {
        // Only logs; nothing is drawn.
        logUnimplemented("TransparentBlt");
    }

    public void drawImageRegion(Point pos, Rectangle source, BufferedImage image, int rasterOp, Dimension imageSize) {
        // The destination starts at pos with imageSize's width and height.
        drawImage(image, source, new Rectangle(pos.x, pos.y, imageSize.width, imageSize.height), rasterOp);
    }
}
