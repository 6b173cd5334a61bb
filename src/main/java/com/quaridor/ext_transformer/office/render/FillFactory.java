/*
 * Turns shape property values into renderers, paints and composites for drawing fills.
 * createPaintPipeline wraps a picture renderer in crop and lookup-table filters and may replay it
 * through a recording. createFillPaint picks an image, pattern, gradient or solid paint from one
 * fill-type value. Gradient paints get their colors from createGradientColors, which builds a list
 * of mutable GradientStop objects, reorders and mirrors it, and flattens it into parallel arrays.
 * Image paints share createBitmap and createImageOp with createTextureFill. The value returned by
 * ImageInfo.getWidth selects metafile, bitmap or placeholder handling throughout.
 */
package com.quaridor.ext_transformer.office.render;

import com.quaridor.ext_transformer.image.BufferedImageSource;
import com.quaridor.ext_transformer.image.ImageSource;
import com.quaridor.ext_transformer.image.EncodedImageSource;
import com.quaridor.ext_transformer.image.HighQualityImageSource;
import com.quaridor.ext_transformer.image.ImageUtils;
import com.quaridor.ext_transformer.image.LookupTables;
import com.quaridor.ext_transformer.io.StreamSource;
import com.quaridor.ext_transformer.metafile.render.MetafileFileRenderer;
import com.quaridor.ext_transformer.office.ImageInfo;
import com.quaridor.ext_transformer.office.PropertyAccessor;
import com.quaridor.ext_transformer.vector.GeometryUtils;
import com.quaridor.ext_transformer.vector.HintPreservingRenderer;
import com.quaridor.ext_transformer.vector.ImageRenderer;
import com.quaridor.ext_transformer.vector.InsetRenderer;
import com.quaridor.ext_transformer.vector.LookupTableFilter;
import com.quaridor.ext_transformer.vector.OpRecorder;
import com.quaridor.ext_transformer.vector.RadialPaint;
import com.quaridor.ext_transformer.vector.Renderer;
import com.quaridor.ext_transformer.vector.SegmentedShapePaint;
import com.quaridor.ext_transformer.vector.TexturePaintSource;
import com.quaridor.ext_transformer.vector.TiledImagePaint;
import com.quaridor.ext_transformer.vector.TintedRenderer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.LookupOp;
import java.awt.image.LookupTable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class FillFactory
{
   private FillFactory() {}
   
   /**
    * Offsets are mutated in place by shiftStops and reverseStops, so a list must be copied before
    * it is transformed separately.
    */
   private static class GradientStop
   {
      public float offset;
      public Color color;

      public GradientStop(float offset, Color color)
      {
         this.offset = offset;
         this.color = color;
      }
   }

   /**
    * Example: with orig1 = 0.5 and orig2 = 1, an offset of 0.25 becomes 0.5 + 0.25 * 0.5 = 0.625.
    */
   private static void shiftStops(List stops, float orig1, float orig2)
   {
      // Scale stops to [orig1,orig2]
      float scale = orig2 - orig1;
      for (int ii = 0; ii < stops.size(); ii++)
      {
         GradientStop gs = (GradientStop) stops.get(ii);
         gs.offset = orig1 + gs.offset * scale;
      }
   }

   /**
    * Makes new stop objects rather than sharing them, because later offset changes would otherwise
    * change both lists.
    */
   private static List copyStops(List stops)
   {
      List answer = new ArrayList(stops.size());
      for (Iterator ii = stops.iterator(); ii.hasNext();)
      {
         GradientStop gs = (GradientStop) ii.next();
         answer.add(new GradientStop(gs.offset, gs.color));
      }
      return answer;
   }

   /**
    * Reverses the order and mirrors each offset, so stops at 0 and 0.3 become 0.7 and 1 in
    * ascending order.
    */
   private static void reverseStops(List stops)
   {
      Collections.reverse(stops);
      for (Iterator ii = stops.iterator(); ii.hasNext();)
      {
         GradientStop gs = (GradientStop) ii.next();
         gs.offset = 1 - gs.offset;
      }
   }

   private static class GradientColors
   {
      public float[] fractions;
      public Color[] colors;

      public GradientColors(float[] fractions, Color[] colors)
      {
         this.fractions = fractions;
         this.colors = colors;
      }
   }

   /**
    * Returns null when any stop color can't be resolved; createFillPaint then returns null and no
    * fill is painted.
    */
   private static GradientColors createGradientColors(PropertyAccessor props)
   {
      float fromOpacity = props.getFloat(386);
      float toOpacity = props.getFloat(388);
      int[] transparentStops = (int[]) props.valueAt(407);
      if (transparentStops == null)
      {
         // Without an explicit stop list, two stops are built as pairs of color value and 16.16
         // offset: one color at 0 and one at 0x10000, which is 1.0.
         transparentStops = new int[]
         {
            ((Number) props.valueAt(385)).intValue(), 0x00,
            ((Number) props.valueAt(387)).intValue(), 0x10000
         };
      }
      else
      {
         // An explicit stop list swaps the start and end opacities before they are interpolated.
         float tmp = fromOpacity;
         fromOpacity = toOpacity;
         toOpacity = tmp;
      }

      List stops = new ArrayList();
      for (int ii = 0; ii < transparentStops.length; ii += 2)
      {
         Color color = props.toColor(transparentStops[ii]);
         if (color == null)
         {
            return null;
         }
         // Offsets are 16.16 fixed point; 0x8000 gives 0.5, and the opacity there is halfway
         // between the two end opacities.
         float offset = transparentStops[ii + 1] / (float) 0x10000;
         float opacity = fromOpacity + (toOpacity - fromOpacity) * offset;
         
         // Example: opacity 0.5 gives alpha 127, which replaces the top byte of the color's RGB.
         int alpha = (int) (opacity * 255);
         int rgb = alpha << 24 | color.getRGB() & 0x00FFFFFF;
         color = new Color(rgb, true);
         stops.add(new GradientStop(offset, color));
      }
      
      int fillMode = props.getInt(384);
      // Fill modes 5 and 6 are never reversed here; other modes are reversed when value 395 is
      // nonzero.
      if (fillMode != 0x05 && fillMode != 0x06 && props.getDouble(395) != 0)
      {
         reverseStops(stops);
      }

      // Normalize the rotation into [-100,100]
      int rotation = props.getInt(396);
      // Example: 150 becomes -50 and -250 becomes -50; the range check runs after reversal, so
      // both steps apply.
      while (rotation < -100)
      {
         rotation += 200;
      }
      while (rotation > 100)
      {
         rotation -= 200;
      }
      // Any rotation that is not a multiple of 100 mirrors the gradient. For 50, mid is 0.5: the
      // stops are squeezed into [0, 0.5] and a reversed copy fills [0.5, 1]. For -50, mid is -0.5:
      // the reversed copy takes [0, 0.5] and is put first.
      if (Math.abs(rotation) % 100 != 0)
      {
         float mid = rotation / 100f;
         List flipped = copyStops(stops);
         reverseStops(flipped);
         if (rotation > 0)
         {
            shiftStops(stops, 0.0f, mid);
            shiftStops(flipped, mid, 1.0f);
            stops.addAll(flipped);
         }
         else
         {
            shiftStops(flipped, 0.0f, 1f + mid);
            shiftStops(stops, 1f + mid, 1f);
            stops.addAll(0, flipped);
         }
      }
      else if (rotation == 0)
      {
         // A rotation of exactly 0 reverses the stops; ±100 keeps them as they are.
         reverseStops(stops);
      }

      // Convert to arrays
      float[] fractions = new float[stops.size()];
      Color[] colors = new Color[stops.size()];
      for (int ii = 0; ii < stops.size(); ii++)
      {
         GradientStop gs = (GradientStop) stops.get(ii);
         fractions[ii] = gs.offset;
         colors[ii] = gs.color;
      }
      return new GradientColors(fractions, colors);
   }

   /**
    * True only for fill mode 6 with flag 382 set, the same test createFillPaint uses for its
    * shape-following radial case.
    */
   public static boolean isRadialFill(PropertyAccessor props)
   {
      return props.getInt(384) == 0x06 && props.getBoolean(382);
   }
   
   /**
    * Mode 1 never reports transparency and mode 6 always does; every other mode defers to flag
    * 442.
    */
   public static boolean hasTransparency(PropertyAccessor props)
   {
      switch (props.getInt(384))
      {
         case 0x01: return false;
         case 0x06: return true;
         default: return props.getBoolean(442);
      }
   }

   /**
    * Used only for recorded composite draws, where nearest-neighbour interpolation and no
    * antialiasing are forced.
    */
   private static final RenderingHints renderHints;
   static
   {
      renderHints = new RenderingHints(null);
      renderHints.put(RenderingHints.KEY_INTERPOLATION,
                      RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
      renderHints.put(RenderingHints.KEY_ANTIALIASING,
                      RenderingHints.VALUE_ANTIALIAS_OFF);
   }

   /**
    * Creates the rendering pipeline for a shape's picture.
    * @param props the shape properties
    * @param bounds the bounds to render into
    * @param images the image list
    * @param pictures the pictures passed to metafile renderers
    * @return the renderer
    */
   public static Renderer createPaintPipeline(PropertyAccessor props,
                                              Rectangle2D bounds,
                                              List images,
                                              Map pictures)
   {
      ImageInfo vi = (ImageInfo) images.get(props.getInt(260));
      Renderer pipeline = createVectorImage(vi, pictures, false);
      // The placeholder is never cropped or filtered; only metafile output is recorded below.
      boolean wantsSpecialMargins = pipeline instanceof BorderPainter;
      boolean generatesOpaqueOutput = pipeline instanceof MetafileFileRenderer;
      if (!wantsSpecialMargins)
      {
         double cropTop = props.getDouble(256),
            cropBottom = props.getDouble(257),
            cropLeft = props.getDouble(258),
            cropRight = props.getDouble(259);
         // The inset wrapper is added only when some crop is nonzero.
         if (cropTop != 0 || cropBottom != 0 || cropLeft != 0 || cropRight != 0)
         {
            pipeline = new InsetRenderer(pipeline, cropTop, cropBottom,
                                         cropLeft, cropRight);
         }

         /*
          * Apply image properties
          */
         List luts = new ArrayList();
         Color transparentColor = props.getColor(263);
         float contrast = props.getFloat(264);
         float brightness = props.getFloat(265);
         if (transparentColor != null)
         {
            // The lookup tables are combined in this order: color key, contrast and brightness,
            // grayscale, then threshold.
            luts.add(RenderTables.colorKey(transparentColor));
         }
         // Contrast 1 with brightness 0 is the identity, so no table is added for it.
         if (brightness != 0 || contrast != 1)
         {
            luts.add(RenderTables.contrast(contrast, brightness));
         }
         if (props.getBoolean(317))
         {
            luts.add(RenderTables.grayscale());
         }
         if (props.getBoolean(318))
         {
            luts.add(RenderTables.threshold());
         }
         if (luts.size() > 0)
         {
            LookupTable[] luts2 = (LookupTable[]) luts.toArray
               (new LookupTable[luts.size()]);
            pipeline = new LookupTableFilter(pipeline,
                                             LookupTables.combine(luts2, new Integer(4)));
         }
      }
      if (generatesOpaqueOutput)
      {
         // The metafile is played once into a recorder, and the recording becomes the pipeline, so
         // later renders replay the recorded operations.
         OpRecorder recorder = new OpRecorder();
         recorder.begin(bounds);
         recorder.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                   RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
         pipeline.renderTo(recorder, bounds);
         pipeline = recorder.toRecording();
         if (recorder.isCompositeDraw())
         {
            // When the recorder saw a composite draw, the replay is wrapped with the fixed hints
            // and a tint of fully transparent white.
            pipeline = new HintPreservingRenderer(pipeline, renderHints);
            pipeline = new TintedRenderer(pipeline, new Color(0x00FFFFFF, true));
         }
      }
      return pipeline;
   }

   public static Renderer createVectorImage(ImageInfo vi, Map pictures, boolean hiQuality)
   {
      // Values 2 to 4 are metafiles and 5 to 7 are bitmaps; anything else gets the shared
      // placeholder.
      switch (vi.getWidth())
      {
         case 0x02: // metafiles
         case 0x03:
         case 0x04:
            return new MetafileFileRenderer(vi.getStream(), pictures);
         case 0x05: // bitmaps
         case 0x06:
         case 0x07:
            return new ImageRenderer(createBitmap(vi, hiQuality));
      }
      return BorderPainter.getInstance();
   }

   private static ImageSource createBitmap(ImageInfo vi, boolean hiQuality)
   {
      StreamSource streamSource = vi.getStream();
      // Only bitmap kinds map to a decoder mode, so createTextureFill and createImagePaint must
      // not pass a metafile kind here.
      int mode;
      switch (vi.getWidth())
      {
         case 0x05:
            mode = 0;
            break;
         case 0x06:
            mode = 2;
            break;
         case 0x07:
            mode = 3;
            break;
         default:
            throw new IllegalArgumentException(vi.getWidth() + " is not a bitmap");
      }
      // hiQuality picks HighQualityImageSource; every other path in this class passes false.
      if (hiQuality)
      {
         return new HighQualityImageSource(streamSource, mode);
      }
      else
      {
         return new EncodedImageSource(streamSource, mode);
      }
   }

   public static Paint createFillPaint(PropertyAccessor props, Shape shape,
                                       int charge, List images,
                                       Map pictures)
   {
      Rectangle2D bounds = shape.getBounds2D();
      int colorType = props.getInt(384);
      switch (colorType)
      {
         case 0x01:
         case 0x02:
         case 0x03:
         {
            ImageInfo vi = (ImageInfo) images.get(props.getInt(390));
            // Type 3 stretches the image over the shape bounds; types 1 and 2 use getFillBounds.
            Rectangle2D fillBounds = (colorType == 0x03) ? bounds : getFillBounds(props, vi);
            Color bg = null, fg = null;
            // Only type 1 supplies background and foreground colors; with them, createImagePaint
            // recolors two-color images and always returns a tiled paint.
            if (colorType == 0x01)
            {
               bg = props.getColor(385);
               fg = props.getColor(387);
            }
            return createImagePaint(props, vi, fillBounds, bg, fg, pictures);
         }
         case 0x04:
         case 0x05:
         case 0x06:
         case 0x07:
         {
            // The inner switch returns on every branch, so these cases never fall through to the
            // solid color.
            GradientColors gcolors = createGradientColors(props);
            if (gcolors == null)
            {
               return null; // can't paint
            }

            switch (colorType)
            {
               case 0x04:
               case 0x07:
               {
                  // Value 395 is read here as an angle in degrees.
                  double angle = Math.toRadians(props.getInt(395));
                  Point2D pt1 = new Point2D.Double();
                  Point2D pt2 = new Point2D.Double();
                  GeometryUtils.projectOntoRotatedBounds(bounds, angle, pt1, pt2);
                  // When both projected points coincide, no gradient direction exists and solid
                  // green is returned.
                  if (pt1.equals(pt2))
                  {
                     return Color.green;
                  }
                  return GeometryUtils.createGradientPaint(pt1, pt2, gcolors.fractions, gcolors.colors, true);
               }
               default:
               { // linear and radial
                  boolean isRadial = colorType == 0x06;
                  boolean isDoubleRadial = isRadial && props.getBoolean(382);
                  // Only the double radial case follows the shape outline; the other cases use its
                  // bounding box.
                  Shape bounds2 = (isRadial && isDoubleRadial) ? shape : bounds;
                  Point2D origin;
                  if (isRadial)
                  {
                     origin = new Point2D.Double(bounds.getCenterX(),
                                                 bounds.getCenterY());
                  }
                  else
                  {
                     // A focus value of exactly 1 selects the max edge on that axis; any other
                     // value selects the min edge.
                     double focusX = (props.getDouble(397) == 1)
                        ? bounds2.getBounds2D().getMaxX()
                        : bounds2.getBounds2D().getMinX();
                     double focusY = (props.getDouble(398) == 1)
                        ? bounds2.getBounds2D().getMaxY()
                        : bounds2.getBounds2D().getMinY();
                     origin = new Point2D.Double(focusX, focusY);
                  }
                  switch (charge)
                  {
                     case 3:
                     case 96:
                     case 120:
                     case 123:
                     case 124:
                        // For these charge values a radial fill becomes an elliptical, cyclic
                        // RadialPaint. Example: bounds (0,0,200,100) give origin (100,50), dy1 =
                        // 50 and dx1 = 100, so radius 50 stretched by 2 in x covers 100 by 50.
                        // Linear fills break out to the segmented paint.
                        if (isRadial)
                        {
                           float dy1 = (float) (origin.getY() - bounds.getMinY());
                           float dx1 = (float) (origin.getX() - bounds.getMinX());
                           return new RadialPaint.Builder(origin, dy1, gcolors.fractions, gcolors.colors)
                              .setTransform(GeometryUtils.scaleAroundPoint(dx1 / dy1, 1.0,
                                                                           origin.getX(), origin.getY()))
                              .setCyclic(true).build();
                        }
                        break;
                  }
                  return new SegmentedShapePaint(bounds2, origin, gcolors.fractions,
                                                 gcolors.colors);
               }
            }
         }
         default:
            // Type 0 and unknown types fill with the solid color from 385.
            return props.getColor(385);
      }
   }

   public static Paint createBlipFillPaint(PropertyAccessor props, List images, Map pictures)
   {
      Paint paint;
      int flags = props.getInt(452);
      switch (flags)
      {
         case 0x01:
         case 0x02:
            int blipFileId = props.getInt(453);
            // A picture id of 0 means no image, so the fill falls back to the solid color from
            // 448.
            if (blipFileId == 0)
            {
               return props.getColor(448);
            }
            ImageInfo vi = (ImageInfo) images.get(blipFileId);
            Rectangle2D fillBounds = getFillBounds(props, vi);
            Color bg = null, fg = null;
            // Only flag 1 passes pattern colors, as type 1 does in createFillPaint.
            if (flags == 0x01)
            {
               bg = props.getColor(448);
               fg = props.getColor(450);
            }
            paint = createImagePaint(props, vi, fillBounds, bg, fg, pictures);
            break;
         case 0x00:
         default:
            paint = props.getColor(448);
            break;
      }
      return paint;
   }

   public static AlphaComposite createComposite(PropertyAccessor props)
   {
      AlphaComposite composite = null;
      int type = props.getInt(384);
      switch (type)
      {
         case 0x04:
         case 0x07:
         case 0x05:
         case 0x06:
            composite = AlphaComposite.SrcOver;
            break;
         default:
            composite = createAlphaComposite(props, 386);
            break;
      }
      return composite;
   }

   public static AlphaComposite createAlphaComposite(PropertyAccessor props, int key)
   {
      return AlphaComposite.getInstance(AlphaComposite.SRC_OVER, props.getFloat(key));
   }

   private static Rectangle2D getFillBounds(PropertyAccessor props, ImageInfo vi)
   {
      int fillWidth = props.getInt(393);
      int fillHeight = props.getInt(394);
      Rectangle2D bounds;
      // A zero width or height falls back to the image's own size divided by the constant below; a
      // failed size read falls back to a 10 by 10 box after printing the error.
      if (fillWidth == 0 || fillHeight == 0)
      {
         try
         {
            Dimension size = vi.getSize();
            bounds = new Rectangle2D.Double(0, 0, size.width / 1587.5, size.height / 1587.5);
         }
         catch (IOException e)
         {
            e.printStackTrace(System.err);
            bounds = new Rectangle2D.Double(0, 0, 10, 10);
         }
      }
      else
      {
         switch (vi.getWidth())
         {
            default:
               // Every image kind takes the same branch: a box at the origin sized by the two fill
               // values.
               bounds = new Rectangle(0, 0, fillWidth, fillHeight);
         }
      }
      return bounds;
   }

   public static FilteredImage createTextureFill(PropertyAccessor props,
                                                 List images)
   {
      // Always decodes as a bitmap at normal quality, so a metafile kind makes createBitmap throw.
      ImageInfo vi = (ImageInfo) images.get(props.getInt(390));
      ImageSource source = createBitmap(vi, false);
      return new FilteredImage(source, createImageOp(props, vi, source));
   }

   private static Paint createImagePaint(PropertyAccessor props,
                                         ImageInfo vi,
                                         Rectangle2D fillBounds,
                                         Color bg, Color fg,
                                         Map pictures)
   {
      switch (vi.getWidth())
      { // metafile
         case 0x02:
         case 0x03:
         case 0x04:
         {
            // The metafile is rendered over white into an image at one sixth of the fill bounds;
            // for example, bounds of 600 by 300 give 100 by 50 pixels.
            Dimension size = new Dimension((int) (fillBounds.getWidth() / 6d),
                                           (int) (fillBounds.getHeight() / 6d));
            MetafileFileRenderer renderer = new MetafileFileRenderer(vi.getStream(), pictures);
            return new TexturePaintSource(TintedRenderer.renderToImage(renderer, Color.white, size),
                                          null, fillBounds);
         }
         default: // Bitmap
         {
            ImageSource source = createBitmap(vi, false);
            // Pattern colors are applied only to TYPE_BYTE_BINARY images; other images keep their
            // pixels but are still tiled below.
            if (bg != null) // pattern
            {
               BufferedImage raw = source.getImage();
               if (raw.getType() == BufferedImage.TYPE_BYTE_BINARY)
               {
                  raw = ImageUtils.toTwoColor(raw, bg, fg);
                  source = new BufferedImageSource(raw, ImageUtils.isOpaque(source));
               }
            }
            BufferedImageOp op = createImageOp(props, vi, source);
            if (bg != null)
            {
               return new TiledImagePaint(source, op);
            }
            return new TexturePaintSource(source, op, fillBounds);
         }
      }
   }

   private static BufferedImageOp createImageOp(PropertyAccessor props,
                                                ImageInfo vi,
                                                ImageSource source)
   {
      // The op may be null, and the paints receive it unchanged.
      List luts = new ArrayList();
      // Blend non-opaque images onto white
      if (vi.getWidth() == 0x06 && source.getTransparency() != BufferedImage.OPAQUE)
      {
         luts.add(RenderTables.alphaBlend(Color.WHITE));
      }
      Color recolor = props.getColor(282);
      if (recolor != null)
      {
         // Map the image to respond only to color intensity.
         luts.add(RenderTables.grayscale());
         luts.add(RenderTables.channelTable(recolor));
      }
      if (luts.isEmpty())
      {
         return null;
      }
      LookupTable[] luts2 = (LookupTable[]) luts.toArray
         (new LookupTable[luts.size()]);
      BufferedImageOp op = new LookupOp(LookupTables.combine(luts2), null);
      return op;
   }
}
