/*
 * Builds 4×4 homogeneous matrices and applies them to 3D points. transformPoint multiplies (x, y,
 * z, 1) by the matrix as a column vector and divides by the resulting w. The translation and
 * rotation builders start from the identity and set only the affected elements. basisFromVectors
 * builds an orthonormal frame from an origin, a target point and an up vector.
 */
package com.quaridor.ext_transformer.vector;

public class TransformUtil {

    private TransformUtil() {
    }

    /**
     * The input is read fully before any write, so pDst may be p itself; a null pDst gets a new
     * point. A w of 0 gives infinite or NaN coordinates under double arithmetic.
     */
    public static Point3D transformPoint(Matrix m, Point3D p, Point3D pDst) {
        double a[][] = m.getArray();
        double x = p.getX();
        double y = p.getY();
        double z = p.getZ();
        double w = x * a[3][0] + y * a[3][1] + z * a[3][2] + a[3][3];
        if (pDst == null) {
            pDst = new Point3D();
        }
        pDst.setX((x * a[0][0] + y * a[0][1] + z * a[0][2] + a[0][3]) / w);
        pDst.setY((x * a[1][0] + y * a[1][1] + z * a[1][2] + a[1][3]) / w);
        pDst.setZ((x * a[2][0] + y * a[2][1] + z * a[2][2] + a[2][3]) / w);
        return pDst;
    }

    public static Matrix translation(double dx, double dy, double dz) {
        Matrix m = Matrix.identity(4, 4);
        m.setElement(0, 3, dx);
        m.setElement(1, 3, dy);
        m.setElement(2, 3, dz);
        return m;
    }

    /**
     * Rotates about the x axis, acting on y and z; rotationX(π/2) maps (0,1,0) to (0,0,1).
     */
    public static Matrix rotationX(double angleRadians) {
        Matrix m = Matrix.identity(4, 4);
        double sine = Math.sin(angleRadians);
        double cosine = Math.cos(angleRadians);
        m.setElement(1, 1, cosine);
        m.setElement(2, 2, cosine);
        m.setElement(2, 1, sine);
        m.setElement(1, 2, -sine);
        return m;
    }

    public static Matrix rotationY(double angleRadians) {
        Matrix m = Matrix.identity(4, 4);
        double sine = Math.sin(angleRadians);
        double cosine = Math.cos(angleRadians);
        m.setElement(0, 0, cosine);
        m.setElement(2, 2, cosine);
        m.setElement(0, 2, sine);
        m.setElement(2, 0, -sine);
        return m;
    }

    /**
     * Example: rotationZ(π/2) maps (1,0,0) to (0,1,0).
     */
    public static Matrix rotationZ(double angleRadians) {
        Matrix m = Matrix.identity(4, 4);
        double sine = Math.sin(angleRadians);
        double cosine = Math.cos(angleRadians);
        m.setElement(0, 0, cosine);
        m.setElement(1, 1, cosine);
        m.setElement(1, 0, sine);
        m.setElement(0, 1, -sine);
        return m;
    }

    /**
     * dx and dy go in column 2, so under transformPoint they are added times z: (x, y, z) maps to
     * (x + dx·z, y + dy·z, z).
     */
    public static Matrix translation2D(double dx, double dy) {
        Matrix m = Matrix.identity(4, 4);
        m.setElement(0, 2, dx);
        m.setElement(1, 2, dy);
        return m;
    }

    /**
     * D is the unit direction from O to E and U the unit V × D. V is recomputed as D × U, so the
     * three are mutually perpendicular unit vectors and form the matrix columns U, V, D.
     */
    public static Matrix basisFromVectors(Point3D O, Point3D E, Point3D V) {
        Point3D D = Point3D.subtract(E, O, null);
        Point3D.normalize(D, D);
        Point3D U = Point3D.cross(V, D, null);
        Point3D.normalize(U, U);
        V = Point3D.cross(D, U, null);

        return new Matrix(new double[][]{
            {U.getX(), V.getX(), D.getX(), 0},
            {U.getY(), V.getY(), D.getY(), 0},
            {U.getZ(), V.getZ(), D.getZ(), 0},
            {0, 0, 0, 1}
        });
    }
}
