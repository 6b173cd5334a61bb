/*
 * Turns a packed list of coordinates and 16-bit segment codes into a list of Java2D subpaths, and
 * records in two bit sets which subpaths are stroked and which are filled. vertices is a flat x, y
 * sequence that each command consumes from the front, so commands and coordinates must agree in
 * count. Too few coordinates raise ArrayIndexOutOfBoundsException, and unknown codes raise a
 * RuntimeException.
 */
package com.quaridor.ext_transformer.office.render;

import com.quaridor.ext_transformer.vector.GeometryUtils;

import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

class PathDecoder
{
  private PathDecoder()
  {
  }


  private static final double KAPPA = 4.0 * ((Math.sqrt(2) - 1) / 3);


  // Decode Office Art paths and populate line and fill bitsets.

  public static List decodePaths(double[] vertices,
                                 short[] segments,
                                 BitSet lineSet,
                                 BitSet fillSet)
  {
    // x xor x clears every bit, so both sets are reset before use.
    lineSet.xor(lineSet);
    fillSet.xor(fillSet);

    int pathIndex = 0;
    List subpaths = new ArrayList();

    // Without segment codes, the whole vertex list forms one polygon at index 0 that is both
    // stroked and filled.
    if (segments == null) {
      subpaths.add(GeometryUtils.polygonFromDoubles(vertices));
      lineSet.set(0);
      fillSet.set(0);
      return subpaths;
    }
    else {
      int vertexIndex = 0;
      boolean fill = true;
      boolean line = true;
      // Even-odd winding; the vertex pair count is only an initial capacity for the path.
      GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD,
        vertices.length / 2);
      int segment, count = 0, opcode = 0, lastOpcode = 0;
      for (int i = 0; i < segments.length; i++) {
        // Each code is read unsigned; its high byte is the opcode, and the opcode's high nibble
        // selects the command. For example, 0x0003 is three line-tos and 0x2001 one cubic curve.
        // Nibbles matching no case fall to the full-opcode switch below.
        segment = segments[i] & 0xFFFF;
        opcode = segment >> 8;
        lastOpcode = opcode & 0xF0;
        switch (lastOpcode) {
          case 0x40:
            path.moveTo((float)vertices[vertexIndex++],
              (float)vertices[vertexIndex++]);
            break;
          case 0:
            // The low 12 bits count the points; each point consumes one x, y pair.
            count = segment & 0xFFF;
            for (int j = 0; j < count; j++) {
              path.lineTo((float)vertices[vertexIndex++],
                (float)vertices[vertexIndex++]);
            }
            break;
          case 0x20:
            // Each curve consumes three pairs: two control points and an end point.
            count = segment & 0xFFF;
            for (int j = 0; j < count; j++) {
              path.curveTo((float)vertices[vertexIndex++],
                (float)vertices[vertexIndex++],
                (float)vertices[vertexIndex++],
                (float)vertices[vertexIndex++],
                (float)vertices[vertexIndex++],
                (float)vertices[vertexIndex++]);
            }
            break;
          case 0x60: // close
            path.closePath();
            break;
          case 0x80:
            // End the current subpath
            subpaths.add(path.clone());
            if (line) {
              lineSet.set(pathIndex);
            }
            if (fill) {
              fillSet.set(pathIndex);
            }
            line = fill = true;
            pathIndex++;
            path.reset();
            break;
          default:
            // Opcode with a count

            count = segment & 0xFF;
            double center_x, center_y;
            switch (0xFF & opcode) {
              case 0xA1:
              case 0xA2:
                // Arc
                for (int j = 0; j < count; j += 3) {
                  double x = (double)vertices[vertexIndex++],
                    y = (double)vertices[vertexIndex++],
                    rx = (double)vertices[vertexIndex++],
                    ry = (double)vertices[vertexIndex++],
                    a1 = ((int)vertices[vertexIndex++]) / 65536.0,
                    a2 = ((int)vertices[vertexIndex++]) / 65536.0;
                  // Passed as append's connect argument. For 0xA1, and for every arc after the
                  // first, it is true, so the arc is joined to the current point by a line; the
                  // first arc of 0xA2 starts a new subpath.
                  boolean moveTo = opcode == 0xA1 || j > 0;
                  Arc2D arc = new Arc2D.Double(
                    x - rx, y - ry, 2 * rx, 2 * ry, a1, a2, Arc2D.OPEN);
                  path.append(arc, moveTo);
                }
                break;
              case 0xA3:
              case 0xA4:
              case 0xA5:
              case 0xA6:
                // ArcTo
                for (int j = 0; j < count; j += 4) {
                  double tlx = (double)vertices[vertexIndex++];
                  double tly = (double)vertices[vertexIndex++];
                  double w = (double)vertices[vertexIndex++] - tlx;
                  double h = (double)vertices[vertexIndex++] - tly;
                  center_x = tlx + w / 2.0;
                  center_y = tly + h / 2.0;
                  Point2D center = new Point2D.Double(center_x, center_y);

                  // Start and end x are scaled by h / w about the centre, so their angles are
                  // measured as on a circle: with w = 200, h = 100 and centre x 100, a start x of
                  // 200 becomes 150.
                  double adjust_w = h / w; // normalize (compensate for stretching)
                  double temp_x = (double)vertices[vertexIndex++]; // start
                  Point2D start = new Point2D.Double(
                    ((temp_x - center_x) * adjust_w) + center_x,
                    (double)vertices[vertexIndex++]);

                  temp_x = (double)vertices[vertexIndex++]; // end
                  Point2D end = new Point2D.Double(
                    ((temp_x - center_x) * adjust_w) + center_x,
                    (double)vertices[vertexIndex++]);

                  double angle1 = GeometryUtils.angleBetweenPoints(center, start);
                  angle1 = Math.toDegrees(angle1);

                  double extent = GeometryUtils.angleBetweenPoints(center, end);
                  extent = Math.toDegrees(extent);
                  extent -= angle1;
                  // Keeps 0xA3/0xA4 extents non-negative and 0xA5/0xA6 extents negative by adding
                  // or subtracting 360: a start of 30 and an end of 300 give 270, which 0xA5 turns
                  // into -90.
                  if (extent < 0 ^ (opcode == 0xA5 || opcode == 0xA6)) {
                    // Go the other way around.
                    extent += extent < 0 ? 360 : -360;
                  }

                  Arc2D arc = new Arc2D.Double(
                    tlx, tly, w, h, angle1, extent, Arc2D.OPEN);
                  // The first arc is joined by a line for 0xA3 and 0xA5, and starts a new subpath
                  // for 0xA4 and 0xA6; later arcs are always joined.
                  path.append(arc, j > 0 || opcode == 0xA3 || opcode == 0xA5);
                }
                break;
              case 0xA7:
              case 0xA8:
                // Quadrant arcs
                boolean quadrant1 = opcode == 0xA7;
                for (int j = 0; j < count; j++) {
                  double x = (double)vertices[vertexIndex++],
                    y = (double)vertices[vertexIndex++];
                  GeometryUtils.appendQuadrantCurve(path, x, y, quadrant1);
                  quadrant1 = !quadrant1;
                }
                break;
              case 0xA9:
              case 0xAA:
                // No stroke
                line = false;
                break;
              case 0xAB:
                // No fill
                fill = false;
                break;
              case 0xAC:
              case 0xAD:
              case 0xAE:
              case 0xAF:
              case 0xB0:
              case 0xB1:
              case 0xB2:
              case 0xB3:
                // Ignored
                break;
              default:
                throw new RuntimeException(
                  "Unknown segment 0x" + Integer.toHexString(opcode));
            }
        }
      }

      // lastOpcode keeps the final code's nibble, so a trailing in-progress path is added unless
      // the list ended with an end code. An empty segments array therefore yields one empty
      // subpath with both bits set.
      if (lastOpcode != 0x80) {
        subpaths.add(path);
        // Add the last subpath
        if (line) {
          lineSet.set(pathIndex);
        }
        if (fill) {
          fillSet.set(pathIndex);
        }
      }

      return subpaths;
    }
  }
}
