/*
 * Draws a flat 2D shape as a 3D extruded solid. renderExtrusion builds an Extruder, which flattens
 * the shape and walks it edge by edge. For each edge it rotates and projects a front copy and a
 * back copy of the end point, and turns the edge into a quadrilateral side face with a depth and,
 * outside wireframe mode, a lit color. buildRotation and buildCamera supply the two matrices the
 * Extruder applies to every point, rotation first and projection second. Sides are sorted by depth
 * before renderExtrusion paints them, and the projected front outline is returned rather than
 * drawn.
 */
package com.quaridor.ext_transformer.office.render;

import com.quaridor.ext_transformer.office.PropertyAccessor;
import com.quaridor.ext_transformer.vector.GeometryUtils;
import com.quaridor.ext_transformer.vector.GraphicsTarget;
import com.quaridor.ext_transformer.vector.Matrix;
import com.quaridor.ext_transformer.vector.PathWalker;
import com.quaridor.ext_transformer.vector.Point3D;
import com.quaridor.ext_transformer.vector.TransformUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExtrusionRenderer
{
  /**
   * Thin one-unit outline pen, used only in mode 1 where faces are stroked in black instead of
   * filled.
   */
  private static final BasicStroke outlineStroke = new BasicStroke(1f,
    BasicStroke.CAP_BUTT,
    BasicStroke.JOIN_BEVEL);

  /**
   * The integer property read here is the same one the Extruder reads as its mode: 0 fills, 1
   * strokes, and any other value draws nothing and returns null, though the Extruder and its faces
   * are still built first.
   */
  public static Shape renderExtrusion(GraphicsTarget g,
                                      PropertyAccessor properties,
                                      Shape shape)
  {
    Extruder e = new Extruder(properties, shape);
    List sides = e.getSides();

    int type = properties.getInt(713);
    switch (type) {
      // Fills the union of all side faces and the back outline with the unshaded base color first,
      // then repaints each face with its own shaded color in sorted order, so faces later in the
      // depth order cover earlier ones.
      case 0:
        List shapes = new ArrayList();
        for (int i = 0; i < sides.size(); i++) {
          Side side = (Side)sides.get(i);
          shapes.add(side.outline);
        }

        Color fillColor = properties.getColor(647);
        g.drawShape(GeometryUtils.combineShapes(shapes,
          1, false), fillColor, null, null);
        g.drawShape(e.getBackPath(), fillColor, null, null);

        for (int i = 0; i < sides.size(); i++) {
          Side side = (Side)sides.get(i);
          g.drawShape(side.outline, side.color, null, null);
        }

        // The front face is returned undrawn, in projected coordinates.
        return e.getFrontPath();
      
      case 1:
        // Wireframe: every side face is stroked in black; faces here are open paths and carry no
        // color.
        for (int i = 0; i < sides.size(); i++) {
          Side side = (Side)sides.get(i);
          g.drawShape(side.outline, null,
            Color.black, outlineStroke);
        }
        return null;
      default:
        return null;
    }
  }


  /**
   * Compute the extrusion transformation matrix from the rotation
   * parameters.
   */

  private static Matrix buildRotation(PropertyAccessor properties,
                                      Shape shape)
  {
    // Rotates about the centre of the shape's bounding box: the shape is moved so that centre is
    // the origin, rotated, then moved back, so the rotation leaves that centre in place.
    Matrix scene;
    Rectangle2D bounds = shape.getBounds2D();
    scene = TransformUtil.translation(-bounds.getCenterX(),
      -bounds.getCenterY(), 0);

    double dcxRotY = properties.getDouble(704);
    double dcxRotX = properties.getDouble(705);
    double dcxRotZ = properties.getDouble(709);

    // Each new matrix is multiplied on the left, so points are rotated about Z first, then Y, then
    // X; changing the order changes the result. Angles are read in degrees, and the X angle is
    // negated before use.
    scene = TransformUtil.rotationZ(
      Math.toRadians(dcxRotZ)).times(scene);
    scene = TransformUtil.rotationY(
      Math.toRadians(dcxRotY)).times(scene);
    scene = TransformUtil.rotationX(
      Math.toRadians(-dcxRotX)).times(scene);

    scene = TransformUtil.translation(bounds.getCenterX(),
      bounds.getCenterY(), 0).times(scene);

    return scene;
  }


  /**
   * Compute the projection matrix from the scene and properties.
   */

  private static Matrix buildCamera(PropertyAccessor properties,
                                    Shape shape)
  {
    Matrix projection;
    // When this flag is set, the projection is the identity plus an optional 2D shift; otherwise
    // it is built from a view point and an offset vector.
    if (properties.getBoolean(765)) {
      projection = Matrix.identity(4, 4);
      double dcxRotX = properties.getDouble(720);
      int ptViewDistance = properties.getInt(721);
      // A zero distance leaves the pure identity. Otherwise the distance is divided by 100 and
      // applied along the angle: a distance of 200 at angle 0 shifts by (-2, 0), and at 90 degrees
      // by about (0, 2).
      if (ptViewDistance != 0) {
        double dDist = ptViewDistance / 100.0;
        double pointDistance = Math.toRadians(dcxRotX);
        projection = TransformUtil.translation2D(
          dDist * -Math.cos(pointDistance),
          dDist * Math.sin(pointDistance)).times(projection);
      }
    }
    else {
      double xDxObj = properties.getDouble(718);
      double xDyObj = properties.getDouble(719);
      double xrotationpoint = (double)properties.getInt(715);
      double yrotationpoint = (double)properties.getInt(716);
      double zrotationpoint = (double)properties.getInt(717);

      final double constant = 0.0006299212598425197;

      // The three integer coordinates are scaled by the same constant used for the extrusion
      // depths.
      Point3D vp = new Point3D(xrotationpoint * constant,
        yrotationpoint * constant,
        zrotationpoint * constant);
      Rectangle2D rect = shape.getBounds2D();
      // The offset is expressed as fractions of the shape's width and height, with the x fraction
      // negated; (0, 1, 0) is passed as the third vector.
      Point3D vromatch = new Point3D(-xDxObj * rect.getWidth(),
        xDyObj * rect.getHeight(), 0);
      Point3D null3d = new Point3D(0, 1, 0);

      projection = TransformUtil.basisFromVectors(vp, vromatch, null3d);
    }
    return projection;
  }


  /**
   * One side face of the extrusion: its projected quadrilateral outline, its shaded color (left
   * null in mode 1) and the average projected z of its four corners.
   */
  private static class Side implements Comparable
  {
    Color color;
    double depth;
    Shape outline;

    /**
     * Orders by decreasing depth: comparing depth 2 with depth 5 gives d = 3 and returns 1, so the
     * face at 5 sorts first. Equal depths compare as 0 and keep their list order, since
     * Collections.sort is stable.
     */
    public int compareTo(Object o) {
      Side s2 = (Side)o;
      double d = s2.depth - depth;
      return d < 0 ? -1 : d > 0 ? 1 : 0;
    }
  }


  /**
   * Walks the flattened shape through PathWalker callbacks, building the projected front and back
   * outlines and one Side per edge; all results are complete once the constructor returns.
   */
  private static class Extruder extends PathWalker
  {
    private PropertyAccessor properties;
    private Shape shape;

    private double frontDepth;
    private double backDepth;

    private Matrix rotation;
    private Matrix projection;

    private double ambient;
    private Point3D lightDir1;
    private double lightWeight1;
    private Point3D lightDir2;
    private double lightWeight2;

    /**
     * clockwise records, per subpath, whether its signed area is negative; ringIndex starts at -1
     * and is advanced by each move-to, so it names the subpath currently being walked.
     */
    private boolean[] clockwise;
    private int ringIndex = -1;

    /**
     * Scratch points reused for every segment; onSegment overwrites them on each call.
     */
    private Point3D frontPoint = new Point3D();
    private Point3D backPoint = new Point3D();
    private float[] baseColor;

    private int mode;

    private GeneralPath frontPath;
    private GeneralPath backPath;

    private List sides = new ArrayList();

    private Point3D viewDirection;

    public Extruder(PropertyAccessor properties, Shape shape)
    {
      this.properties = properties;
      this.shape = shape;

      mode = properties.getInt(713);

      // Front/back extrusion depth.
      final double constant = 0.0006299212598425197;
      frontDepth = properties.getInt(644) * constant;
      backDepth = properties.getInt(645) * constant;

      rotation = buildRotation(properties, shape);
      projection = buildCamera(properties, shape);

      // Compute the viewing direction, used for lighting and for
      // determining edge visibility.
      viewDirection = new Point3D(0, 0, 1);
      // Maps the z axis back through the inverse projection, giving the view direction in the
      // rotated, unprojected space where face normals are computed.
      TransformUtil.transformPoint(projection.inverse(), viewDirection, viewDirection);

      // For each light source, get the direction and normalize it.
      lightDir1 = new Point3D(
        (double)properties.getInt(723),
        (double)properties.getInt(724),
        (double)properties.getInt(725));
      // Normalised so the dot products in onSegment give the cosine between a unit face normal and
      // each light.
      Point3D.normalize(lightDir1, lightDir1);
      lightDir2 = new Point3D(
        (double)properties.getInt(727),
        (double)properties.getInt(728),
        (double)properties.getInt(729));
      Point3D.normalize(lightDir2, lightDir2);

      // Amount of ambient light and light 1/light 2 intensities.
      ambient = properties.getDouble(722);
      lightWeight1 = properties.getDouble(726);
      lightWeight2 = properties.getDouble(730);

      // Parse the color and prepare it.
      Color color = properties.getColor(647);
      // Base color components in 0..1; each shaded face multiplies these by its light amount.
      baseColor = color.getColorComponents(null);

      new Point2D.Double();
      // onSegment only handles move-to, line-to and close segments, so the shape is flattened
      // first.
      shape = GeometryUtils.flattenShape(shape, 2);

      // Build a list of clockwise directions for all subpaths.
      List subpaths = GeometryUtils.splitSubpaths(shape);
      int count = subpaths.size();
      clockwise = new boolean[count];
      for (int i = 0; i < count; i++) {
        Shape path = (Shape)subpaths.get(i);
        clockwise[i] =
          GeometryUtils.polygonArea(path) < 0;
      }

      // The cast requires the flattened shape to be a GeneralPath; the front and back outlines
      // keep its winding rule.
      frontPath = new GeneralPath(((GeneralPath)shape).getWindingRule());
      backPath = new GeneralPath(((GeneralPath)shape).getWindingRule());

      walk(shape);

      // Sorted only after every edge has been walked, into decreasing depth.
      Collections.sort(sides);
    }

    public Shape getFrontPath()
    {
      return frontPath;
    }

    public Shape getBackPath()
    {
      return backPath;
    }

    public List getSides()
    {
      return sides;
    }

    /**
     * Treats (x, y) and (args[0], args[1]) as the two ends of the current edge. The end point is
     * first projected at both depths to extend the front and back outlines; a move-to stops there,
     * while line-to and close go on to build a face.
     */
    public void onSegment(int segment,
                          float x,
                          float y,
                          float[] args)
    {
      // Build vector representing the edge.
      frontPoint.setX((double)args[0]);
      frontPoint.setY((double)args[1]);
      frontPoint.setZ(frontDepth);
      TransformUtil.transformPoint(rotation, frontPoint, frontPoint);
      TransformUtil.transformPoint(projection, frontPoint, frontPoint);
      backPoint.setX((double)args[0]);
      backPoint.setY((double)args[1]);
      backPoint.setZ(backDepth);
      TransformUtil.transformPoint(rotation, backPoint, backPoint);
      TransformUtil.transformPoint(projection, backPoint, backPoint);

      switch (segment) {
        case PathIterator.SEG_MOVETO:
          ringIndex++;
          frontPath.moveTo((float)frontPoint.getX(),
            (float)frontPoint.getY());
          backPath.moveTo((float)backPoint.getX(),
            (float)backPoint.getY());
          return;
        case PathIterator.SEG_LINETO:
          frontPath.lineTo((float)frontPoint.getX(),
            (float)frontPoint.getY());
          backPath.lineTo((float)backPoint.getX(),
            (float)backPoint.getY());
          break;
        case PathIterator.SEG_CLOSE:
          frontPath.closePath();
          backPath.closePath();
          break;
      }

      // Get the standard points
      frontPoint.setX((double)x);
      frontPoint.setY((double)y);
      frontPoint.setZ(frontDepth);
      // Face corners in rotated space: p1 front and p2 back at the edge start, p3 back and p4
      // front at the edge end. A single scratch point is reused by changing one coordinate at a
      // time, so the order of these steps matters.
      Point3D p1 = TransformUtil.transformPoint(rotation, frontPoint, null);
      frontPoint.setZ(backDepth);
      Point3D p2 = TransformUtil.transformPoint(rotation, frontPoint, null);
      frontPoint.setX((double)args[0]);
      frontPoint.setY((double)args[1]);
      Point3D p3 = TransformUtil.transformPoint(rotation, frontPoint, null);
      frontPoint.setZ(frontDepth);
      Point3D p4 = TransformUtil.transformPoint(rotation, frontPoint, null);

      // Get the normal.
      Side side = new Side();
      // In mode 1 no normal, culling or lighting is done, so every edge yields an uncolored face.
      if (mode != 1) {
        Point3D side1 = Point3D.subtract(p1, p2, null);
        Point3D side2 = Point3D.subtract(p2, p3, null);

        // The normal is the cross product of p1 - p2 and p2 - p3.
        Point3D normal =
          Point3D.cross(side1, side2, null);
        Point3D.normalize(normal, normal);

        // Calc edge visibility.
        double dot = Point3D.dot(normal, viewDirection);
        // This parses as clockwise ^ (dot < 0). A face is kept when its ring has negative area and
        // dot < 0, or positive area and dot >= 0; otherwise it is dropped.
        if (clockwise[ringIndex] ^ dot < 0) {
          return; // not an outside edge
        }

        // Each light contributes only when the normal points against it, weighted by its
        // intensity; ambient light is added unconditionally.
        double light = Math.max(0, -Point3D.dot(normal, lightDir1));
        light *= lightWeight1; // Add light intensity.

        light +=
          Math.max(0, -Point3D.dot(normal, lightDir2)) * lightWeight2;
        // Add ambient light.
        light += ambient;
        // Skip faces whose lighting is not a number.
        if (Double.isNaN(light)) {
          return;
        }
        // Each channel is scaled by the light and clamped to 0..1: a base red of 0.8 under light
        // 1.5 gives 1.2, stored as 1.
        side.color = new Color(
          (float)Math.min(1, Math.max(0, baseColor[0] * light)),
          (float)Math.min(1, Math.max(0, baseColor[1] * light)),
          (float)Math.min(1, Math.max(0, baseColor[2] * light)));
      }

      // Transform points
      TransformUtil.transformPoint(projection, p1, p1);
      TransformUtil.transformPoint(projection, p2, p2);
      TransformUtil.transformPoint(projection, p3, p3);
      TransformUtil.transformPoint(projection, p4, p4);
      // Use z as depth to sort
      side.depth = (p1.getZ() + p2.getZ() + p3.getZ() + p4.getZ()) / 4.0;

      // Add face.
      GeneralPath face = new GeneralPath();
      // The face runs p1, p4, p3, p2: along the front edge, across to the back, then back along
      // the back edge.
      face.moveTo((float)p1.getX(), (float)p1.getY());
      face.lineTo((float)p4.getX(), (float)p4.getY());
      face.lineTo((float)p3.getX(), (float)p3.getY());
      face.lineTo((float)p2.getX(), (float)p2.getY());

      if (mode != 1) {
        // Don't close the path if we're drawing wireframe.
        face.closePath();
      }
      side.outline = face;
      sides.add(side);
    }
  }
}
