/*
 * Supplies a Graphics2D base in which every drawing, state and transform method throws
 * AbstractMethodError, so a concrete subclass overrides only the operations it supports and any
 * other call fails at once instead of silently drawing nothing. Methods that Graphics and
 * Graphics2D already implement in terms of these, such as drawRect through drawLine or drawChars
 * through drawString, are left alone, so they reach the subclass override or fail the same way.
 */
package com.quaridor.ext_transformer.vector;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * The class holds no state of its own, so any colour, font, clip or transform must be kept by a
 * subclass that overrides both the setter and the matching getter.
 */
public abstract class AbstractGraphics2D extends Graphics2D {
    /**
     * Returns the error instead of throwing it, so each stub reads throw notImplemented() and
     * non-void stubs compile without a return; AbstractMethodError is an Error, so callers that
     * catch only Exception will not swallow it.
     */
    private Error notImplemented() {
        return new AbstractMethodError("implement me");
    }

    /**
     * addRenderingHints and setRenderingHints take a raw Map; a subclass keeping hints must also
     * override getRenderingHint and getRenderingHints, or later lookups throw.
     */
    public void addRenderingHints(Map hints) {
        throw notImplemented();
    }

    public void clearRect(int x, int y, int width, int height) {
        throw notImplemented();
    }

    public void clipRect(int x, int y, int width, int height) {
        throw notImplemented();
    }

    public void clip(Shape s) {
        throw notImplemented();
    }

    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        throw notImplemented();
    }

    /**
     * Callers of Graphics pair create with dispose, so a subclass that overrides create but not
     * dispose makes each such caller fail when it releases the copy.
     */
    public Graphics create() {
        throw notImplemented();
    }

    public void dispose() {
        throw notImplemented();
    }

    /**
     * Graphics2D defaults such as draw3DRect and fill3DRect work through getPaint, setColor,
     * setPaint and fillRect, so overriding only draw and fill is not enough for them.
     */
    public void draw(Shape s) {
        throw notImplemented();
    }

    public void drawRenderableImage(RenderableImage img, AffineTransform transform) {
        throw notImplemented();
    }

    public void drawRenderedImage(RenderedImage img, AffineTransform transform) {
        throw notImplemented();
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        throw notImplemented();
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        throw notImplemented();
    }

    public void drawOval(int x, int y, int width, int height) {
        throw notImplemented();
    }

    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        throw notImplemented();
    }

    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        throw notImplemented();
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        throw notImplemented();
    }

    public void drawGlyphVector(GlyphVector g, float x, float y) {
        throw notImplemented();
    }

    /**
     * Each drawImage overload returns a boolean by contract, but the throw ends the call first;
     * the overloads do not forward to one another, so overriding one leaves the rest failing.
     */
    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        throw notImplemented();
    }

    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        throw notImplemented();
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
        throw notImplemented();
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        throw notImplemented();
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
        throw notImplemented();
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
        throw notImplemented();
    }

    public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
        throw notImplemented();
    }

    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
        throw notImplemented();
    }

    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
        throw notImplemented();
    }

    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        throw notImplemented();
    }

    /**
     * The String and iterator drawString forms, in int and float, are separate stubs;
     * Graphics.drawChars and drawBytes reach the String int form, so that one must be overridden
     * for them to work.
     */
    public void drawString(String str, float x, float y) {
        throw notImplemented();
    }

    public void drawString(String str, int x, int y) {
        throw notImplemented();
    }

    public void fill(Shape s) {
        throw notImplemented();
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        throw notImplemented();
    }

    public void fillOval(int x, int y, int width, int height) {
        throw notImplemented();
    }

    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        throw notImplemented();
    }

    public void fillRect(int x, int y, int width, int height) {
        throw notImplemented();
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        throw notImplemented();
    }

    public Color getBackground() {
        throw notImplemented();
    }

    public Shape getClip() {
        throw notImplemented();
    }

    /**
     * Graphics.getClipBounds(Rectangle) and hitClip both call this method, so they throw until a
     * subclass overrides it.
     */
    public Rectangle getClipBounds() {
        throw notImplemented();
    }

    public Color getColor() {
        throw notImplemented();
    }

    public Composite getComposite() {
        throw notImplemented();
    }

    public GraphicsConfiguration getDeviceConfiguration() {
        throw notImplemented();
    }

    public Font getFont() {
        throw notImplemented();
    }

    public FontMetrics getFontMetrics(Font f) {
        throw notImplemented();
    }

    public FontRenderContext getFontRenderContext() {
        throw notImplemented();
    }

    public Paint getPaint() {
        throw notImplemented();
    }

    public Object getRenderingHint(RenderingHints.Key hintKey) {
        throw notImplemented();
    }

    public RenderingHints getRenderingHints() {
        throw notImplemented();
    }

    public Stroke getStroke() {
        throw notImplemented();
    }

    /**
     * No matrix stands behind getTransform; rotate, scale, shear, translate and transform are each
     * separate stubs, so a subclass that tracks a transform must override all of them to keep it
     * consistent.
     */
    public AffineTransform getTransform() {
        throw notImplemented();
    }

    public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
        throw notImplemented();
    }

    public void rotate(double theta) {
        throw notImplemented();
    }

    public void rotate(double theta, double x, double y) {
        throw notImplemented();
    }

    public void scale(double sx, double sy) {
        throw notImplemented();
    }

    /**
     * clearRect fills with the background colour in the Graphics contract, so a subclass
     * overriding clearRect needs setBackground and getBackground as well.
     */
    public void setBackground(Color color) {
        throw notImplemented();
    }

    public void setClip(int x, int y, int width, int height) {
        throw notImplemented();
    }

    public void setClip(Shape s) {
        throw notImplemented();
    }

    public void setColor(Color color) {
        throw notImplemented();
    }

    public void setComposite(Composite comp) {
        throw notImplemented();
    }

    public void setFont(Font font) {
        throw notImplemented();
    }

    public void setPaint(Paint paint) {
        throw notImplemented();
    }

    public void setPaintMode() {
        throw notImplemented();
    }

    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
        throw notImplemented();
    }

    public void setRenderingHints(Map hints) {
        throw notImplemented();
    }

    public void setStroke(Stroke s) {
        throw notImplemented();
    }

    public void setTransform(AffineTransform at) {
        throw notImplemented();
    }

    /**
     * setXORMode and setPaintMode switch between the two paint modes, so a subclass supporting one
     * should override both.
     */
    public void setXORMode(Color c1) {
        throw notImplemented();
    }

    public void shear(double shx, double shy) {
        throw notImplemented();
    }

    public void transform(AffineTransform at) {
        throw notImplemented();
    }

    public void translate(double tx, double ty) {
        throw notImplemented();
    }

    /**
     * This Graphics int form and the Graphics2D double form above do not forward to each other
     * here.
     */
    public void translate(int x, int y) {
        throw notImplemented();
    }
}
