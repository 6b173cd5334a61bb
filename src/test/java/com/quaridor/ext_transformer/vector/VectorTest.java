/*
 * Exercises the vector renderer that GeometryUtils.createRenderer puts over a 256 × 100 ARGB
 * image: shapes go in through drawShape, and finish comes before the pixels are read. The tests
 * cover a solid fill; draws recorded with OpRecorder and replayed through CachingGraphics matching
 * direct drawing; the recorder keeping its composite; multi-stop and radial gradients; and
 * resizing a combined stroke. assertColor compares the red, green and blue channels within a
 * tolerance and ignores alpha.
 */
package com.quaridor.ext_transformer.vector;

import static org.junit.Assert.*;

import com.quaridor.ext_transformer.util.SoftCache;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import org.junit.Test;

public class VectorTest {
    static BufferedImage image() {
        // A new ARGB image is all zero, transparent black, so untouched pixels read 0.
        BufferedImage image = new BufferedImage(256, 100, BufferedImage.TYPE_INT_ARGB);
        return image;
    }

    static BufferedImage fill(Paint paint) {
        BufferedImage image = image();
        GraphicsTarget g = GeometryUtils.createRenderer(image, false);
        g.drawShape(new Rectangle(0, 0, 256, 100), paint, null, null);
        g.finish();
        return image;
    }

    static void assertColor(BufferedImage image, int x, int y, int rgb, int tolerance) {
        int c = image.getRGB(x, y);
        // Shifts 0, 8 and 16 select blue, green and red; alpha at shift 24 is never compared.
        for (int shift = 0; shift <= 16; shift += 8) {
            int d = Math.abs(((c >> shift) & 0xff) - ((rgb >> shift) & 0xff));
            assertTrue(String.format("(%d,%d) is %06x, expected %06x", x, y, c & 0xffffff, rgb), d <= tolerance);
        }
    }

    @Test
    public void rendererFillsShapeWhereItLies() {
        BufferedImage image = image();
        GraphicsTarget g = GeometryUtils.createRenderer(image, false);
        g.drawShape(new Rectangle(10, 20, 30, 40), Color.RED, null, null);
        g.finish();
        // (25, 40) lies inside the rectangle spanning 10..40 by 20..60; (5, 40) is left of it and
        // (25, 70) below it.
        assertEquals(0xFFFF0000, image.getRGB(25, 40));
        assertEquals(0, image.getRGB(5, 40));
        assertEquals(0, image.getRGB(25, 70));
    }

    @Test
    public void recordingReplayedThroughCacheMatchesDirectDrawing() {
        BufferedImage direct = image();
        GraphicsTarget g = GeometryUtils.createRenderer(direct, false);
        OpRecorder recorder = new OpRecorder();
        // The recorder is given its bounds before any draw.
        recorder.begin(new Rectangle(0, 0, 256, 100));
        // Rectangle i spans x from i × 10 to i × 10 + 10, so no two share an x range. The last is
        // at (240, 72) in colour (240, 15, 100).
        for (int i = 0; i < 25; i++) {
            Rectangle r = new Rectangle(i * 10, i * 3, 10, 20);
            Color c = new Color(i * 10, 255 - i * 10, 100);
            g.drawShape(r, c, null, null);
            recorder.drawShape(r, c, null, null);
        }
        g.finish();
        CountedSink recording = recorder.toRecording();
        // Each drawShape adds one operation, 25 in all.
        assertEquals(25, recording.getCount());

        BufferedImage replayed = image();
        GraphicsTarget cached = new CachingGraphics(GeometryUtils.createRenderer(replayed, false), new SoftCache());
        cached.render(recording, new Rectangle(0, 0, 256, 100));
        cached.finish();
        for (int i = 0; i < 25; i++) {
            // Compares the centre of each rectangle, (i × 10 + 5, i × 3 + 10).
            assertEquals(direct.getRGB(i * 10 + 5, i * 3 + 10), replayed.getRGB(i * 10 + 5, i * 3 + 10));
        }
    }

    @Test
    public void recorderKeepsTheCompositeItWasGiven() {
        OpRecorder recorder = new OpRecorder();
        recorder.begin(new Rectangle(0, 0, 10, 10));
        AlphaComposite half = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
        recorder.setComposite(half);
        assertEquals(half, recorder.getComposite());
    }

    @Test
    public void multiStopGradientPaintsStopsAndClamps() {
        Color[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        // Stops at 0, 0.5 and 1 along x from 28 to 228 put red at 28, green at 128 and blue at
        // 228.
        Paint paint = new MultiStopGradient2.Builder(new Point2D.Float(28, 0), new Point2D.Float(228, 0),
                new float[] {0, 0.5f, 1}, colors).setFlag(true).build();
        BufferedImage image = fill(paint);
        assertColor(image, 29, 50, 0xFF0000, 8);
        assertColor(image, 128, 50, 0x00FF00, 8);
        assertColor(image, 226, 50, 0x0000FF, 8);
        // Outside the axis the end colours hold exactly: x 3 is pure red and x 250 pure blue.
        assertColor(image, 3, 50, 0xFF0000, 0);
        assertColor(image, 250, 50, 0x0000FF, 0);
        // x 78 is halfway from red to green, so about (128, 128, 0).
        assertColor(image, 78, 50, 0x808000, 10);
    }

    @Test
    public void radialPaintCyclicReflectsBeyondTheRadius() {
        Color[] colors = {Color.BLACK, Color.WHITE};
        float[] stops = {0, 1};
        Point2D center = new Point2D.Float(50, 50);
        // Centre (50, 50), radius 20: x 60 is 10 out, t = 0.5, grey; x 80 is 30 out, past the
        // radius, so the plain paint clamps to white.
        BufferedImage plain = fill(new RadialPaint.Builder(center, 20, stops, colors).build());
        BufferedImage cyclic = fill(new RadialPaint.Builder(center, 20, stops, colors).setCyclic(true).build());
        assertColor(plain, 50, 50, 0x000000, 12);
        assertColor(plain, 60, 50, 0x808080, 12);
        assertColor(plain, 80, 50, 0xFFFFFF, 0);
        // The cyclic paint reflects: 30 out is 10 past the radius, back to t = 0.5, grey; 40 out
        // reflects to t = 0, black.
        assertColor(cyclic, 80, 50, 0x808080, 12);
        assertColor(cyclic, 90, 50, 0x000000, 12);
    }

    @Test
    public void compoundStrokeResizesThroughStrokeFactory() {
        // Two strokes are combined: a solid one 2 wide and a dashed one 4 wide.
        Stroke compound = new CombinedStroke(0, new BasicStroke(2), new BasicStroke(4, 0, 0, 10, new float[] {4, 2}, 0));
        assertTrue(GeometryUtils.isResizableStroke(compound));
        Stroke resized = GeometryUtils.resizeStroke(compound, 8);
        assertEquals(8, GeometryUtils.getStrokeWidth(resized), 1e-6);
        // (1, 3.5) is 3.5 from the line: inside an 8-wide stroke (half-width 4) but outside the
        // original, whose widest part reaches only 2.
        assertTrue(resized.createStrokedShape(new java.awt.geom.Line2D.Float(0, 0, 100, 0)).contains(1, 3.5));
        assertFalse(compound.createStrokedShape(new java.awt.geom.Line2D.Float(0, 0, 100, 0)).contains(1, 3.5));
    }
}
