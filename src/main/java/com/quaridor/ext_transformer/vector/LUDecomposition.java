package com.quaridor.ext_transformer.vector;

/**
 * LU Decomposition.
 * <P>
 * For an m-by-n matrix A with m >= n, the LU decomposition is an m-by-n
 * unit lower triangular matrix L, an n-by-n upper triangular matrix U,
 * and a permutation vector piv of length m so that A(piv,:) = L*U.
 * If m < n, then L is m-by-m and U is m-by-n.
 * <P>
 * The LU decompostion with pivoting always exists, even if the matrix is
 * singular, so the constructor will never fail.  The primary use of the
 * LU decomposition is in the solution of square systems of simultaneous
 * linear equations.  This will fail if isNonSingular() returns false.
 */
class LUDecomposition {
    /**
     * Array for internal storage of decomposition.
     */
    private double[][] lu;
    /**
     * Row and column dimensions.
     */
    private int rows, cols;
    /**
     * Internal storage of pivot vector.
     */
    private int[] pivot;
    
    /**
     * Pivot sign.
     */
    private int sign;

    /**
     * Constructs a LUDecomposition from a Matrix.
     * 
     */
    public LUDecomposition(Matrix matrix) {
        // Use a "left-looking", dot-product, Crout/Doolittle algorithm.
        this.lu = matrix.copy().getArray();
        this.rows = matrix.getRowCount();
        this.cols = matrix.getColumnCount();
        this.pivot = new int[rows];
        for (int i = 0; i < rows; i++) {
            pivot[i] = i;
        }
        this.sign = 1;
        double[] luColJ = new double[rows];
        
        // Outer loop.
        for (int j = 0; j < cols; j++) {
            // Make a copy of the j-th column to localize references.
            for (int i = 0; i < rows; i++) {
                luColJ[i] = lu[i][j];
            }
            // Apply previous transformations.
            for (int i = 0; i < rows; i++) {
                double[] luRowI = lu[i];

                double sum = 0;
                final int kmax = Math.min(i, j);
                for (int k = 0; k < kmax; k++) {
                    sum += luRowI[k] * luColJ[k];
                }
                luRowI[j] = luColJ[i] -= sum;
            }
            // Find pivot and exchange if necessary.    
            int p = j;
            for (int i = j + 1; i < rows; i++) {
                if (Math.abs(luColJ[i]) > Math.abs(luColJ[p])) {
                    p = i;
                }
            }
            if (p != j) {
                for (int k = 0; k < cols; k++) {
                    double t = lu[p][k];
                    lu[p][k] = lu[j][k];
                    lu[j][k] = t;
                }
                int k = pivot[p];
                pivot[p] = pivot[j];
                pivot[j] = k;
                sign = -sign;
            }
            // Compute multipliers.   
            if (j < rows & lu[j][j] != 0.0) {
                for (int i = j + 1; i < rows; i++) {
                    lu[i][j] /= lu[j][j];
                }
            }
        }
    }
    /**
     * Is the matrix nonsingular?
     * 
     * @return <tt>true</tt> if U, and hence A, is nonsingular
     *         else  <tt>false</tt>.
     */
    public boolean isNonSingular() {
        for (int j = 0; j < cols; j++) {
            if (lu[j][j] == 0) {
                return false;
            }
        }
        return true;
    }
    /**
     * Solves A*X = B
     * 
     * @param B   A Matrix with as many rows as A and any number of columns.
     * @return    X so that L*U*X = B(piv,:)
     * @exception RuntimeException Matrix is singular
     * @exception IllegalArgumentException Matrix row dimensions must agree.
     */
    public Matrix solve(Matrix B) {
        if (B.getRowCount() != rows) {
            throw new IllegalArgumentException("Matrix row dimensions must agree.");
        }
        if (!this.isNonSingular()) {
            throw new RuntimeException("Matrix is singular.");
        }

        // Copy right hand side with pivoting
        int nx = B.getColumnCount();
        Matrix Xmat = B.getRowSubMatrix(pivot, 0, nx - 1);
        double[][] X = Xmat.getArray();

        // Solve L*Y = B(piv,:)
        for (int k = 0; k < cols; k++) {
            for (int i = k + 1; i < cols; i++) {
                for (int j = 0; j < nx; j++) {
                    X[i][j] -= X[k][j] * lu[i][k];
                }
            }
        }
        // Solve U*X = Y;
        for (int k = cols - 1; k >= 0; k--) {
            for (int j = 0; j < nx; j++) {
                X[k][j] /= lu[k][k];
            }
            for (int i = 0; i < k; i++) {
                for (int j = 0; j < nx; j++) {
                    X[i][j] -= X[k][j] * lu[i][k];
                }
            }
        }
        return Xmat;
    }
}
