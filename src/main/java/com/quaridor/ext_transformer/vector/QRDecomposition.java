package com.quaridor.ext_transformer.vector;

/**
 * QR Decomposition.
 * <P>
 * For an m-by-n matrix A with m >= n, the QR decomposition is an m-by-n
 * orthogonal matrix Q and an n-by-n upper triangular matrix R so that
 * A = Q*R.
 * <P>
 * The QR decompostion always exists, even if the matrix does not have
 * full rank, so the constructor will never fail.  The primary use of the
 * QR decomposition is in the least squares solution of nonsquare systems
 * of simultaneous linear equations.  This will fail if isFullRank()
 * returns false.
 */
class QRDecomposition {
    /** 
     * Array for internal storage of decomposition.
     */
    private double[][] factors;

    /** 
     * Row and column dimensions.
     */
    private int rows, cols;

    /** 
     * Array for internal storage of diagonal of R.
     */
    private double[] rDiagonal;

    /** 
     * QR Decomposition computed by Householder reflections.
     */
    public QRDecomposition(Matrix A) {
        // Initialize.
        this.factors = A.copy().getArray();
        // Requires rows >= cols; factors[k][k] is indexed for every k < cols.
        this.rows = A.getRowCount();
        this.cols = A.getColumnCount();
        this.rDiagonal = new double[cols];

        // Main loop.
        for (int k = 0; k < cols; k++) {
            // Compute 2-norm of k-th column without under/overflow.
            double norm = 0;
            for (int i = k; i < rows; i++) {
                // Accumulates the norm of column k from row k down, one element at a time, through
                // hypot.
                norm = hypot(norm, factors[i][k]);
            }

            if (norm != 0.0) {
                // Form k-th Householder vector.
                if (factors[k][k] < 0) {
                    norm = -norm;
                }
                for (int i = k; i < rows; i++) {
                    factors[i][k] /= norm;
                }
                factors[k][k] += 1.0;

                // Apply transformation to remaining columns.
                for (int j = k+1; j < cols; j++) {
                    double s = 0.0; 
                    for (int i = k; i < rows; i++) {
                        s += factors[i][k] * factors[i][j];
                    }
                    s = -s / factors[k][k];
                    for (int i = k; i < rows; i++) {
                        factors[i][j] += s * factors[i][k];
                    }
                }
            }
            // A zero norm leaves the column untouched and records 0 here, which isFullRank() then
            // reports.
            rDiagonal[k] = -norm;
        }
    }

    /** 
     * sqrt(a^2 + b^2) without under/overflow.
     */
    private static double hypot(double a, double b) {
        final double r;
        // Divides by the larger magnitude so that d*d <= 1. For example, hypot(3, 4): d = 0.75,
        // and 4 * sqrt(1.5625) = 5.
        if (Math.abs(a) > Math.abs(b)) {
            final double d = b / a;
            r = Math.abs(a) * Math.sqrt(1 + d * d);
        } else if (b != 0) {
            final double d = a / b;
            r = Math.abs(b) * Math.sqrt(1 + d * d);
        } else {
            r = 0;
        }
        return r;
    }

    /**
     * Is the matrix full rank?
     * 
     * @return <tt>true</tt> if R, and hence A, has full rank, else <tt>false</tt>.
     */
    public boolean isFullRank() {
        for (int j = 0; j < cols; j++) {
            // Only an exact zero counts, so nearly dependent columns still pass.
            if (rDiagonal[j] == 0.0) {
                return false;
            }
        }
        return true;
    }
    /**
     * Least squares solution of A*X = B
     *
     * @param B A Matrix with as many rows as A and any number of columns.
     * @return X that minimizes the two norm of Q*R*X-B.
     * @exception  IllegalArgumentException Matrix row dimensions must agree.
     * @exception  RuntimeException Matrix is rank deficient.
     */
    public Matrix solve(Matrix B) {
        if (B.getRowCount() != rows) {
            throw new IllegalArgumentException("Matrix row dimensions must agree.");
        }
        if (!isFullRank()) {
            throw new RuntimeException("Matrix is rank deficient.");
        }

        // Copy right hand side
        final int nx = B.getColumnCount();
        final double[][] X = B.copy().getArray();

        // Compute Y = transpose(Q)*B
        for (int k = 0; k < cols; k++) {
            // Applies the same Householder reflections, stored below the diagonal, to each column
            // of B.
            for (int j = 0; j < nx; j++) {
                double s = 0.0; 
                for (int i = k; i < rows; i++) {
                    s += factors[i][k] * X[i][j];
                }
                s = -s / factors[k][k];
                for (int i = k; i < rows; i++) {
                    X[i][j] += s * factors[i][k];
                }
            }
        }
        // Solve R*X = Y;
        for (int k = cols-1; k >= 0; k--) {
            for (int j = 0; j < nx; j++) {
                // Back substitution reads R's off-diagonal entries from the upper part of factors
                // and R's diagonal from rDiagonal.
                X[k][j] /= rDiagonal[k];
            }
            for (int i = 0; i < k; i++) {
                for (int j = 0; j < nx; j++) {
                    X[i][j] -= X[k][j] * factors[i][k];
                }
            }
        }
        // Only the first cols rows of X hold the solution.
        return new Matrix(X, cols, nx).getSubMatrix(0, cols-1, 0, nx-1);
    }
}
