/*
 * Paints into an image, handing standard paints and composites straight to the underlying
 * Graphics2D. When drawShape meets a custom fill or stroke paint, or a custom composite, it
 * evaluates the paint into a pixel texture over the shape's device bounds and draws under an
 * identity transform. drawComposited then paints directly or, for a custom composite, renders the
 * shape offscreen and runs the composite's CompositeContext against a copy of the destination
 * pixels. Glyphs pass through only after an assertion that their paint is standard.
 */
package com.quaridor.ext_transformer.vector;

import com.quaridor.ext_transformer.util.Assert;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Replaces more complex fill operations with rasterization.
 */
public class RasterGraphics extends Graphics2DPainter {
    /**
     * One empty hints object shared by every paint and composite context created here.
     */
    private static final RenderingHints hints = new RenderingHints(null);

    public RasterGraphics(Image image) {
        super(image);
    }

    public void drawGlyphs(GlyphVector glyphs, float x, float y, Paint paint, Point2D rotationPoint) {
        paint = resolvePaint(paint);
        // glyphs can't take custom paints
        Assert.assertFalse(GeometryUtils.isCustomPaint(paint));
        super.drawGlyphs(glyphs, x, y, paint, rotationPoint);
    }

    public void drawShape(Shape shape, Paint fillPaint, Paint strokePaint, Stroke stroke) {
        fillPaint = resolvePaint(fillPaint);
        strokePaint = resolvePaint(strokePaint);

        // only rasterize shapes with custom paints or composites
        if (GeometryUtils.isCustomPaint(fillPaint) ||
            GeometryUtils.isCustomPaint(strokePaint) ||
            GeometryUtils.isCustomComposite(getComposite())) {
            // Bounds are taken in user space so the paint context gets the shape's original bounds
            // together with the old transform.
            Rectangle2D sourceBounds = shape.getBounds2D();
            AffineTransform oldTransform = graphics.getTransform();
            // Shapes are transformed by hand and drawn under identity so the rasterized texture
            // lines up with device pixels; the old transform is put back at the end.
            graphics.setTransform(new AffineTransform());
            if (fillPaint != null) {
                Shape transformed = oldTransform.createTransformedShape(shape);
                drawComposited(transformed,
                               rasterizePaint(fillPaint, sourceBounds, transformed.getBounds(), oldTransform),
                               null,
                               null,
                               getComposite());
            }
            if (strokePaint != null) {
                // The stroke outline is built in user space and then transformed, so stroke width
                // scales with the transform; a non-null stroke paint needs a non-null stroke here.
                // Both passes hand drawComposited a fill only.
                Shape transformed = oldTransform.createTransformedShape(stroke.createStrokedShape(shape));
                drawComposited(transformed,
                               rasterizePaint(strokePaint, sourceBounds, transformed.getBounds(), oldTransform),
                               null,
                               null,
                               getComposite());
            }
            graphics.setTransform(oldTransform);
        } else {
            // No custom paint or composite: drawn directly under the current transform.
            paintShape(graphics, shape, fillPaint, strokePaint, stroke);
        }
    }

    /**
     * Emulate custom compositing. If the composite is not a built-in
     * composite instance, the new shape is painted offscreen and
     * combined with the relevant destination pixels through the
     * CompositeContext.
     */
    private void drawComposited(Shape shape,
                                Paint fillPaint,
                                Paint strokePaint,
                                Stroke stroke,
                                Composite composite) {
        if (GeometryUtils.isCustomComposite(composite)) {
            // Custom compositing requires the target image to be a BufferedImage; any other Image
            // type fails this cast.
            BufferedImage destImage = (BufferedImage)image;

            // Limit the operation to the drawn shape: compute an
            // offscreen image to match the shape.
            Rectangle imageBounds = new Rectangle(0, 0, destImage.getWidth(), destImage.getHeight());
            Rectangle bounds = shape.getBounds();
            if (strokePaint != null) {
                Shape strokeExtent = stroke.createStrokedShape(shape);
                bounds.add(strokeExtent.getBounds());
            }
            bounds.grow(5, 5); // safety factor
            // Clipped to the image so getSubimage below stays in range; a shape wholly outside the
            // image returns without drawing.
            bounds = bounds.intersection(imageBounds);
            if (bounds.isEmpty()) {
                return;
            }

            BufferedImage source = new BufferedImage(bounds.width, bounds.height,
                                                     BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = source.createGraphics();
            g.setPaint(new Color(0, 0, 0, 0));
            g.fill(bounds);
            // Moves drawing so the bounds' corner lands at the offscreen origin: a shape at
            // (40,30) with bounds starting at (35,25) is painted at (5,5).
            g.translate(-bounds.x, -bounds.y);
            paintShape(g, shape, fillPaint, strokePaint, stroke);
            g.dispose();

            // getSubimage shares its data with destImage. The compose goes into a copy, which is
            // then drawn back through the current clip.
            BufferedImage destSub = destImage.getSubimage(bounds.x, bounds.y, bounds.width, bounds.height);
            BufferedImage result = new BufferedImage(destSub.getColorModel(),
                                                     destSub.copyData(null),
                                                     destSub.isAlphaPremultiplied(),
                                                     null);
                
            CompositeContext ctx =
                composite.createContext(source.getColorModel(),
                                        destSub.getColorModel(),
                                        hints);

            // The destination raster is the input and the copy is the output of the compose.
            ctx.compose(source.getRaster(),
                        destSub.getRaster(),
                        result.getRaster());
            ctx.dispose();

            Graphics2D dg = destImage.createGraphics();
            // The main graphics clip is read while drawShape has it at identity, so it is in pixel
            // coordinates like dg; Src then replaces the destination pixels within that clip with
            // the composed ones.
            dg.setClip(graphics.getClip());
            dg.setComposite(AlphaComposite.Src);
            dg.drawImage(result, bounds.x, bounds.y, null);
            dg.dispose();
        } else {
            paintShape(graphics, shape, fillPaint, strokePaint, stroke);
        }
    }

    private static void paintShape(Graphics2D g,
                                   Shape shape,
                                   Paint fillPaint,
                                   Paint strokePaint,
                                   Stroke stroke) {
        if (fillPaint != null) {
            g.setPaint(fillPaint);
            g.fill(shape);
        }
        if (strokePaint != null) {
            g.setPaint(strokePaint);
            // a standard stroke is drawn directly, others are filled
            if (stroke instanceof BasicStroke) {
                g.setStroke(stroke);
                g.draw(shape);
            } else {
                g.fill(stroke.createStrokedShape(shape));
            }
        }
    }

    /**
     * Return a non-tiled representation of the specified paint. The bounds
     * and transform represent the "objective space", where the paint
     * will be applied in raster space.
     */
    private Paint rasterizePaint(Paint paint, Rectangle2D bounds,
                                 Rectangle rasterBounds,
                                 AffineTransform transform) {
        // do nothing with standard paint
        if (!GeometryUtils.isCustomPaint(paint) || rasterBounds.isEmpty()) {
            // Standard paints and empty device bounds come back unchanged, so no zero-size raster
            // is ever created.
            return paint;
        }

        // custom paint: evaluate the context in tiles covering the
        // entire raster bounds
        PaintContext context =
            paint.createContext(null,
                                rasterBounds,
                                bounds,
                                transform,
                                hints);
        WritableRaster paintRaster = null;
        // With 32-pixel tiles a 70x40 area is read at x offsets 0, 32, 64 and y offsets 0, 32, six
        // calls; the part of an edge tile beyond the bounds is dropped by setRect.
        int tileSize = 32;
        for (int miny = rasterBounds.y, maxy = rasterBounds.y + rasterBounds.height;
             miny < maxy;
             miny += tileSize) {
            for (int minx = rasterBounds.x, maxx = rasterBounds.x + rasterBounds.width;
                 minx < maxx;
                 minx += tileSize) {
                Raster tile = context.getRaster(minx, miny, tileSize, tileSize);
                if (paintRaster == null) {
                    // Created from the first tile so it matches the context's sample layout; its
                    // coordinates start at 0,0.
                    paintRaster = tile.createCompatibleWritableRaster(rasterBounds.width,
                                                                      rasterBounds.height);
                }
                // setRect shifts the tile by dx,dy from the tile's own coordinates, so subtracting
                // the tile's min puts its first pixel at (minx - rasterBounds.x, miny -
                // rasterBounds.y).
                paintRaster.setRect(-tile.getMinX() + (minx - rasterBounds.x),
                                    -tile.getMinY() + (miny - rasterBounds.y),
                                    tile);
            }
        }
        
        // package the image/raster as a TexturePaint
        BufferedImage paintImage = new BufferedImage(context.getColorModel(),
                                                     paintRaster,
                                                     false,
                                                     null);
        context.dispose();
        // The texture is anchored at the device bounds, so its top-left pixel sits on the bounds'
        // corner.
        return new TexturePaint(paintImage, rasterBounds);
    }
}
