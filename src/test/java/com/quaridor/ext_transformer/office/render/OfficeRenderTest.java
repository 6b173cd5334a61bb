/*
 * Checks preset shape outlines, a linear gradient fill and an alpha-blend lookup table. props
 * gives a PropertyAccessor that answers an id from the test's own values first, then from the
 * preset table for the shape type, then from PropertyDefaults. geometry builds the single outline
 * of a preset through ShapeGeometry with that accessor and scales it by 0.01, so the 21600-unit
 * preset space becomes 216 pixels. The shape tests then probe points just inside and outside the
 * scaled outlines.
 */
package com.quaridor.ext_transformer.office.render;

import static org.junit.Assert.*;

import com.quaridor.ext_transformer.office.DefaultTableRegistry;
import com.quaridor.ext_transformer.office.PropertyAccessor;
import com.quaridor.ext_transformer.office.PropertyDefaults;
import com.quaridor.ext_transformer.util.IntCache;
import com.quaridor.ext_transformer.vector.GeometryUtils;
import com.quaridor.ext_transformer.vector.GraphicsTarget;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class OfficeRenderTest {
    /** The properties of a preset shape of this type: the given values, then the preset table, then the defaults. */
    static PropertyAccessor props(int type, Map values) {
        // The table is fetched once and captured by the lambda, so each lookup only tests map
        // membership.
        Map table = DefaultTableRegistry.tableAt(type);
        return new PropertyAccessor(id -> {
            // Keys are boxed, so they match the Integer keys of the value map and the table.
            Integer key = IntCache.box(id);
            // containsKey, not a null check, decides each level: a key present in values wins even
            // if it maps to null.
            return values.containsKey(key) ? values.get(key) : table.containsKey(key) ? table.get(key) : PropertyDefaults.getDefault(id);
        }, null);
    }

    /** The preset outline of the type, scaled from 21600 units to 216 pixels. */
    static Shape geometry(int type, BitSet fill, BitSet stroke) {
        PropertyAccessor props = props(type, new HashMap());
        // getTextShapes is given the fill and stroke BitSets to mark; presetGeometryCoversItsShape
        // reads bit 0 of each after the rectangle.
        List shapes = ShapeGeometry.getTextShapes(props, ShapeGeometry.createAdjuster(props, 1), type, fill, stroke);
        assertEquals(1, shapes.size());
        // 21600 × 0.01 = 216, so the preset's full extent maps to 0..216 pixels.
        return AffineTransform.getScaleInstance(0.01, 0.01).createTransformedShape((Shape)shapes.get(0));
    }

    @Test
    public void presetGeometryCoversItsShape() {
        // The same two BitSets are passed to every shape, but they are checked only after the
        // rectangle.
        BitSet fill = new BitSet(), stroke = new BitSet();
        Shape rect = geometry(1, fill, stroke);
        assertTrue(fill.get(0) && stroke.get(0));
        // Type 1 fills the whole square: its bounds are exactly 0..216 on both axes.
        assertEquals(new Rectangle2D.Double(0, 0, 216, 216), rect.getBounds2D());

        Shape ellipse = geometry(3, fill, stroke);
        // The ellipse's centre is (108, 108) and its radius is 108. (3, 108) and (108, 213) lie
        // just inside its edge; (10, 10) is about 139 from the centre, so it is outside.
        assertTrue(ellipse.contains(108, 108) && ellipse.contains(3, 108) && ellipse.contains(108, 213));
        assertFalse(ellipse.contains(10, 10) || ellipse.contains(206, 206));

        Shape star = geometry(12, fill, stroke);
        // Type 12 reaches its top point near (108, 3) and a side point near (5, 84). (108, 200)
        // lies between the lower points and (20, 20) in a corner, so both are outside.
        assertTrue(star.contains(108, 100) && star.contains(108, 3) && star.contains(5, 84));
        assertFalse(star.contains(108, 200) || star.contains(20, 20));
        // The star must still span the full 216 pixels, to within one pixel.
        assertEquals(216, star.getBounds2D().getWidth(), 1);

        // Type 20 is an open path: no segment may close it, and it must have exactly two segments.
        Shape line = geometry(20, fill, stroke);
        PathIterator it = line.getPathIterator(null);
        int segments = 0;
        for (; !it.isDone(); it.next()) {
            assertNotEquals(PathIterator.SEG_CLOSE, it.currentSegment(new double[6]));
            segments++;
        }
        assertEquals(2, segments);
    }

    @Test
    public void roundRectangleCornersFollowTheAdjustValue() {
        BitSet fill = new BitSet(), stroke = new BitSet();
        // If the corners are quarter circles of radius r, (2, 2) outside means r > about 6.8, and
        // (12, 12) inside means r < about 41 pixels.
        Shape round = geometry(2, fill, stroke);
        assertTrue(round.contains(108, 1) && round.contains(1, 108));
        assertFalse(round.contains(2, 2) || round.contains(214, 214));
        assertTrue(round.contains(12, 12));
    }

    @Test
    public void linearGradientFillPaintsItsEndColours() {
        Map values = new HashMap();
        // 385 (the fill colour in RecordReadTest) is red and 387 is blue; these are the two
        // colours expected at the ends.
        values.put(384, 7);
        values.put(385, 0xFF0000);
        values.put(387, 0x0000FF);
        values.put(395, 0);
        Rectangle2D box = new Rectangle2D.Double(0, 0, 200, 50);
        Paint paint = FillFactory.createFillPaint(props(1, values), box, 1, null, null);
        BufferedImage image = new BufferedImage(200, 50, BufferedImage.TYPE_INT_RGB);
        // The renderer draws straight into the RGB image; its pixels are read only after finish.
        GraphicsTarget g = GeometryUtils.createRenderer(image, false);
        g.drawShape(box, paint, null, null);
        g.finish();
        // Angle 0 runs from the top edge to the bottom edge.
        Color top = new Color(image.getRGB(100, 1)), bottom = new Color(image.getRGB(100, 48));
        // Thresholds of 240 and 15 leave room for the gradient's steps near each edge.
        assertTrue(top.toString(), top.getRed() > 240 && top.getBlue() < 15);
        assertTrue(bottom.toString(), bottom.getBlue() > 240 && bottom.getRed() < 15);
    }

    @Test
    public void alphaBlendKeepsOpaquePixelsAndMakesEveryPixelOpaque() {
        // The table maps RGBA components. An opaque pixel keeps its colour, and a fully
        // transparent one becomes white at alpha 255.
        java.awt.image.LookupTable blend = RenderTables.alphaBlend(Color.WHITE);
        assertArrayEquals(new int[] {10, 20, 30, 255}, blend.lookupPixel(new int[] {10, 20, 30, 255}, new int[4]));
        // With a null destination, the LookupTable contract has the table allocate the result
        // array.
        assertArrayEquals(new int[] {255, 255, 255, 255}, blend.lookupPixel(new int[] {10, 20, 30, 0}, null));
    }
}
