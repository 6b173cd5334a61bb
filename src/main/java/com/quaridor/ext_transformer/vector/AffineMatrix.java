/*
 * Holds a 3x3 homogeneous matrix in nine fields and maps shapes through it, dividing each mapped
 * point by the bottom row's result so that the perspective terms take effect. The translate,
 * scale, shear and perspective methods each build a new matrix with the matching set method and
 * post-multiply it through concatenate, so the step added last is applied to points first. The set
 * methods reset to identity before writing their terms, which discards any earlier state.
 */
package com.quaridor.ext_transformer.vector;

import java.awt.Shape;
import java.awt.geom.Point2D;

/**
 * Trivial 3x3 transformation matrix, including perspective terms.
 */
public class AffineMatrix {
  /**
   * Row-major fields: mRC is row R, column C; the bottom row holds the perspective terms and is 0,
   * 0, 1 for a plain affine map.
   */
  private double
    m00, m01, m02,
    m10, m11, m12,
    m20, m21, m22;

  public AffineMatrix() {
    reset();
  }

  /**
   * Each point (x,y) becomes ((m00x+m01y+m02)/z, (m10x+m11y+m12)/z) with z = m20x+m21y+m22;
   * example: after setPerspective(0.5, 0) the point (2,0) gets z = 2 and maps to (1,0).
   */
  public Shape transformShape(Shape shape) {
    return new PointMappingPathFilter() {
      public void transformPoint(Point2D point) {
        double x = point.getX(), y = point.getY();
        double z = m20*x + m21*y + m22;
        point.setLocation((m00*x + m01*y + m02) / z, (m10*x + m11*y + m12) / z);
      }
    }.buildPath(shape);
  }

  /**
   * Example: on a fresh matrix, translate(5,0) then scale(2,2) gives m00=2 and m02=5, so (1,0)
   * maps to (7,0), because the scale is applied before the translation.
   */
  public void translate(double tx, double ty) {
    AffineMatrix matrix = new AffineMatrix();
    matrix.setTranslation(tx, ty);
    concatenate(matrix);
  }

  public void scale(double sx, double sy) {
    AffineMatrix matrix = new AffineMatrix();
    matrix.setScale(sx, sy);
    concatenate(matrix);
  }

  public void shear(double shx, double shy) {
    AffineMatrix matrix = new AffineMatrix();
    matrix.setShear(shx, shy);
    concatenate(matrix);
  }

  public void perspective(double px, double py) {
    AffineMatrix matrix = new AffineMatrix();
    matrix.setPerspective(px, py);
    concatenate(matrix);
  }

  public void reset() {
    m00 = 1; m01 = 0; m02 = 0;
    m10 = 0; m11 = 1; m12 = 0;
    m20 = 0; m21 = 0; m22 = 1;
  }

  public void setPerspective(double px, double py) {
    reset();
    m20 = px;
    m21 = py;
  }

  public void setScale(double sx, double sy) {
    reset();
    m00 = sx;
    m11 = sy;
  }

  public void setShear(double shx, double shy) {
    reset();
    m01 = shx;
    m10 = shy;
  }

  public void setTranslation(double tx, double ty) {
    reset();
    m02 = tx;
    m12 = ty;
  }

  /**
   * Replaces this matrix with this × am; all nine results go into temporaries first because each
   * new element reads old values from a whole row of this matrix.
   */
  public void concatenate(AffineMatrix am) {
    double new00 = m00*am.m00 + m01*am.m10 + m02*am.m20;
    double new01 = m00*am.m01 + m01*am.m11 + m02*am.m21;
    double new02 = m00*am.m02 + m01*am.m12 + m02*am.m22;
    double new10 = m10*am.m00 + m11*am.m10 + m12*am.m20;
    double new11 = m10*am.m01 + m11*am.m11 + m12*am.m21;
    double new12 = m10*am.m02 + m11*am.m12 + m12*am.m22;
    double new20 = m20*am.m00 + m21*am.m10 + m22*am.m20;
    double new21 = m20*am.m01 + m21*am.m11 + m22*am.m21;
    double new22 = m20*am.m02 + m21*am.m12 + m22*am.m22;
    m00 = new00; m01 = new01; m02 = new02;
    m10 = new10; m11 = new11; m12 = new12;
    m20 = new20; m21 = new21; m22 = new22;
  }
}
