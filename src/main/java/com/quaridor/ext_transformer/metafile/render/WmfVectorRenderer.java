/*
 * Implements GdiRenderer by turning drawing calls into GraphicsTarget operations under one affine
 * transform that maps the picture's source bounds onto the target rectangle. Calls share mutable
 * state. Color, pen-mode and pattern setters rebuild the cached Paint and Composite at once, and
 * pen-size setters rebuild the Stroke. Font setters only mark the font dirty, and drawText reloads
 * it. Each draw call picks its paint through paintShape's type code, and the drawSame variants
 * repeat the last shape stored by the matching draw call. The constructor saves the output state,
 * setClip restores and saves it again, and endPicture restores it, so endPicture must close the
 * sequence.
 */
package com.quaridor.ext_transformer.metafile.render;

import com.quaridor.ext_transformer.image.BufferedImageSource;
import com.quaridor.ext_transformer.image.ImageUtils;
import com.quaridor.ext_transformer.metafile.GdiRenderer;
import com.quaridor.ext_transformer.util.IntCache;
import com.quaridor.ext_transformer.util.Platform;
import com.quaridor.ext_transformer.vector.FloatDimension;
import com.quaridor.ext_transformer.vector.FontLoader;
import com.quaridor.ext_transformer.vector.GraphicsTarget;
import com.quaridor.ext_transformer.vector.TiledImagePaint;
import com.quaridor.ext_transformer.vector.GeometryUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

class WmfVectorRenderer implements GdiRenderer {
  /**
   * Fully transparent color (alpha 0) that colorFor returns for one side of modes 1 to 3 and 5 to
   * 7.
   */
  private static final Color transparentColor = new Color(0, true);

  private GraphicsTarget output;
  private AffineTransform transform;
  /**
   * Size of one device pixel in source units, computed in the constructor; updatePenStroke uses
   * its width as the thinnest allowed stroke.
   */
  private FloatDimension pixelScale;
  /**
   * Font index to face name, filled by setFont and read by setTextFont.
   */
  private Map fontNames = new HashMap();
  private Map fontMap;

  /**
   * Only the width feeds the stroke; setPenSize stores its y argument as the width and x as the
   * height.
   */
  private Dimension2D penSize = new FloatDimension(1.0F, 1.0F);
  private Color foreground = Color.black;
  private Color background = Color.white;
  private int originX;
  private int originY;
  /**
   * Current pen position: drawLine moves it to the line's end, and lineTo and lineBy start from
   * it, at 0,0 before any line.
   */
  private int lastX;
  private int lastY;
  /**
   * Position of the last drawText call, used as the base for drawTextAt offsets.
   */
  private int textX;
  private int textY;
  private String fontName = "Helvetica";
  private int fontSize = 10;
  private int fontStyle;

  /**
   * Only the low three bits select colors and raster ops, so the default 8 behaves like mode 0,
   * foreground on background.
   */
  private int rasterMode = 8;
  private int fillMode = 1;
  private double cornerWidth;
  private double cornerHeight;

  /**
   * Holds the pen pattern; its paint, penPaint, is the only one built with the current rasterMode
   * rather than a fixed 8.
   */
  private PixPat penPattern = new PixPat();
  /**
   * Holds the pattern given to setBackgroundPattern; its paint fillPaint is used by paintShape
   * type 4.
   */
  private PixPat fillPattern = new PixPat();

  /**
   * Holds the pattern given to setFillPattern; its paint hilitePaint is used by paintShape type 1.
   */
  private PixPat hilitePattern = new PixPat();

  /**
   * Last shapes of each kind, kept so the matching drawSame call can paint them again with a
   * different type.
   */
  private Shape lastRect;
  private Shape lastEllipse;
  private Shape lastRoundRect;

  private Shape lastPath;
  private Rectangle lastArcBounds;

  private Stroke penStroke;
  private Paint fillPaint;
  private Paint penPaint;
  private Paint hilitePaint;
  private Composite composite;

  private Font font;
  /**
   * Starts true so the first drawText loads a font.
   */
  private boolean fontDirty = true;

  //================================================================================

  public WmfVectorRenderer(GraphicsTarget output, 
                           Rectangle2D target,
                           Rectangle2D source, 
                           Map fontMap) {
    this.output = output;
    this.fontMap = fontMap;

    // Maps source coordinates onto the target rectangle; it is applied again after every restore.
    transform = 
      GeometryUtils.rectangleMappingTransform(source, target);

    AffineTransform deviceTransform = output.getTransform2();
    // Inverts the combined scale to get one device pixel in source units, e.g. picture scale 2
    // times device scale 1.5 gives 1/3 per axis.
    pixelScale = new FloatDimension((float) (1.0 / (transform.getScaleX() * 
                                                  deviceTransform.getScaleX())),
                                    (float) (1.0 / (transform.getScaleY() * 
                                                  deviceTransform.getScaleY())));

    // This save pairs with the restore in setClip and endPicture, so each clip starts again from
    // the state with only this transform applied.
    output.save();
    output.setTransform(transform);

    originX = (int) source.getX();
    originY = (int) source.getY();

    // With rasterMode 8 these resolve to solid colors: background handle 0 gives white, and pen
    // and fill handle -1 give black.
    setBackgroundPattern(patternFromIndex(0));
    setPenPattern(patternFromIndex(-1));
    setFillPattern(patternFromIndex(-1));

    // Must run after pixelScale is set, since the stroke width is clamped by it.
    updatePenStroke();
  }

  //================================================================================

  private void logUnimplemented(String s) {
    if (Platform.debug) {
      System.err.println("implement " + s);
    }
  }

  /**
   * Bit 0 selects bold and bit 1 italic, and other bits are dropped, so flags 3 gives BOLD|ITALIC
   * and 4 gives plain.
   */
  private static int toFontFlags(int flags) {
    int retval = 0;

    if ((flags & 1) != 0) {
      retval |= Font.BOLD;
    }

    if ((flags & 2) != 0) {
      retval |= Font.ITALIC;
    }

    return retval;
  }

  //================================================================================

  public void endPicture() {
    // Pops the state saved by the constructor or by the latest setClip.
    output.restore();
  }

  public void setClip(Shape shape) {
    // Restoring first discards the previous clip, so successive clips replace each other instead
    // of intersecting. The transform must be set again because the restored state predates it. A
    // null shape leaves drawing unclipped.
    output.restore();

    output.save();
    output.setTransform(transform);

    if (shape != null) {
      output.setClip(shape);
    }
  }

  public void setBackgroundPatternBits(long handle) {
    setBackgroundPattern(patternFromIndex(handle));
  }

  public void setPenPatternBits(long handle) {
    setPenPattern(patternFromIndex(handle));
  }

  public void setFillPatternBits(long handle) {
    setFillPattern(patternFromIndex(handle));
  }
      
  /**
   * Mode 0 marks a stock pattern: handles -1 and 0 become solid colors in toPaint, and any other
   * handle is looked up in StockImageCache.
   */
  private PixPat patternFromIndex(long handle) {
    PixPat retval = new PixPat();

    retval.mode = 0;
    retval.handle = handle;

    return retval;
  }

  public void setBackgroundPattern(PixPat pattern) {
    // copyPattern copies the four field values into the renderer's own PixPat, so the caller's
    // object is not kept, though image and color references are shared.
    copyPattern(fillPattern, pattern);
    fillPaint = toPaint(fillPattern, 8);
  }

  public void setPenPattern(PixPat pattern) {
    copyPattern(penPattern, pattern);
    penPaint = toPaint(penPattern, rasterMode);
    // The composite depends on both pattern kind and rasterMode, so it is recomputed whenever the
    // pen paint changes.
    composite = currentComposite();
  }

  public void setFillPattern(PixPat pattern) {
    copyPattern(hilitePattern, pattern);
    hilitePaint = toPaint(hilitePattern, 8);
  }
      
  private void copyPattern(PixPat target, PixPat source) {
    target.mode = source.mode;
    target.handle = source.handle;
    target.image = source.image;
    target.color = source.color;
  }

  // pattern kinds: 0 = stock pattern index, 1 = image, 2 = paint
  private Paint toPaint(PixPat pattern, int mode) {
    // Example: a stock pattern with handle -1 in mode 8 yields colorFor(8, true), the foreground
    // color; handle 5 yields a tiled two-color stock image.
    switch (pattern.mode) {
    case 0:
      {
        if (pattern.handle == -1) {
          return colorFor(mode, true);
        } else if (pattern.handle == 0) {
          return colorFor(mode, false);
        }

        // Recolors the stock image with the two colors colorFor gives for this mode: first the
        // true side, then the false side.
        BufferedImage image = 
          ImageUtils.toTwoColor(StockImageCache.getStockImage(pattern.handle),
                                colorFor(mode, true), 
                                colorFor(mode, false));

        return new TiledImagePaint(new BufferedImageSource(image, false), null);
      }
    case 1:
      return new TiledImagePaint(new BufferedImageSource(pattern.image, false),
                                 null);
    case 2:
      return pattern.color;
    default:
      throw new IllegalArgumentException("Unknown pixpat type " + pattern.mode);
    }
  }

  private Color colorFor(int mode, boolean forColor) {
    // Modes 4 to 7 are modes 0 to 3 with the two sides swapped. Because the switch masks to three
    // bits, every input hits a case and the throw below is never reached.
    switch (mode & 0x07) {
    case 0:
      return forColor ? foreground : background;
    case 1:
      return forColor ? foreground : transparentColor;
    case 2:
      return forColor ? Color.white : transparentColor;
    case 3:
      return forColor ? background : transparentColor;
    case 4:
      return forColor ? background : foreground;
    case 5:
      return forColor ? transparentColor : foreground;
    case 6:
      return forColor ? transparentColor : Color.white;
    case 7:
      return forColor ? transparentColor : background;
    }

    throw new IllegalArgumentException("Unknown mode " + mode);
  }

  private Composite currentComposite() {
    // Stock patterns use the fixed raster-op composite only for pen modes 10 and 14. Paint
    // patterns use the composite derived from toRasterOp. Image patterns and all other stock cases
    // draw with SrcOver.
    switch (penPattern.mode) {
    case 0:
      if ((rasterMode == 10) ||
          (rasterMode == 14)) {
        return new RasterOpComposite(5570569, null);
      } 
      break;
    case 2:
      return new RasterOpComposite(RasterOpComposite.ropColor(toRasterOp(rasterMode)), 
                                   null);
    }

    return AlphaComposite.SrcOver;
  }

  private static int toRasterOp(int mode) {
    // Masked to three bits like colorFor, so every mode maps to a value and the throw is never
    // reached.
    switch (mode & 0x07) {
    case 0:
      return 0xd;
    case 1:
      return 0xe;
    case 2:
      return 0xa;
    case 3:
      return 0x3;
    case 4:
      return 0x6;
    case 5:
      return 0xf;
    case 6:
      return 0x7;
    case 7:
      return 0x2;
    }

    throw new IllegalArgumentException("Unknown mode " + mode);
  }

  private void updatePenStroke() {
    // Example: pen width 1 with pixelScale 1/3 strokes at 1, while pen width 0 strokes at 1/3, so
    // lines never vanish below one device pixel.
    penStroke = new BasicStroke((float) Math.max(pixelScale.getWidth(),
                                                 penSize.getWidth()));
  }

  //================================================================================

  public void setForegroundColor(Color color) {
    foreground = color;

    // invalidate
    setPenPatternBits(-1);
  }

  public void setBackgroundColor(Color color) {
    background = color;

    // invalidate
    setBackgroundPatternBits(0);
  }

  public void setTextSize(int mode) {
    fontSize = mode;
    // The font is reloaded on the next drawText, not here.
    fontDirty = true;
  }

  public void setPenSize(int x, int y) {
    penSize.setSize(y, x);
    updatePenStroke();

    if (y != x) {
      logUnimplemented("asymmetric PenSize");
    }
  }

  public void setMiterLimit(float factor) {
    // Scales both pen dimensions, e.g. factor 2 on a width of 1 gives a stroke of 2.
    penSize.setSize(factor * penSize.getWidth(), 
                    factor * penSize.getHeight());
    updatePenStroke();
  }

  public void setPenMode(int kind) {
    rasterMode = kind;

    // invalidate
    setPenPattern(penPattern);
  }

  public void setHighlightColor(Color color) {
    logUnimplemented("HiliteColor: " + color);
  }

  public void setDefaultHilite() {
  }

  public void setHiliteMode() {
    logUnimplemented("HiliteMode");
  }

  public void setTextFont(int align) {
    fontName = (String) fontNames.get(IntCache.box(align));

    // An index never registered by setFont falls back to Helvetica.
    if (fontName == null) {
      fontName = "Helvetica";
    }

    fontDirty = true;
  }

  public void setTextFace(int flags) {
    fontStyle = flags;
    fontDirty = true;
  }

  public void setTextMode(int mode) {
    fillMode = mode;
  }

  //================================================================================

  public void drawImage(BufferedImage image, 
                        Rectangle bounds,
			int rasterOp) {
    image = ImageUtils.convertType(image, (Boolean) null);
    // Maps the image's pixel rectangle onto the bounds, e.g. a 10x10 image into 20x40 bounds
    // scales by 2 horizontally and 4 vertically.
    Rectangle r = new Rectangle(image.getWidth(), image.getHeight());

    // the raster op is not applied

    output.drawImage(new BufferedImageSource(image, false),
                     GeometryUtils.rectangleMappingTransform(r, bounds),
                     null);
  }

  //================================================================================

  private void paintShape(int type, Shape shape) {
    // Type 2 strokes with the pen, 3 fills with the pen paint, 1 fills with hilitePaint, 4 fills
    // with the background paint, and 5 fills white through a fixed raster op. Any other type draws
    // nothing. The composite is set on every call because the types, and drawText, leave different
    // composites behind.
    switch (type) {
    case 2:
      output.setComposite(composite);
      output.drawShape(shape, null, penPaint, penStroke);
      break;
    case 3:
      output.setComposite(composite);
      output.drawShape(shape, penPaint, null, null);
      break;
    case 1:
      output.setComposite(AlphaComposite.SrcOver);
      output.drawShape(shape, hilitePaint, null, null);
      break;
    case 4:
      output.setComposite(AlphaComposite.SrcOver);
      output.drawShape(shape, fillPaint, null, null);
      break;
    case 5:
      output.setComposite(new RasterOpComposite(5570569, null));
      output.drawShape(shape, Color.white, null, null);
      break;
    }
  }

  public void drawLine(int l, int t, int r, int b) {
    // The end point becomes the new pen position for lineTo and lineBy.
    paintShape(2, new Line2D.Float(l, t, r, b));
    lastX = r;
    lastY = b;
  }

  public void lineTo(int x, int y) {
    drawLine(lastX, lastY, x, y);
  }

  public void lineBy(int dx, int dy) {
    drawLine(lastX, lastY, lastX + dx, lastY + dy);
  }

  public void drawRect(int type, Rectangle bounds) {
    paintShape(type, bounds);
    // Stores the caller's Rectangle itself, so drawSameRect paints it as it is at that time.
    lastRect = bounds;
  }

  public void drawSameRect(int mode) {
    paintShape(mode, lastRect);
  }

  public void drawRoundRect(int type, Rectangle bounds) {
    // Rounds its corners with cornerWidth and cornerHeight.
    lastRoundRect = new RoundRectangle2D.Double(bounds.x, bounds.y, 
                                                bounds.width, bounds.height, 
                                                cornerWidth, cornerHeight);
    paintShape(type, lastRoundRect);
  }

  public void drawSameRoundRect(int mode) {
    paintShape(mode, lastRoundRect);
  }

  public void drawOval(int type, Rectangle bounds) {
    lastEllipse = new Ellipse2D.Double(bounds.x, bounds.y, 
                                       bounds.width, bounds.height);
    paintShape(type, lastEllipse);
  }

  public void drawSameOval(int mode) {
    paintShape(mode, lastEllipse);
  }

  public void drawArc(int type, Rectangle bounds, 
                          int startAngle, int winding) {
    // Only the bounds are remembered; drawSameArc takes fresh angles on each call.
    lastArcBounds = bounds;
    drawSameArc(type, startAngle, winding);
  }

  public void drawSameArc(int type, int startAngle, int winding) {
    // Converts angles measured clockwise from the top into Arc2D's counter-clockwise angles from
    // three o'clock. For example, start 0 and winding 90 become start 90 and extent -90, the
    // top-right quarter. Type 2 strokes an open arc, and other types fill a pie.
    Arc2D arc = new Arc2D.Double
      (lastArcBounds, 
       90 - startAngle, 
       -winding, 
       type == 2 ? Arc2D.OPEN : Arc2D.PIE);
    paintShape(type, arc);
  }

  public void drawPolygon(int type, GeneralPath path) {
    lastPath = path;
    paintShape(type, path);
  }

  public void drawSamePolygon(int mode) {
    paintShape(mode, lastPath);
  }

  public void drawText(int x, int y, String string) {
    if (fontDirty) {
      // Loads the font only when size, face or style changed since the last drawText.
      font = FontLoader.getFont(fontName, toFontFlags(fontStyle), fontSize, fontMap);
      fontDirty = false;
    }

    // SrcOver keeps a raster-op composite left by an earlier shape from affecting text, which is
    // always drawn in the foreground color.
    output.setComposite(AlphaComposite.SrcOver);
    output.drawGlyphs(font.createGlyphVector(output.getFontRenderContext(), string), 
                           x, y, foreground, null);
    // Remembered so drawTextAt can place the next string relative to this one.
    textX = x;
    textY = y;
  }

  public void drawTextAt(int dx, int dy, String string) {
    drawText(textX + dx, textY + dy, string);
  }

  public void setFont(int index, String face) {
    fontNames.put(IntCache.box(index), face);
  }

  public void beginPath() {
    logUnimplemented("PolyBegin");
  }

  public void endPath() {
    logUnimplemented("PolyEnd");
  }

  public void closeFigure() {
    logUnimplemented("PolyIgnore");
  }

  public void setBlendMode(int mode) {
    logUnimplemented("PolySmooth");
  }

  public void flushPath() {
    logUnimplemented("PolyClose");
  }
}
