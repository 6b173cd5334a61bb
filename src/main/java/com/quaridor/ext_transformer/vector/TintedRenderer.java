/*
 * Draws a renderer's output over a solid tint by rasterizing it into an ARGB image sized to the
 * target's device scale, then drawing that image into the viewport.
 */
package com.quaridor.ext_transformer.vector;

import com.quaridor.ext_transformer.image.BufferedImageSource;
import com.quaridor.ext_transformer.image.ImageSource;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class TintedRenderer implements Renderer {
    private Renderer source;
    private Color color;

    public TintedRenderer(Renderer source, Color color) {
        this.source = source;
        this.color = color;
    }

    public void renderTo(GraphicsTarget g, Rectangle2D viewport) {
        AffineTransform at = g.getFontRenderContext().getTransform();
        // Only the scale components of the target transform are used, and the products truncate,
        // e.g. a 100 by 50 viewport at scale 1.5 gives 150 by 75 pixels; a zero width or height
        // skips drawing.
        Dimension size = new Dimension((int)(at.getScaleX() * viewport.getWidth()),
                                       (int)(at.getScaleY() * viewport.getHeight()));
        Rectangle r = new Rectangle(size);
        if (!r.isEmpty()) {
            ImageSource is = renderToImage(source, color, size);
            g.drawImage(is, GeometryUtils.rectangleMappingTransform(r, viewport), null);
        }
    }

    public static ImageSource renderToImage(Renderer inner, Color tint, Dimension size) {
        BufferedImage buf = new BufferedImage((int)size.getWidth(),
                                              (int)size.getHeight(),
                                              BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = buf.createGraphics();
        Rectangle r = new Rectangle(size);
        // Src replaces every pixel, alpha included, so the whole buffer starts as the tint before
        // the inner renderer draws over it.
        g.setComposite(AlphaComposite.Src);
        g.setPaint(tint);
        g.fill(r);
        g.dispose();
        GraphicsTarget g2 = GeometryUtils.createRenderer(buf, false);
        inner.renderTo(g2, r);
        g2.finish();
        return new BufferedImageSource(buf, false);
    }
}
