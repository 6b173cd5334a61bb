/*
 * Draws vector content onto a Java2D Graphics2D, serving as the GraphicsTarget that a Renderer
 * paints into through render. Hint, transform, composite and clip calls go straight to the current
 * Graphics2D, but setTransform and setClip combine with the existing state instead of replacing
 * it. save and restore keep a stack of Graphics2D copies, and finish may only run once every save
 * has been matched by a restore. When the painter owns a backing image and the composite is not an
 * AlphaComposite, drawImage blends pixels itself through the composite's context.
 */
package com.quaridor.ext_transformer.vector;

import com.quaridor.ext_transformer.image.ImageSource;
import com.quaridor.ext_transformer.image.ImageUtils;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.util.ArrayList;
import java.util.List;

public class Graphics2DPainter implements GraphicsTarget {
    private static final RenderingHints.Key[] EMPTY_KEYS = new RenderingHints.Key[0];

    /**
     * Graphics2D objects pushed by save; the top entry is the state restore returns to, and each
     * stays undisposed until it is popped.
     */
    private List stateStack = new ArrayList();
    protected Graphics2D graphics;
    /**
     * Backing image, set only by the protected constructor; drawImage casts it to BufferedImage
     * for its manual compositing path.
     */
    protected Image image;
    private int strokeWidth;

    public Graphics2DPainter(Graphics2D g) {
        this.graphics = g;
    }

    /**
     * Draws through a Graphics2D taken from temp and keeps temp so drawImage can composite into
     * its pixels directly.
     */
    protected Graphics2DPainter(Image temp) {
        this((Graphics2D) temp.getGraphics());
        this.image = temp;
    }

    public void render(Renderer renderer, Rectangle2D bounds) {
        renderer.renderTo(this, bounds);
    }

    /**
     * Unwraps a PaintSupplier, such as TexturePaintSource, into the Paint it builds; any other
     * value, null included, is returned unchanged.
     */
    protected Paint resolvePaint(Paint paint) {
        if (paint instanceof PaintSupplier) {
            return ((PaintSupplier) paint).getPaint();
        }
        return paint;
    }

    public RenderingHints.Key[] getRenderingHintKeys() {
        // The shared empty array only tells toArray the element type; a new array of that type is
        // returned when hints exist.
        return (RenderingHints.Key[]) graphics.getRenderingHints().keySet().toArray(EMPTY_KEYS);
    }

    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
        graphics.setRenderingHint(hintKey, hintValue);
    }

    public Object getRenderingHint(RenderingHints.Key hintKey) {
        return graphics.getRenderingHint(hintKey);
    }

    public AffineTransform getTransform2() {
        return graphics.getTransform();
    }

    public void setTransform(AffineTransform t) {
        // Concatenates t onto the current transform, so successive calls accumulate until restore
        // discards the copy.
        graphics.transform(t);
    }

    public Composite getComposite() {
        return graphics.getComposite();
    }

    public void setComposite(Composite composite) {
        graphics.setComposite(composite);
    }

    public Shape getClip() {
        return graphics.getClip();
    }

    public void setClip(Shape clip) {
        // Intersects with the existing clip; only restore widens the clip again.
        graphics.clip(clip);
    }

    public FontRenderContext getFontRenderContext() {
        return graphics.getFontRenderContext();
    }

    /**
     * Empty hints handed to the composite when drawImage creates its CompositeContext.
     */
    private static final RenderingHints DEFAULT_HINTS =
            new RenderingHints(null);

    public void drawImage(ImageSource imageSource, AffineTransform t, BufferedImageOp imageOp) {
        Composite currentComposite = getComposite();
        // The manual path runs only for custom composites on a painter with a backing image;
        // AlphaComposite and painters built on a plain Graphics2D use the direct draw below.
        if (currentComposite != null &&
                !(currentComposite instanceof AlphaComposite)
                && image != null) {
            AffineTransform textTransform =
                    getFontRenderContext().getTransform();
            BufferedImage target = (BufferedImage) image;
            Rectangle bounds = new Rectangle(target.getWidth(),
                    target.getHeight());
            Rectangle imageBounds =
                    new Rectangle(imageSource.getSize());

            // Maps the image rectangle through t and then the device transform to find which
            // target pixels the image can touch.
            Shape imageShape = GeometryUtils.concatTransforms(textTransform, t).createTransformedShape(imageBounds);
            // grow by one pixel, then keep the area inside the target image
            Rectangle transformedBounds = imageShape.getBounds();
            // Example: a 10 by 10 image scaled by 2 on a 100 by 100 target gives bounds 0,0,20,20,
            // grown to -1,-1,22,22 and clipped to 0,0,21,21.
            transformedBounds.grow(1, 1);
            Rectangle visibleBounds = transformedBounds.intersection(bounds);
            // Nothing is drawn when the image lies entirely outside the target.
            if (visibleBounds.isEmpty()) {
                return;
            }
            // The temporary ARGB image covers only the visible area; the translate and device
            // transform below line its origin up with visibleBounds.
            BufferedImage temp =
                    new BufferedImage(visibleBounds.width, visibleBounds.height,
                            BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = temp.createGraphics();
            g2.translate(-visibleBounds.x, -visibleBounds.y);
            g2.transform(textTransform);
            // The current clip is applied to the temporary drawing as well, so only clipped-in
            // image pixels are rendered there.
            Shape clip = getClip();
            if (clip != null) {
                g2.clip(clip);
            }
            // Src writes the image pixels as they are instead of blending them with the empty
            // temporary buffer.
            g2.setComposite(AlphaComposite.Src);
            BufferedImage tempBase = ImageUtils.applyOp(imageSource.getImage(), imageOp);
            g2.drawImage(tempBase, t, null);
            g2.dispose();
            // getSubimage shares its data with target, so composing into sub's raster writes
            // straight into the backing image.
            BufferedImage sub =
                    target.getSubimage(visibleBounds.x, visibleBounds.y,
                            visibleBounds.width, visibleBounds.height);
            CompositeContext ctx =
                    currentComposite.createContext(temp.getColorModel(),
                            sub.getColorModel(),
                            DEFAULT_HINTS);
            // Combines the rendered pixels as source with the existing target pixels as
            // destination, writing the result over the destination.
            ctx.compose(temp.getRaster(), sub.getRaster(), sub.getRaster());
            ctx.dispose();
        } else {
            graphics.drawImage(ImageUtils.applyOp(imageSource.getImage(), imageOp), t, null);
        }
    }

    public void drawShape(Shape shape, Paint fillPaint, Paint strokePaint, Stroke strokeStyle) {
        if (fillPaint != null) {
            graphics.setPaint(fillPaint);
            // Catching here lets the outline below still be drawn after a fill fails.
            try {
                graphics.fill(shape);
            } catch (ClassCastException e) {
                // fill failures are ignored
            }
        }
        if (strokePaint != null) {
            Stroke strokeToUse = strokeStyle;
            // Only a positive strokeWidth makes GeometryUtils.scaleStrokeToDevice rebuild the
            // stroke from this painter; at zero the given stroke is used as is.
            if (strokeWidth > 0) {
                strokeToUse = GeometryUtils.scaleStrokeToDevice(this, strokeToUse, strokeWidth);
            }
            graphics.setPaint(strokePaint);
            graphics.setStroke(strokeToUse);
            graphics.draw(shape);
        }
    }

    public void drawGlyphs(GlyphVector gv, float x, float y, Paint paint, Point2D x2devAdvance) {
        // Snaps the advance to whole device pixels: with scale 2, xs is 0.5 and an advance of 1.3
        // becomes round(2.6) times 0.5, which is 1.5 user units or 3 pixels.
        if (x2devAdvance != null) {
            AffineTransform textTransform = getFontRenderContext().getTransform();
            double xs = 1.0 / textTransform.getScaleX();
            double ys = 1.0 / textTransform.getScaleY();
            x += (float) (Math.round(x2devAdvance.getX() / xs) * xs);
            y += (float) (Math.round(x2devAdvance.getY() / ys) * ys);
        }

        graphics.setPaint(paint);
        graphics.drawGlyphVector(gv, x, y);
    }

    public void save() {
        // The current Graphics2D is pushed and drawing goes on in a copy, so changes made after
        // save touch only that copy.
        stateStack.add(graphics);
        graphics = (Graphics2D) graphics.create();
    }

    public void restore() {
        // Disposes the copy and returns to the pushed Graphics2D; without a matching save the list
        // removal throws IndexOutOfBoundsException.
        Graphics2D previous = (Graphics2D) stateStack.remove(stateStack.size() - 1);
        graphics.dispose();
        graphics = previous;
    }

    public void finish() {
        // Throws before disposing anything while saves are still open.
        if (stateStack.size() > 0) {
            throw new IllegalStateException("unbalanced save/restore");
        }
        // Disposes the bottom Graphics2D, including one passed to the public constructor, so the
        // painter cannot draw afterwards.
        graphics.dispose();
    }

}
