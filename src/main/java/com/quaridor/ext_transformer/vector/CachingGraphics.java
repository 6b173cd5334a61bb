package com.quaridor.ext_transformer.vector;

import com.quaridor.ext_transformer.image.BufferedImageSource;
import com.quaridor.ext_transformer.image.ImageSource;
import com.quaridor.ext_transformer.image.ImageUtils;
import com.quaridor.ext_transformer.util.CollectionUtils;
import com.quaridor.ext_transformer.util.Pair;
import com.quaridor.ext_transformer.util.SoftCache;

import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

/**
 * Before forwarding, substitutes cached copies from the SoftCache for texture paints, large
 * recordings and image regions.
 */
public class CachingGraphics extends ForwardingVectorGraphics {
    private SoftCache cache;

    public CachingGraphics(GraphicsTarget target, SoftCache cache) {
        super(target);
        this.cache = cache;
    }

    public void drawShape(Shape s, Paint p1, Paint p2, Stroke st) {
        super.drawShape(s, resolvePaint(p1), resolvePaint(p2), st);
    }

    public void drawGlyphs(GlyphVector text, float x, float y,
                           Paint textPaint, Point2D bgOffset) {
        super.drawGlyphs(text, x, y, resolvePaint(textPaint), bgOffset);
    }

    private Paint resolvePaint(Paint paint) {
        if (paint == null) {
            return null;
        } else {
            if (paint instanceof TexturePaintSource) {
                TexturePaintSource pp = (TexturePaintSource)paint;
                // store runs in finally, so the key is stored even when getPaint throws; in that
                // case the stored value is null.
                paint = (Paint)cache.getOrReserve(pp);
                if (paint == null) {
                    try {
                        paint = pp.getPaint();
                    } finally {
                        cache.store(pp, paint);
                    }
                }
            }
            return paint;
        }
    }

    public void render(Renderer r, Rectangle2D viewport) {
        // Non-counted renderers and recordings with fewer than 20 ops are drawn directly. Larger
        // recordings are rasterized once per pair of renderer and device size.
        if (!(r instanceof CountedSink) || ((CountedSink)r).getCount() < 20) {
            // Small recordings are drawn directly.
            r.renderTo(this, viewport);
        } else {
            // Device-pixel size of the viewport. For example, 100x50 at a 2x transform gives
            // 200x100. getBounds rounds outward to whole pixels.
            Dimension viewportDim = getTransform2().createTransformedShape(viewport).getBounds().getSize();
            Pair cacheKey = new Pair(r, viewportDim);
            Renderer cached = (Renderer)cache.getOrReserve(cacheKey);
            if (cached == null) {
                try {
                    // A zero width or height makes BufferedImage throw; the finally block then
                    // stores null.
                    BufferedImage buf =
                        new BufferedImage(viewportDim.width, viewportDim.height,
                                          BufferedImage.TYPE_INT_ARGB);
                    GraphicsTarget g = GeometryUtils.createRenderer(buf, false);
                    r.renderTo(g, new Rectangle(viewportDim));
                    g.finish();
                    cached = new ImageRenderer(new BufferedImageSource(buf, false));
                } finally {
                    cache.store(cacheKey, cached);
                }
            }
            r = cached;
            r.renderTo(this, viewport);
        }
    }

    public void drawImage(ImageSource is, AffineTransform scale,
                          BufferedImageOp op) {
        Dimension imgDim = is.getSize();
        Rectangle region = new Rectangle(imgDim);
        Dimension requested = new Dimension(imgDim); // area we end up scaling to
        // Copied so the translate and scale below do not alter the caller's transform.
        scale = scale == null ? new AffineTransform() : new AffineTransform(scale);
        // images of at least 1000 pixels are cropped to the clip and reduced to the device size
        boolean useCache = imgDim.width * imgDim.height >= 1000;
        if (useCache) {
            // Clip image to viewport dimensions.
            Shape clip = getClip();
            if (clip != null) {
                // Find the area that's taken up by the image on the page
                Area p = new Area(scale.createTransformedShape(region));
                // Intersect that area with current viewport
                Area clipArea =
                    clip instanceof Area ? (Area)clip : new Area(clip);
                p.intersect(clipArea);
                // Find the bounds of that intersection. Note that these bounds are in the same
                // coordinate space as the image (0,0 is top-left of image).
                Shape clipped = GeometryUtils.invertTransform(scale).createTransformedShape(p);
                Rectangle imageClip = clipped.getBounds();
                region = imageClip.intersection(region);
            }
            if (region.isEmpty()) {
                // There's no work to do
                return;
            }

            // effScale - takes a region defined in image coordinates, and
            // finds the scaled region requiring the minimum number of
            // pixels to hold that region at the current transform scale
            {
                AffineTransform effScale =
                    GeometryUtils.concatTransforms(getFontRenderContext().getTransform(),
                                                   scale);
                // Three corners of the region: top-left, top-right and bottom-left. They are
                // mapped to the device below.
                double[] origin = new double[] { region.x,
                                                 region.y,
                                                 region.x + region.width,
                                                 region.y,
                                                 region.x,
                                                 region.y + region.height };
                effScale.transform(origin, 0, origin, 0, 3);
                double[] v0 = new double[] { origin[2] - origin[0],
                                             origin[3] - origin[1] };
                double[] v1 = new double[] { origin[4] - origin[0],
                                             origin[5] - origin[1] };
                // distance between those two corners (v0)
                double v0d = Math.sqrt(v0[0] * v0[0] + v0[1] * v0[1]);
                // distance between first point and third point (v1)
                double v1d = Math.sqrt(v1[0] * v1[0] + v1[1] * v1[1]);
                // cosine of the angle between the two vectors (which define a parallelogram)
                double cos = (v0[0] * v1[0] + v0[1] * v1[1]) / (v0d * v1d);
                // the base and height of the parallelogram give the required size
                requested.setSize(Math.min(region.width,
                                           (int)Math.round(v0d)),
                                  Math.min(region.height,
                                           (int)Math.round(v1d * Math.sqrt(1.0 - cos * cos))));
            }
            if (requested.width == 0 || requested.height == 0) {
                // Nothing to draw
                return;
            }
            // The cached image starts at the region's corner, so the draw transform is shifted to
            // match.
            if (region.x != 0 || region.y != 0) {
                scale.translate(region.x, region.y);
            }
        }

        // Look in cache for this image region in the requested scaled size.
        Key key = new Key(is, region, requested, null);
        BufferedImageSource bim = (BufferedImageSource)cache.getOrReserve(key);
        if (bim == null) {
            // It wasn't in the cache; cache it now.
            try {
                bim = new BufferedImageSource(is.getRegion(region, requested), ImageUtils.isOpaque(is));
            } finally {
                cache.store(key, bim);
            }
        }

        if (op != null) {
            BufferedImageSource img = bim;

            // Apply filter to the image region/scale
            key = new Key(is, region, requested, op);
            bim = (BufferedImageSource)cache.getOrReserve(key);
            if (bim == null) {
                // It wasn't in the cache; cache it now.
                try {
                    bim = new BufferedImageSource(ImageUtils.applyOp(img.getImage(),
                                                                       op),
                                                   ImageUtils.isOpaque(is));
                } finally {
                    cache.store(key, bim);
                }
            }
        }

        // 'bim' is sized properly now. Rescale as needed.
        Dimension bimSz = bim.getSize();
        // Scales the reduced image back to region size. For example, a 400-pixel region cached at
        // 200 pixels scales by 2.
        if (bimSz.width != region.width || bimSz.height != region.height) {
            scale.scale((float)region.width / bimSz.width,
                        (float)region.height / bimSz.height);
        }

        // Draw 'bim'
        super.drawImage(bim, scale, null);
    }

    /**
     * Cache key compared by value: Rectangle and Dimension compare by their fields, and op may be
     * null. hashCode uses the same fields, so it stays consistent with equals.
     */
    private static class Key {
        private final ImageSource source;
        private final Rectangle clip;
        private final Dimension size;
        private final BufferedImageOp op;

        public Key(ImageSource source, Rectangle clip, Dimension size, BufferedImageOp op) {
            this.source = source;
            this.clip = clip;
            this.size = size;
            this.op = op;
        }

        public int hashCode() {
            return source.hashCode() ^
                    clip.hashCode() ^
                    size.hashCode() ^
                    (op != null ? op.hashCode() : 0);
        }

        public boolean equals(Object o) {
            if (o == null) {
                return false;
            } else if (!(o instanceof Key)) {
                return false;
            }
            Key that = (Key)o;
            return this.source.equals(that.source) &&
                    this.clip.equals(that.clip) &&
                    this.size.equals(that.size) &&
                    CollectionUtils.equalsNullSafe(this.op, that.op);
        }
    }
}
