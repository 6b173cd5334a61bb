/*
 * Holds a mutable three-component vector with static helpers for difference, unit length, cross
 * and dot products. Each helper that returns a point writes into the optional r argument and
 * allocates a new Point3D only when r is null, so callers can reuse one object across calls.
 */
package com.quaridor.ext_transformer.vector;

public class Point3D {
    private double x;
    private double y;
    private double z;

    public Point3D() {
    }

    public Point3D(double x2, double y2, double z2) {
        this.x = x2;
        this.y = y2;
        this.z = z2;
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double getZ() {
        return this.z;
    }

    public void setX(double x2) {
        this.x = x2;
    }

    public void setY(double y2) {
        this.y = y2;
    }

    public void setZ(double z2) {
        this.z = z2;
    }

    public String toString() {
        return "Point3D{x=" + this.x + ",y=" + this.y + ",z=" + this.z + "}";
    }

    /**
     * Computes q minus p, not p minus q: p=(1,2,3) and q=(4,6,8) give (3,4,5).
     */
    public static Point3D subtract(Point3D p, Point3D q, Point3D r) {
        if (r == null) {
            r = new Point3D();
        }
        r.setX(q.getX() - p.getX());
        r.setY(q.getY() - p.getY());
        r.setZ(q.getZ() - p.getZ());
        return r;
    }

    /**
     * Divides each component by the Euclidean length: (3,4,0) has length 5 and becomes
     * (0.6,0.8,0); a zero vector divides by zero and yields NaN components.
     */
    public static Point3D normalize(Point3D p, Point3D r) {
        double x2 = p.getX();
        double y2 = p.getY();
        double z2 = p.getZ();
        double n = Math.sqrt((x2 * x2) + (y2 * y2) + (z2 * z2));
        if (r == null) {
            r = new Point3D();
        }
        r.setX(x2 / n);
        r.setY(y2 / n);
        r.setZ(z2 / n);
        return r;
    }

    /**
     * All three components are computed before r is written, so r may be the same object as p or
     * q; (1,0,0) cross (0,1,0) gives (0,0,1).
     */
    public static Point3D cross(Point3D p, Point3D q, Point3D r) {
        double x2 = (p.getY() * q.getZ()) - (p.getZ() * q.getY());
        double y2 = (p.getZ() * q.getX()) - (p.getX() * q.getZ());
        double z2 = (p.getX() * q.getY()) - (p.getY() * q.getX());
        if (r == null) {
            r = new Point3D();
        }
        r.setX(x2);
        r.setY(y2);
        r.setZ(z2);
        return r;
    }

    public static double dot(Point3D p, Point3D q) {
        return (p.getX() * q.getX()) + (p.getY() * q.getY()) + (p.getZ() * q.getZ());
    }
}
