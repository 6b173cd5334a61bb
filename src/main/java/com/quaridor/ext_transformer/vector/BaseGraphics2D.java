/*
 * Holds the Graphics2D drawing state in one private State object and implements the integer
 * drawing helpers by building a Shape and passing it to draw or fill, which subclasses provide.
 * create() clones both this object and its State, so the derived Graphics gets its own transform
 * object while clip, stroke, paint, font and composite references are shared. Transform calls
 * concatenate onto the stored transform, setClip replaces the clip, and clip() intersects with it.
 * The state setters only store references and do no drawing themselves.
 */
package com.quaridor.ext_transformer.vector;

import com.quaridor.ext_transformer.util.WrappedException;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Map;
import java.util.Set;

/**
 * A base Graphics2D which keeps its own transform, clip, composite,
 * stroke, paint and font state, and implements the simple drawing
 * methods in terms of draw and fill.
 */
public abstract class BaseGraphics2D extends AbstractGraphics2D implements Cloneable {
    /**
     * Per-graphics drawing state; clone() copies the transform because transform() and
     * setTransform() mutate it in place, while the other fields are only ever replaced here, so
     * sharing them after a clone doesn't leak changes.
     */
    private static class State implements Cloneable {
        public AffineTransform transform = new AffineTransform();
        public Shape clip;
        /**
         * Composite starts as SrcOver; stroke, paint, font and clip start null until set.
         */
        public Composite composite = AlphaComposite.SrcOver;
        public Stroke stroke;
        public Paint paint;
        public Font font;

        public Object clone() {
            try {
                State newState = (State)super.clone();
                newState.transform = new AffineTransform(transform);
                return newState;
            } catch (CloneNotSupportedException ex) {
                throw new WrappedException(ex);
            }
        }
    }

    private State state = new State();

    // Graphics2D implementation

    public Graphics create() {
        try {
            // super.clone() is shallow, so without replacing state the new Graphics would share
            // and mutate this object's State.
            BaseGraphics2D g = (BaseGraphics2D)super.clone();
            g.state = (State)state.clone();
            return g;
        } catch (CloneNotSupportedException ex) {
            // Not expected since this class implements Cloneable; rethrown unchecked because
            // create() declares no checked exception.
            throw new WrappedException(ex);
        }
    }

    /**
     * Reports the local default screen configuration whatever this graphics draws to; in a
     * headless environment getDefaultScreenDevice throws HeadlessException.
     */
    public GraphicsConfiguration getDeviceConfiguration() {
        return GraphicsEnvironment.
            getLocalGraphicsEnvironment().
            getDefaultScreenDevice().
            getDefaultConfiguration();
    }

    public Shape getClip() {
        return state.clip;
    }

    public Paint getPaint() {
        return state.paint;
    }

    public AffineTransform getTransform() {
        // Returns a copy so callers can't alter the live transform.
        return new AffineTransform(state.transform);
    }

    public Composite getComposite() {
        return state.composite;
    }

    public Stroke getStroke() {
        return state.stroke;
    }

    public Font getFont() {
        return state.font;
    }

    public void setPaint(Paint paint) {
        state.paint = paint;
    }

    public void setStroke(Stroke stroke) {
        state.stroke = stroke;
    }

    public void setFont(Font font) {
        state.font = font;
    }

    public void setComposite(Composite composite) {
        state.composite = composite;
    }

    public void setClip(Shape shape) {
        state.clip = shape;
    }

    public void dispose() {
    }

    public void setTransform(AffineTransform newState) {
        // Copies the values into the existing transform object rather than keeping the caller's
        // reference, so later changes to the argument don't affect this graphics.
        state.transform.setTransform(newState);
    }

    public void translate(double tx, double ty) {
        transform(AffineTransform.getTranslateInstance(tx, ty));
    }

    public void drawString(String string, int x, int y) {
        drawString(string, (float)x, (float)y);
    }

    public void transform(AffineTransform additionalTransform) {
        // Concatenation applies the new transform to coordinates first: after translate(10, 0), a
        // further concatenated scale by 2 maps x=1 to 2, then to 12.
        state.transform.concatenate(additionalTransform);
    }

    public void setRenderingHints(Map map) {
        // The raw map's keys are cast to RenderingHints.Key without checking, so a key of another
        // type fails with ClassCastException inside the loop; each entry goes through
        // setRenderingHint one at a time.
        for (RenderingHints.Key key : (Set<RenderingHints.Key>) map.keySet()) {
            setRenderingHint(key, map.get(key));
        }
    }

    public void clip(Shape c) {
        // With no clip yet the shape is stored as given; otherwise the intersection is kept as an
        // Area, e.g. a clip of 0..100 square cut by a 50..150 square leaves 50..100.
        if (state.clip == null) {
            state.clip = c;
        } else {
            Area newClip = new Area(state.clip);
            newClip.intersect(new Area(c));
            state.clip = newClip;
        }
    }

    // drawing util

    public void drawArc(int x, int y, int width, int height,
                        int startAngle, int arcAngle) {
        // OPEN draws only the curve; fillArc uses PIE so its fill includes the wedge to the
        // centre.
        Arc2D arc = new Arc2D.Double(x, y, width, height, startAngle, arcAngle,
                                     Arc2D.OPEN);
        draw(arc);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        Line2D line = new Line2D.Double(x1, y1, x2, y2);
        draw(line);
    }

    public void drawOval(int x, int y, int width, int height) {
        Ellipse2D oval = new Ellipse2D.Double(x, y, width, height);
        draw(oval);
    }

    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        Polygon polygon = new Polygon(xPoints, yPoints, nPoints);
        draw(polygon);
    }

    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        // Even-odd path with capacity nPoints; unlike drawPolygon the path is left open. At least
        // one point is required because the first point is read before the loop.
        GeneralPath gp = new GeneralPath(GeneralPath.WIND_EVEN_ODD, nPoints);
        gp.moveTo(xPoints[0], yPoints[0]);
        for (int i = 1; i < nPoints; ++i) {
            gp.lineTo(xPoints[i], yPoints[i]);
        }
        draw(gp);
    }

    public void drawRoundRect(int x, int y, int width, int height,
                              int arcWidth, int arcHeight) {
        RoundRectangle2D rr = new RoundRectangle2D.Double(x, y, width, height,
                                                          arcWidth, arcHeight);
        draw(rr);
    }

    public void fillArc(int x, int y, int width, int height,
                        int startAngle, int arcAngle) {
        Arc2D arc = new Arc2D.Double(x, y, width, height, startAngle, arcAngle,
                                     Arc2D.PIE);
        fill(arc);
    }

    public void fillOval(int x, int y, int width, int height) {
        Ellipse2D oval = new Ellipse2D.Double(x, y, width, height);
        fill(oval);
    }

    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        Polygon polygon = new Polygon(xPoints, yPoints, nPoints);
        fill(polygon);
    }

    public void fillRect(int x, int y, int width, int height) {
        Rectangle rectangle = new Rectangle(x, y, width, height);
        fill(rectangle);
    }

    public void fillRoundRect(int x, int y, int width, int height,
                              int arcWidth, int arcHeight) {
        RoundRectangle2D rr = new RoundRectangle2D.Double(x, y, width, height,
                                                          arcWidth, arcHeight);
        fill(rr);
    }
}
