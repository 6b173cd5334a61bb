/*
 * Replays metafile drawing records onto a GraphicsTarget. The current State holds the clip, the
 * world transform and an object table indexed by id; draw calls fetch the paths, pens, brushes,
 * fonts, regions and images they name from that table. save pushes a copy of the State and restore
 * brings one back. Each transform or clip change goes through applyState, which rewinds the canvas
 * to the save taken in the constructor and reapplies both, so endOfFile must come last to drop
 * that save. Clip combining is table driven: a combine mode and the kinds of old and new clip
 * select one shape operation.
 */
package com.quaridor.ext_transformer.metafile.render;

import com.quaridor.ext_transformer.image.ImageSource;
import com.quaridor.ext_transformer.metafile.RenderSink;
import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.util.WrappedException;
import com.quaridor.ext_transformer.vector.GeometryUtils;
import com.quaridor.ext_transformer.vector.GraphicsTarget;
import com.quaridor.ext_transformer.vector.MultiStopGradient2;
import com.quaridor.ext_transformer.vector.SegmentedShapePaint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

class MetafileRenderer implements RenderSink {

    //~ Instance fields --------------------------------------------------------

    private GraphicsTarget canvas;
    /**
     * Page rectangle in logical coordinates; it is the source rectangle of the base transform and
     * stands for the whole page when a clip operation subtracts from everything.
     */
    private Rectangle2D pageBounds;
    /**
     * Saved State copies; save requires its index to equal the current size, so entry i is the
     * i-th nested save.
     */
    private List stateStack = new ArrayList();
    /**
     * Current drawing state; a null clip means unclipped and the shared emptyShape instance means
     * nothing is visible, and classifyShape tells them apart by identity.
     */
    private State state = new State();

    /** The mapping from GDI 'world' coords to canvas coords */
    private AffineTransform baseTransform;

    //~ Constructors -----------------------------------------------------------

    public MetafileRenderer(GraphicsTarget canvas, Rectangle2D bounds, Rectangle2D pageBounds) {
        // The canvas save taken next must come before resetWorldTransform, because applyState
        // restores and then saves again and so needs a save to pop.
        this.canvas = canvas;
        this.pageBounds = pageBounds;

        // save initial state
        canvas.save();

        // compute base transform for mapping logical coordinates
        baseTransform = GeometryUtils.rectangleMappingTransform(pageBounds, bounds);

        // initialize drawing state
        resetWorldTransform();
    }

    //~ Methods ----------------------------------------------------------------

    private void applyState() {
        // Restoring to the constructor's save and saving again drops the clip and transform set by
        // the previous call, so settings never pile up and exactly one save stays outstanding. The
        // clip is set before the transform; state.clip was already mapped through the world
        // transform in applyClip.
        canvas.restore();
        canvas.save();
        if (state.clip != null) {
            canvas.setClip(state.clip);
        }
        canvas.setTransform(state.transform);
    }

    /**
     * Balances the one save that applyState keeps outstanding.
     */
    public void endOfFile() {
        // pop from initial draw state
        canvas.restore();
    }

    public void endContainer(int stackIndex) {
        System.err.println("implement EndContainer");
    }

    public void fillPath(Color color, int brushId, int pathId) {
        // The object at pathId must be a GeneralPath or the cast throws; a non-null color takes
        // precedence over the brush.
        canvas.drawShape((GeneralPath) state.objects.get(pathId), resolvePaint(color, brushId), null, null);
    }

    public void fillRects(Color color, int brushId, Rectangle2D[] rects) {
        // The paint is resolved once and shared by every rectangle.
        Paint brush = resolvePaint(color, brushId);
        for (int i = 0; i < rects.length; i++) {
            canvas.drawShape(rects[i], brush, null, null);
        }
    }

    public void beginContainerNoParams(int stackIndex) {
        System.err.println("implement BeginContainerNoParams");
    }

    public void setRenderingOrigin(int xOrigin, int yOrigin) {
        System.err.println("implement SetRenderingOrigin");
    }

    public void setPixelOffsetMode(int mode) {
        System.err.println("implement SetPixelOffsetMode");
    }

    public void setCompositingMode(int mode) {
        System.err.println("implement SetCompositingMode");
    }

    public void setCompositingQuality(int quality) {
        System.err.println("implement SetCompositingQuality");
    }

    public void setInterpolationMode(int mode) {
        System.err.println("implement SetInterpolationMode");
    }

    public void translateWorldTransform(boolean rightSide, float dx, float dy) {
        // Goes through multiplyWorldTransform, so rightSide sets the order exactly as it does for
        // an arbitrary matrix.
        multiplyWorldTransform(rightSide, AffineTransform.getTranslateInstance(dx, dy));
    }

    /**
     * With rightSide true the new matrix M is applied to coordinates before the current one (T·M),
     * otherwise after it (M·T). For T a scale by 2 and M a shift of 5 in x, the right side maps x
     * to 2(x+5) = 2x+10 and the left side maps it to 2x+5.
     */
    public void multiplyWorldTransform(boolean rightSide, AffineTransform transform) {
        if (rightSide) {
            state.transform.concatenate(transform);
        } else {
            state.transform.preConcatenate(transform);
        }
        applyState();
    }

    public void setClipPath(int op, int pathId) {
        // Path, rectangle and region clips all go through applyClip with the same combine mode.
        applyClip(op, (Shape) state.objects.get(pathId));
    }

    public void setClipRect(int op, Rectangle2D rect) {
        applyClip(op, (Shape) rect);
    }

    public void setClipRegion(int op, int rgnId) {
        // The region is turned into a shape first; a region with no shapes gives null, which
        // applyClip classifies as the unclipped whole area.
        applyClip(op, regionToShape((Region) state.objects.get(rgnId)));
    }

    public void setPageTransform(int unit, float scale) {
        System.err.println("implement SetPageTransform");
    }

    public void offsetClip(float dx, float dy) {
        System.err.println("implement OffsetClip");
    }

    public void setTextContrast(int contrast) {
        System.err.println("implement SetTextContrast");
    }

    public void drawImagePoints(int imageId, int imageAttributesId, int srcUnit, Rectangle2D srcRect, Point2D[] corners) {
        // The three points are where the source rectangle's top-left, top-right and bottom-left
        // corners land.
        Assert.assertEquals(3, corners.length);
        Object o = state.objects.get(imageId);
        if (o instanceof ImageSource) {
            // The matrix maps the unit square onto the parallelogram spanned from corners[0];
            // concatenating the mapping of srcRect onto the unit square makes srcRect land on that
            // parallelogram. For corners (10,10), (110,10) and (10,60) the matrix scales x by 100
            // and y by 50, then shifts by (10,10).
            AffineTransform imageTransform = new AffineTransform(
                corners[1].getX() - corners[0].getX(), corners[1].getY() - corners[0].getY(),
                corners[2].getX() - corners[0].getX(), corners[2].getY() - corners[0].getY(),
                corners[0].getX(), corners[0].getY());
            imageTransform.concatenate(GeometryUtils.rectangleMappingTransform(srcRect, new Rectangle(0, 0, 1, 1)));

            // Clipping to the transformed source rectangle limits drawing to the chosen part of
            // the image, and the surrounding save and restore keep that clip out of later drawing.
            // An object that is not an ImageSource draws nothing.
            canvas.save();
            canvas.setClip(imageTransform.createTransformedShape(srcRect));
            canvas.drawImage((ImageSource) o, imageTransform, null);
            canvas.restore();
        }
    }

    public void drawPath(int penId, int pathId) {
        // The pen's brush gives the stroke paint and the fill argument is null, so only the
        // outline is drawn.
        Pen pen = (Pen) state.objects.get(penId);
        canvas.drawShape(
            (GeneralPath) state.objects.get(pathId), null,
            createPaint(pen.brush), createStroke(pen));
    }

    public void getDC() {}

    public void resetClip() {
        System.err.println("implement ResetClip");
    }

    /**
     * Sets the world part to identity, leaving only the mapping from page bounds to canvas bounds.
     */
    public void resetWorldTransform() {
        // reset the transform to the base mapping
        state.transform.setTransform(baseTransform);
        applyState();
    }

    /**
     * Drops every entry above stackIndex but keeps the one at it, so the same level can be
     * restored again. With four saved entries, restore(1) removes indices 3 and 2 and leaves two.
     * The state is a clone, so later edits do not alter the saved copy; an index beyond the stack
     * makes get throw.
     */
    public void restore(int stackIndex) {
        int depth = stateStack.size() - 1;
        while (depth > stackIndex) {
            stateStack.remove(depth--);
        }
        state = (State) ((State) stateStack.get(stackIndex)).clone();
        applyState();
    }

    /**
     * Pads the table with nulls so any id can be set directly: with size 2 and id 5, nulls go in
     * at 2 through 5 and then slot 5 is overwritten. The table lives in State, so restore also
     * brings back earlier object definitions.
     */
    public void setObjectProperty(int id, Object object) {
        int index = state.objects.size();
        while (index <= id) {
            state.objects.add(index++, null);
        }
        state.objects.set(id, object);
    }

    public void rotateWorldTransform(boolean rightSide, float angle) {
        System.err.println("implement RotateWorldTransform");
    }

    public void beginContainer(int pageUnit, Rectangle2D destRect, Rectangle2D srcRect, int stackIndex) {
        System.err.println("implement BeginContainer");
    }

    public void header(boolean dual, int version, int dpiX, int dpiY) {
    }

    public void setTextRenderingHint(int hint) {
        System.err.println("implement SetTextRenderingHint");
    }

    public void drawRects(Rectangle2D[] rects) {
        System.err.println("implement DrawRects");
    }

    public void setAntialias(boolean on) {
        System.err.println("implement SetAntiAliasMode");
    }

    public void scaleWorldTransform(boolean rightSide, float sx, float sy) {
        multiplyWorldTransform(rightSide, AffineTransform.getScaleInstance(sx, sy));
    }

    public void save(int stackIndex) {
        // Saves must arrive with indices 0, 1, 2 in order; a skipped or repeated index fails the
        // assertion.
        Assert.assertEquals(stackIndex, stateStack.size());
        stateStack.add(state.clone());
    }

    public void setWorldTransform(AffineTransform xform) {
        // The new world transform sits on top of the base mapping, so xform is expressed in page
        // coordinates rather than canvas ones.
        state.transform.setTransform(baseTransform);
        state.transform.concatenate(xform);
        applyState();
    }

    public void clear(Color color) {
        System.err.println("implement Clear");
    }

    public void drawString(
        int stringPenId, Color color, int brushId, int varCount, Rectangle2D bounds, String s) {
        // The string starts at the top-left corner of the layout rectangle; the rectangle's width
        // and height play no part, and varCount is passed in the textAlign position.
        drawDriverString(stringPenId, color, brushId, varCount, s,
            new Point2D[] {new Point2D.Double(bounds.getX(), bounds.getY())}, new AffineTransform());
    }

    public void drawDriverString(int logFontId, Color color, int brushId, int textAlign, String str, Point2D[] points, AffineTransform dxform) {
        // The whole string becomes one glyph vector, placed at the first point only.
        GlyphVector gv =
            getFont(logFontId).createGlyphVector(canvas.getFontRenderContext(), str);
        canvas.drawGlyphs(gv, (float) points[0].getX(), (float) points[0].getY(),
            resolvePaint(color, brushId), null);
    }

    public void comment(byte[] data) {}

    private Stroke createStroke(Pen pen) {
        // The detailed stroke is built only when style, startCap and alignment share one value
        // other than 3 and there is no compound array; in every other case a plain solid stroke of
        // the pen width is used. The cap comes from style and the join from endCap, and the dash
        // pattern is scaled by the pen width.
        if (pen.style == pen.startCap &&
            pen.style == pen.alignment && pen.style != 3 &&
            pen.compoundArray == null) {
            return new BasicStroke(pen.width, toCapStyle(pen.style), toJoinStyle(pen.endCap),
                pen.miterLimit,
                GeometryUtils.offsetAndScale(pen.dashPattern, null, pen.width, (pen.style == 2)),
                pen.dashOffset);
        }
        return new BasicStroke(pen.width);
    }

    /**
     * 0 gives a butt cap, 1 a square cap, and any other value, including 2 or a negative one, a
     * round cap.
     */
    private int toCapStyle(int penEndCap) {
        switch (penEndCap) {
            case 0:
                return BasicStroke.CAP_BUTT;
            case 1:
                return BasicStroke.CAP_SQUARE;
            default:
                return BasicStroke.CAP_ROUND;
        }
    }

    /**
     * 1 gives a bevel join, 2 a round join, and any other value a miter join.
     */
    private int toJoinStyle(int penEndCap) {
        switch (penEndCap) {
            case 1:
                return BasicStroke.JOIN_BEVEL;
            case 2:
                return BasicStroke.JOIN_ROUND;
            default:
                return BasicStroke.JOIN_MITER;
        }
    }

    private java.awt.Font getFont(int fontId) {
        return createFont((com.quaridor.ext_transformer.metafile.RenderSink.Font) state.objects.get(fontId));
    }

    private java.awt.Font createFont(com.quaridor.ext_transformer.metafile.RenderSink.Font theFont) {
        // A plain one-point font is derived to the stored size, with orientation & 3 used as the
        // style; since Font.BOLD is 1 and Font.ITALIC is 2, a value of 3 gives bold italic.
        return new java.awt.Font(theFont.faceName, java.awt.Font.PLAIN, 1).deriveFont(theFont.orientation & 3, theFont.size);
    }

    private Paint resolvePaint(Color color, int brushId) {
        // An explicit color wins; the brush object is looked up by id only when the color is null.
        return (color != null) ? color : createPaint((Brush) state.objects.get(brushId));
    }

    private Paint createPaint(Brush brush) {
        if (brush instanceof SolidBrush) {
            return ((SolidBrush) brush).color;
        }
        if (brush instanceof LinearGradientBrush) {
            LinearGradientBrush linearBrush = (LinearGradientBrush) brush;
            float[] siteGaps;
            java.awt.Color[] siteColors;
            // Stops come from explicit offsets with their colors, else from positions whose colors
            // blend the start color into the end color by the factors, else from just the two end
            // colors. Positions 0, 0.3, 1 with factors 0, 0.5, 1 give the start color, the midway
            // color and the end color.
            if (linearBrush.offsets != null) {
                siteGaps = linearBrush.offsets;
                siteColors = linearBrush.colors;
            } else if (linearBrush.positions != null) {
                siteGaps = linearBrush.positions;
                siteColors = new Color[siteGaps.length];
                for (int i = 0; i < siteColors.length; i++) {
                    siteColors[i] = GeometryUtils.lerpColor(
                        linearBrush.startColor, linearBrush.endColor, linearBrush.factors[i]);
                }
            } else {
                siteGaps = new float[] {0.0f, 1.0f};
                siteColors = new Color[] {linearBrush.startColor, linearBrush.endColor};
            }

            AffineTransform gradTrans = (linearBrush.transform != null) ?
                linearBrush.transform : new AffineTransform();

            Point2D.Double startPt = new Point2D.Double();
            Point2D.Double endPt = new Point2D.Double();
            // The gradient line is found from the brush bounds at angle 0; the builder then
            // applies any brush transform and switches on gamma-corrected blending.
            GeometryUtils.projectOntoRotatedBounds(linearBrush.bounds, 0.0, startPt, endPt);
            MultiStopGradient2.Builder builder = new MultiStopGradient2.Builder(startPt, endPt, siteGaps, siteColors).transform(gradTrans).useGamma(true);
            return builder.build();
        }
        if (brush instanceof PathGradientBrush) {
            PathGradientBrush pathBrush = (PathGradientBrush) brush;
            Color centerColor = pathBrush.centerColor;
            // Only the first surround color is used.
            Color surroundColor = pathBrush.surroundColors[0];

            float[] offsets;
            Color[] colors;
            // Offsets are flipped end for end and the colors reversed with them: offsets 0, 0.25,
            // 1 become 1-1, 1-0.25 and 1-0, that is 0, 0.75, 1.
            if (pathBrush.offsets != null) {
                // reverse them
                int len;
                offsets = new float[len = pathBrush.offsets.length];
                colors = new Color[len];
                for (int i = 0; i < len; i++) {
                    offsets[i] = 1.0f - pathBrush.offsets[len - 1 - i];
                    colors[i] = pathBrush.colors[len - 1 - i];
                }
            } else if (pathBrush.positions != null) {
                offsets = pathBrush.positions;
                colors = new Color[offsets.length];
                for (int i = 0; i < colors.length; i++) {
                    colors[i] = GeometryUtils.lerpColor(
                        centerColor, surroundColor, pathBrush.factors[i]);
                }
            } else {
                offsets = new float[] {0.0f, 1.0f};
                colors = new Color[] {centerColor, surroundColor};
            }
            // The paint receives the brush's path and center point together with the stops.
            return new SegmentedShapePaint(pathBrush.path,
                pathBrush.centerPoint, offsets, colors);
        }
        System.err.println("implement " + brush.getClass());
        return GeometryUtils.randomColor();
    }

    // classes of a clip shape, used as table indexes
    private static final int RGN_EMPTY = 0;
    private static final int RGN_ALL = 1;
    private static final int RGN_RGN = 2;

    // ways to build the resulting clip
    private static final int CLIP_EMPTY = 0;
    private static final int CLIP_ALL = 1;
    private static final int CLIP_KEEP = 2;
    private static final int CLIP_REPLACE = 3;
    private static final int CLIP_PAGE_MINUS_OLD = 4;
    private static final int CLIP_PAGE_MINUS_NEW = 5;
    private static final int CLIP_UNION = 6;
    private static final int CLIP_INTERSECT = 7;
    private static final int CLIP_OLD_MINUS_NEW = 8;
    private static final int CLIP_NEW_MINUS_OLD = 9;
    private static final int CLIP_XOR = 10;

    // indexed by combine mode, class of the current clip, class of the new clip
    private static final int[][][] clipOpTable = {
        { // replace
            {CLIP_EMPTY, CLIP_ALL, CLIP_REPLACE},
            {CLIP_EMPTY, CLIP_ALL, CLIP_REPLACE},
            {CLIP_EMPTY, CLIP_ALL, CLIP_REPLACE},
        },
        { // intersect
            {CLIP_EMPTY, CLIP_EMPTY, CLIP_EMPTY},
            {CLIP_EMPTY, CLIP_ALL, CLIP_REPLACE},
            {CLIP_EMPTY, CLIP_KEEP, CLIP_INTERSECT},
        },
        { // union
            {CLIP_EMPTY, CLIP_ALL, CLIP_REPLACE},
            {CLIP_ALL, CLIP_ALL, CLIP_ALL},
            {CLIP_KEEP, CLIP_ALL, CLIP_UNION},
        },
        { // xor
            {CLIP_EMPTY, CLIP_ALL, CLIP_REPLACE},
            {CLIP_ALL, CLIP_EMPTY, CLIP_PAGE_MINUS_NEW},
            {CLIP_KEEP, CLIP_PAGE_MINUS_OLD, CLIP_XOR},
        },
        { // exclude
            {CLIP_EMPTY, CLIP_EMPTY, CLIP_EMPTY},
            {CLIP_ALL, CLIP_EMPTY, CLIP_PAGE_MINUS_NEW},
            {CLIP_KEEP, CLIP_EMPTY, CLIP_OLD_MINUS_NEW},
        },
        { // complement
            {CLIP_EMPTY, CLIP_ALL, CLIP_REPLACE},
            {CLIP_EMPTY, CLIP_EMPTY, CLIP_EMPTY},
            {CLIP_EMPTY, CLIP_PAGE_MINUS_OLD, CLIP_NEW_MINUS_OLD},
        }
    };

    /**
     * Returns an index into clipOpTable: a null clip counts as the whole area, the emptyShape
     * instance as empty, and anything else as a region, including an Area that encloses nothing.
     */
    private static int classifyShape(Shape clip) {
        return (clip == null) ? RGN_ALL : (clip == emptyShape) ? RGN_EMPTY : RGN_RGN;
    }

    private void applyClip(int clipMode, Shape newClip) {
        // The table's first index is the combine mode, 0 to 5 for replace, intersect, union, xor,
        // exclude and complement. Intersecting an unclipped state (null) with a real shape picks
        // CLIP_REPLACE, so the new shape becomes the clip; a union of a region with the empty
        // shape picks CLIP_KEEP.
        int aType = classifyShape(state.clip);
        int bType = classifyShape(newClip);
        if (bType == RGN_RGN) {
            // Only real shapes are mapped into canvas coordinates; the null and emptyShape
            // sentinels must stay the same objects to keep their meaning.
            newClip = state.transform.createTransformedShape(newClip);
        }
        state.clip = combineClip(state.clip, newClip, clipOpTable[clipMode][aType][bType]);
        applyState();
    }

    private Shape combineClip(
        Shape originalClip, Shape newClip, int clipOp) {
        // Cases that take the page or swap operands recurse into CLIP_OLD_MINUS_NEW, whose first
        // argument is the shape subtracted from. The table sends the area operations only real
        // shapes, with the page standing in where needed.
        switch (clipOp) {
            case CLIP_EMPTY:
                return emptyShape;
            case CLIP_ALL:
                return null;
            case CLIP_KEEP:
                return originalClip;
            case CLIP_REPLACE:
                return newClip;

            case CLIP_PAGE_MINUS_OLD:
                return combineClip(pageBounds, originalClip, CLIP_OLD_MINUS_NEW);
            case CLIP_PAGE_MINUS_NEW:
                return combineClip(pageBounds, newClip, CLIP_OLD_MINUS_NEW);

            case CLIP_NEW_MINUS_OLD:
                return combineClip(newClip, originalClip, CLIP_OLD_MINUS_NEW);
            default: // area operations on both shapes
                // Both operands are copied into new Area objects, so the result is a fresh Area
                // and the stored clip shapes stay unchanged.
                Area a = toArea(newClip);
                Area b = toArea(originalClip);
                switch (clipOp) {
                    case CLIP_OLD_MINUS_NEW:
                        b.subtract(a);
                        break;
                    case CLIP_INTERSECT:
                        b.intersect(a);
                        break;
                    case CLIP_UNION:
                        b.add(a);
                        break;
                    case CLIP_XOR:
                        b.exclusiveOr(a);
                        break;
                }
                return b;
        }
    }

    private static Area toArea(Shape shape) {
        return new Area(shape);
    }

    private static Shape regionToShape(Region region) {
        if (region.shapes.length == 0) {
            return null;
        }

        // region shapes are not converted yet
        System.err.println("implement region with > 0 shapes");
        for (int i = 0; i < region.shapes.length; i++) {
        }
        return null;
    }

    /**
     * Holds one drawing level. clone makes a new object list and a new transform, so changes to
     * the current level do not reach saved ones; the list entries and the clip shape are shared.
     */
    private static class State implements Cloneable {
        //~ Instance fields ----------------------------------------------------

        public Shape clip;
        public AffineTransform transform = new AffineTransform();
        public List objects = new ArrayList();

        //~ Methods ------------------------------------------------------------

        public Object clone() {
            try {
                State s = (State) super.clone();
                s.objects = new ArrayList(objects);
                s.transform = new AffineTransform(transform);
                return s;
            } catch (CloneNotSupportedException e) {
                throw new WrappedException(e);
            }
        }
    }
}
