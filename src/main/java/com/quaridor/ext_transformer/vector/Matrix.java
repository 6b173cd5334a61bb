/*
 * Dense row-major matrix of doubles backed by a two-dimensional array, offering multiplication,
 * solving and inversion. solve hands square matrices to an LU decomposition and all other shapes
 * to a QR decomposition, and inverse solves against an identity. The public array constructor and
 * getArray share the backing array with the caller, so changes on either side show in the matrix;
 * copy makes a row-by-row deep copy.
 */
package com.quaridor.ext_transformer.vector;

import com.quaridor.ext_transformer.util.ArrayUtils;

/**
 * Basic Matrix class.
 */
public class Matrix implements Cloneable {
  private double data[][];
  private int rowCount;
  private int columnCount;

  public Matrix(int rowCount, int columnCount) {
    this.rowCount = rowCount;
    this.columnCount = columnCount;
    data = new double[rowCount][columnCount];
  }

  /**
   * Keeps the caller's array without copying it and reads array[0], so an array with no rows
   * throws; rows of unequal length are rejected.
   */
  public Matrix(double[][] array) {
    rowCount = array.length;
    columnCount = array[0].length;
    for (int i=0; i<rowCount; i++) {
      if (array[i].length != columnCount) {
        throw new IllegalArgumentException("All rows must have the same length.");
      }
    }
    data = array;
  }

  /**
   * Takes the counts as given, with no check against the array's shape.
   */
  Matrix(double[][] data, int rowCount, int columnCount) {
    this.data = data;
    this.rowCount = rowCount;
    this.columnCount = columnCount;
  }

  public Matrix copy() {
    double[][] rows = new double[rowCount][columnCount];
    for (int i=0; i<rowCount; i++) {
      // Each row is cloned separately, because cloning only the outer array would leave the rows
      // shared.
      rows[i] = (double[]) data[i].clone();
    }
    return new Matrix(rows);
  }

  public Object clone() {
    return copy();
  }

  public double[][] getArray() {
    return data;
  }

  public int getRowCount() {
    return rowCount;
  }

  public int getColumnCount() {
    return columnCount;
  }

  public void setElement(int row, int column, double value) {
    data[row][column] = value;
  }

  /**
   * Computes this × other one column at a time: each column of other is copied once into a scratch
   * array and then dotted with every row. Example: a 2×3 times a 3×1 gives a 2×1.
   */
  public Matrix times(Matrix other) {
    if (other.rowCount != columnCount) {
      throw new IllegalArgumentException("Matrix inner dimensions must agree.");
    }
    Matrix out = new Matrix(rowCount, other.columnCount);
    double[][] outArray = out.getArray();
    double[] column = new double[columnCount];
    for (int j=0; j<other.columnCount; j++) {
      for (int k=0; k<columnCount; k++) {
        column[k] = other.data[k][j];
      }
      for (int i=0; i<rowCount; i++) {
        double[] row = data[i];
        double sum = 0;
        for (int k=0; k<columnCount; k++) {
          sum += row[k]*column[k];
        }
        outArray[i][j] = sum;
      }
    }
    return out;
  }

  public Matrix solve(Matrix rhs) {
    return (rowCount == columnCount) ? (new LUDecomposition(this)).solve(rhs)
        : (new QRDecomposition(this)).solve(rhs);
  }

  /**
   * The right-hand side is an identity with rowCount rows and columns.
   */
  public Matrix inverse() {
    return solve(identity(rowCount, rowCount));
  }

  public static Matrix identity(int rows, int columns) {
    Matrix ret = new Matrix(rows, columns);
    double[][] array = ret.getArray();
    // Ones go on the leading diagonal only, up to the smaller dimension; a 2×3 identity has ones
    // at (0,0) and (1,1).
    for (int i=0, n=Math.min(rows, columns); i<n; i++) {
      array[i][i] = 1;
    }
    return ret;
  }

  /**
   * Both bounds are inclusive, so i0=1 and i1=2 give a 2-row result.
   */
  Matrix getSubMatrix(int i0, int i1, int j0, int j1) {
    Matrix X = new Matrix(i1-i0+1,j1-j0+1);
    double[][] B = X.getArray();
    for (int i=i0; i<=i1; i++) {
      for (int j=j0; j<=j1; j++) {
        B[i-i0][j-j0] = data[i][j];
      }
    }
    return X;
  }

  /**
   * Takes the rows listed in r in that order, repeats allowed, and the inclusive columns j0..j1.
   */
  Matrix getRowSubMatrix(int[] r, int j0, int j1) {
    Matrix X = new Matrix(r.length,j1-j0+1);
    double[][] B = X.getArray();
    for (int i=0; i<r.length; i++) {
      for (int j=j0; j<=j1; j++) {
        B[i][j-j0] = data[r[i]][j];
      }
    }
    return X;
  }

  public String toString() {
    return ArrayUtils.deepToString((Object) data);
  }
}
