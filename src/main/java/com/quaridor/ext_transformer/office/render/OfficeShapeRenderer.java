/*
 * Renders one page of an office document onto a vector graphics target: the model's page size is
 * mapped onto the caller's bounds, and each shape's geometry, fill, shading, 3D effect, stroke and
 * text are drawn. render derives the automatic text values and calls renderPage. renderPage
 * records the page frame and the leading layer shapes once into a cached recording and replays it,
 * then draws the remaining layer shapes and the document's own shapes directly. In each pass
 * drawObject decides per shape, from the renderPass and clipped fields, whether the shape is
 * recorded, drawn live or ends the recording. Per-call state lives in fields, so an instance
 * renders one page at a time; nested group pages get their own instance.
 */
package com.quaridor.ext_transformer.office.render;

import com.quaridor.ext_transformer.io.WrappedIOException;
import com.quaridor.ext_transformer.office.ColorMap;
import com.quaridor.ext_transformer.office.ContainerNode;
import com.quaridor.ext_transformer.office.DocumentElement;
import com.quaridor.ext_transformer.office.DocumentInfo;
import com.quaridor.ext_transformer.office.DocumentModel;
import com.quaridor.ext_transformer.office.DrawingContainer;
import com.quaridor.ext_transformer.office.ImageInfo;
import com.quaridor.ext_transformer.office.NamedStyle;
import com.quaridor.ext_transformer.office.OfficeHelper;
import com.quaridor.ext_transformer.office.PropertyAccessor;
import com.quaridor.ext_transformer.office.SectionElement;
import com.quaridor.ext_transformer.office.Shape2;
import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.util.IntProvider;
import com.quaridor.ext_transformer.util.Platform;
import com.quaridor.ext_transformer.vector.CountedSink;
import com.quaridor.ext_transformer.vector.OpRecorder;
import com.quaridor.ext_transformer.vector.ShapeConsumer;
import com.quaridor.ext_transformer.vector.GeometryUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.BitSet;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class OfficeShapeRenderer extends AbstractRenderer {

  /**
   * Thrown only to abort the recording pass at the first enabled shape; renderPage catches it and
   * keeps what was recorded so far.
   */
  private static class EarlyExitException extends RuntimeException {
  }

  /**
   * One shared, stateless instance is thrown every time, so aborting a pass allocates nothing.
   */
  private static final EarlyExitException earlyExitSignal = new EarlyExitException();
  private static final AffineTransform identityTransform = new AffineTransform();
  /**
   * Maps a BackgroundKey to its recorded background; it is emptied whenever a page from a
   * different model arrives.
   */
  private Map imageCache = new HashMap();
  /**
   * The map object is never replaced, only refilled by setParameters, because the same instance
   * was handed to the PageRenderer at construction and is passed to the fill factories.
   */
  private Map parameters = new HashMap();
  /**
   * Per-path fill and stroke bits for the current shape, rewritten by ShapeGeometry.getTextShapes;
   * bit i applies to the i-th path in the decoded list.
   */
  private BitSet fillFlags = new BitSet();
  private BitSet strokeFlags = new BitSet();
  // allocated here to reuse
  private Point2D centerPoint = new Point2D.Double();
  private DocumentElement document;
  private List elements;
  private com.quaridor.ext_transformer.vector.GraphicsTarget canvas;
  private DocumentModel context;
  private DocumentInfo resources;
  private PropertyAccessor shapeProperties = new PropertyAccessor();
  private PageRenderer textRenderer = new PageRenderer(parameters);
  private ShapeConsumer linkCollector;
  /**
   * Becomes true at the first enabled shape of a pass and stays true until runPass resets it;
   * passes 1 and 2 use it to split shapes between them.
   */
  private boolean clipped;
  /**
   * True when the model has exactly one section; the cached recording is then replayed straight
   * into the canvas instead of going through canvas.render.
   */
  private boolean singleLayer;
  /**
   * 0 draws every shape, 1 records shapes until the first enabled one, 2 draws only the shapes
   * from that one on.
   */
  private int renderPass;

  /**
   * Copies the given entries into the existing map; null just empties it.
   */
  public void setParameters(Map parameters) {
    this.parameters.clear();
    if (parameters != null) {
      this.parameters.putAll(parameters);
    }
  }

  /**
   * The current time and the default time zone stand in for missing arguments; the auto-text
   * values for pageNumber are built from the page properties before rendering.
   */
  public void render(com.quaridor.ext_transformer.vector.GraphicsTarget canvas,
      Rectangle2D bounds, DocumentElement document,
      int pageNumber, Date date, TimeZone zone) throws IOException {
    if (date == null) {
      date = new Date();
    }
    if (zone == null) {
      zone = TimeZone.getDefault();
    }
    NamedStyle pageProps = OfficeHelper.getPageProperties(document);
    DocumentInfo info = OfficeHelper.createAutoText(pageProps, pageNumber, date, zone);
    renderPage(canvas, bounds, document, info);
  }

  void renderPage(com.quaridor.ext_transformer.vector.GraphicsTarget canvas,
      Rectangle2D bounds, DocumentElement document, DocumentInfo info) throws IOException {
    this.canvas = canvas;
    this.resources = info;
    this.textRenderer = this.textRenderer;
    // Shapes with linked content are reported only when the canvas also consumes shapes.
    this.linkCollector = canvas instanceof ShapeConsumer
        ? (ShapeConsumer) canvas
        : null;
    // The cache is per model: a new model recomputes singleLayer and drops recordings keyed on the
    // old model's objects.
    if (context != document.getModel()) {
      context = document.getModel();
      singleLayer = context.getSections().size() == 1;
      // clear caches
      imageCache.clear();
    }
    elements = context.getFooters();

    Rectangle target = new Rectangle(context.getPageSize());
    // Page coordinates are mapped onto bounds for everything drawn below; the matching restore is
    // in the finally block.
    canvas.save();
    AffineTransform t = GeometryUtils.rectangleMappingTransform(target, bounds);
    canvas.setTransform(t);
    this.document = document;
    Shape2 movable = OfficeHelper.getFrameProperties(document);
    DrawingContainer layers = OfficeHelper.getListProperties(document);
    ColorMap colorMap = OfficeHelper.getCharacterProperties(document);
    shapeProperties.setColorMap(colorMap);
    shapeProperties.setSource(movable);

    try {
      // Recordings are looked up by the frame shape, the layer container and the color map
      // together.
      BackgroundKey key = new BackgroundKey(movable, layers, colorMap);
      CountedSink layer0 = (CountedSink) imageCache.get(key);
      if (layer0 == null) {
        OpRecorder recorder = new OpRecorder();
        recorder.begin(target, canvas.getFontRenderContext().getTransform());
        Assert.assertEquals(1, movable.getType2());
        // The canvas field is swapped for the recorder so drawObject records instead of drawing;
        // finally puts the real canvas back even when the early exit fires.
        com.quaridor.ext_transformer.vector.GraphicsTarget previous = canvas;
        this.canvas = recorder;
        try {
          // The frame shape uses an identity transform and unit scale because target is already in
          // page coordinates.
          drawObject(movable, target, identityTransform, 1, 1, 0);
          if (layers != null) {
            runPass(layers, 1);
          }
        } catch (EarlyExitException eee) {
          // pass immediately
        } finally {
          this.canvas = previous;
        }
        layer0 = recorder.toRecording();
        imageCache.put(key, layer0);
      }
      if (singleLayer) {
        layer0.renderTo(canvas, target);
      } else {
        canvas.render(layer0, target);
      }

      // Pass 2 starts with clipped reset, so it skips the shapes that pass 1 recorded and draws
      // the rest live over the replayed background.
      if (layers != null) {
        runPass(layers, 2);
      }

      // Pass 0 draws all of the document's own shapes on top.
      runPass(document.getListData(), 0);
    } catch (WrappedIOException ex) {
      throw (IOException) ex.getCause();
    } finally {
      canvas.restore();
    }
  }

  /**
   * Resetting clipped lets each pass find its own first enabled shape.
   */
  private void runPass(DrawingContainer layers, int pass) {
    renderPass = pass;
    clipped = false;
    render(layers);
  }

  /**
   * bounds is the shape's frame, t maps it into page space, sx and sy are signed scale factors
   * where a negative value flips that axis, and angle is a rotation in degrees about the frame
   * center.
   */
  public void drawObject(Shape2 props, Rectangle bounds, AffineTransform t, double sx, double sy, double angle) {
    shapeProperties.setSource(props);
    clipped = clipped || OfficeHelper.isEnabled(props);
    switch (renderPass) {
      case 1:
        if (clipped) {
          // Pass 1 ends the recording at the first enabled shape; renderPage catches the signal.
          throw earlyExitSignal;
        }
        break;
      case 2:
        if (!clipped) {
          return;
        }
        break;
    }

    // Groups, and shapes for which OfficeHelper.isHeaderFooterShown is false, draw nothing here.
    if (props.isGroup()
        || !OfficeHelper.isHeaderFooterShown(props)) {
      return;
    }

    // A flipped shape whose property 384 is 3 and whose element at index property 390 is a text
    // box is drawn as its texture image stretched onto bounds, with no geometry or text.
    if (props.isFlipped()
        && shapeProperties.getInt(384) == 3
        && OfficeHelper.isTextBox((ImageInfo) elements.get(shapeProperties.getInt(390)))) {
      FilteredImage fi = FillFactory.createTextureFill(shapeProperties, elements);
      Dimension size = fi.getImage().getSize();
      canvas.drawImage(fi.getImage(), GeometryUtils.rectangleMappingTransform(new Rectangle(size.width, size.height), bounds), fi.getOp());
      return;
    }

    // The frame center is moved into page space first; the scaled frame, the rotation and the
    // flips all pivot on it.
    centerPoint.setLocation(bounds.getCenterX(), bounds.getCenterY());
    t.transform(centerPoint, centerPoint);
    int type = props.getType2();

    AlphaComposite fillComposite = FillFactory.createComposite(shapeProperties);
    AlphaComposite strokeComposite = FillFactory.createAlphaComposite(shapeProperties, 449);
    Stroke strokeObject = StrokeFactory.createStroke(shapeProperties);
    // Transparent shapes that are rotated or flipped are filled with the canvas transform set to
    // the rotation and the path mapped by t2 alone, instead of baking the rotation into the path.
    boolean rotated = (angle != 0 || sx < 0 || sy < 0)
        && FillFactory.hasTransparency(shapeProperties);

    // Width-to-height ratio of the scaled frame, e.g. a 200x100 frame with sx=-1, sy=1 gives 2.0;
    // it picks how the adjuster stretches geometry values.
    double ratio = ShapeGeometry.scaleRatio(bounds, sx, sy);
    ScaleAdjuster adjuster = ShapeGeometry.createAdjuster(shapeProperties, ratio);
    Rectangle2D rectangle = ShapeGeometry.getBounds(shapeProperties, adjuster);
    Rectangle2D bounds2 = ShapeGeometry.scaledRectAt(centerPoint, bounds, sx, sy);

    // tt applies t2 first (geometry space into the scaled frame), then t3 (rotation and flips
    // about the center).
    AffineTransform t2 = GeometryUtils.rectangleMappingTransform(rectangle, bounds2);
    AffineTransform t3 = AffineTransform.getRotateInstance(Math.toRadians(angle), centerPoint.getX(), centerPoint.getY());
    GeometryUtils.flipAroundBounds(t3, bounds2, sx < 0, sy < 0);
    AffineTransform tt = new AffineTransform(t2);
    tt.preConcatenate(t3);

    // This call also rewrites fillFlags and strokeFlags for the decoded paths.
    List tshapes = ShapeGeometry.getTextShapes(shapeProperties, adjuster, type, fillFlags, strokeFlags);

    boolean outline = shapeProperties.getBoolean(241);
    // With property 241 set, all paths are replaced by one outline shape from the text renderer.
    if (outline) {
      Shape gp = textRenderer.outline(shapeProperties, ratio, tshapes);
      tshapes = Collections.singletonList(gp);
    }
    // Extrusion needs exactly one path and works in page space; its result is mapped back through
    // the inverse of tt so the loop below can transform it like any other path, and it is then
    // filled but not stroked.
    if (fillFlags.get(0) && shapeProperties.getBoolean(700)) {
      if (tshapes.size() != 1) {
        return;
      }
      Shape shape = tt.createTransformedShape((Shape) tshapes.get(0));
      shape = ExtrusionRenderer.renderExtrusion(canvas, shapeProperties, shape);

      if (shape == null) {
        return;
      }

      shape = GeometryUtils.invertTransform(tt).createTransformedShape(shape);
      tshapes = Collections.singletonList(shape);
      fillFlags.set(0);
      strokeFlags.clear(0);
    }

    // With property 574 set on an unflipped shape, ShapeDrawer draws the paths first, so the fills
    // and strokes below paint over its output.
    if (shapeProperties.getBoolean(574) && !props.isFlipped()) {
      ShapeDrawer.drawShape(canvas, shapeProperties, tshapes, fillFlags, strokeFlags, tt);
    }

    Paint strokePaint = null;
    // Each paint is built once per shape and only when some path uses it; length() is 0 when no
    // bit is set.
    if (strokeFlags.length() > 0) {
      strokePaint = FillFactory.createBlipFillPaint(shapeProperties, elements, parameters);
    }

    Paint fillPaint = null;
    if (fillFlags.length() > 0) {
      // Radial fills take their geometry from the first path in frame-scaled space; other fills
      // use the scaled frame, rotated here unless the canvas transform will supply the rotation.
      Shape gradientBounds = FillFactory.isRadialFill(shapeProperties)
          ? t2.createTransformedShape((Shape) tshapes.get(0))
          : (rotated ? bounds2 : t3.createTransformedShape(bounds2));
      fillPaint = FillFactory.createFillPaint(shapeProperties, gradientBounds, type, elements, parameters);
    }

    for (int i = 0; i < tshapes.size(); i++) {
      Shape shape0 = (Shape) tshapes.get(i);
      Shape shape1 = tt.createTransformedShape(shape0);
      // When rotated, the fill uses the unrotated shape because canvas transform t3 adds the
      // rotation; the stroke always uses shape1.
      Shape shape2 = rotated ? t2.createTransformedShape(shape0) : shape1;

      List shade = Collections.EMPTY_LIST;
      boolean draw3D = false;
      // Shading, the inner stroke cut and the 3D effect apply only to the first path.
      if (i == 0) {
        if (fillFlags.get(0)) {
          shade = ShadingTables.createShadingShapes(shapeProperties, type, adjuster);
        }

        // Property 505 replaces the stroke with one whose width comes from property 459 and
        // subtracts that stroke's outline from both the stroke and the fill shapes.
        if (strokeFlags.get(0) && shapeProperties.getBoolean(505)) {
          float w = (float) shapeProperties.getPoints(459);
          strokeObject = StrokeFactory.basicStroke(shapeProperties, w, true);
          shape1 = GeometryUtils.subtractStrokeOutline(shape1, strokeObject);
          shape2 = GeometryUtils.subtractStrokeOutline(shape2, strokeObject);
        }

        draw3D = shapeProperties.getInt(260) != 0
            || props.getDepth() == 11;
      }
      // Bit i of fillFlags decides whether path i is filled.
      if (fillFlags.get(i)) {
        if (rotated) {
          canvas.save();
          canvas.setTransform(t3);
        }
        canvas.setComposite(fillComposite);
        canvas.drawShape(shape2, fillPaint, null, null);

        if (rotated) {
          canvas.restore();
        }
      }

      // Shading shapes are tinted from the base color in property 385, each according to its index
      // j.
      if (shade.size() > 0) {
        Color color = shapeProperties.getColor(385);
        for (int j = 0; j < shade.size(); j++) {
          Shape shadeShape = (Shape) shade.get(j);
          Shape shadeShape2 = tt.createTransformedShape(shadeShape);
          canvas.drawShape(shadeShape2, ShadingTables.applyTint(type, j, color), null, null);
        }
      }

      // A nonzero property 260 paints the paint pipeline into the scaled frame under the rotation,
      // falls back to BorderPainter on any failure, and when stroked turns the outline into the
      // frame grown by the line width; otherwise depth 11 renders a nested page clipped to the
      // shape.
      if (draw3D) {
        if (shapeProperties.getInt(260) != 0) {
          canvas.save();
          canvas.setTransform(t3);
          canvas.setComposite(AlphaComposite.SrcOver);
          try {
            FillFactory.createPaintPipeline(
                shapeProperties, bounds2, elements, parameters).renderTo(canvas, bounds2);
          } catch (Exception ex) {
            if (Platform.debug) {
              ex.printStackTrace(System.err);
            }
            BorderPainter.getInstance().renderTo(canvas, bounds2);
          }
          canvas.restore();
          if (strokeFlags.get(0)) {
            double ww = shapeProperties.getPoints(459);
            Rectangle2D bounds3 = GeometryUtils.expandRectangle(bounds2, ww, ww);
            shape1 = t3.createTransformedShape(bounds3);
          }
        } else {
          renderGroup(shape2.getBounds2D());
        }
      }

      // Strokes come last in each iteration, so they sit on top of the fill, shading and 3D
      // effect.
      if (strokeFlags.get(i)) {
        canvas.setComposite(strokeComposite);
        canvas.drawShape(shape1, null, strokePaint, strokeObject);
      }
    }

    // beforeText runs immediately before the text renderer for each shape with text.
    if (!"".equals(props.getText())) {
      beforeText();
      textRenderer.drawText(
          canvas, props, resources, adjuster,
          angle, rectangle, bounds2);
    }

    // A shape-collecting canvas receives the first transformed path together with the shape's
    // color map when that map has content.
    if (linkCollector != null) {
      IntProvider colors = props.getColorMap();
      if (OfficeHelper.hasContent(colors)) {
        Shape shape = tt.createTransformedShape((Shape) tshapes.get(0));
        linkCollector.accept(shape, colors);
      }
    }
  }

  /**
   * Hook that runs before a shape's text is drawn; empty here, for subclasses.
   */
  protected void beforeText() {
  }

  /**
   * Draws the document's slide as a nested page clipped to rectangle, using a new renderer so this
   * instance's fields and caches stay untouched; that renderer starts with empty parameters.
   */
  private void renderGroup(Rectangle2D rectangle) {
    try {
      canvas.save();
      canvas.setClip(rectangle);

      SectionElement child = ((ContainerNode) document).getSlide();
      OfficeShapeRenderer child2 = new OfficeShapeRenderer();
      child2.renderPage(canvas, rectangle, child, resources);
      canvas.restore();
      return;
    } catch (IOException ex) {
      throw new WrappedIOException(ex);
    }
  }
}
