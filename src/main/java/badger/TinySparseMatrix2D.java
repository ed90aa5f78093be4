package badger;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A fixed-size sparse matrix of doubles, set a whole row at a time. Each row keeps an int[] of its
 * columns in ascending order and a double[] of the matching values, so getDouble is a binary
 * search. A row with nothing stored holds empty arrays, never null.
 */
public class TinySparseMatrix2D implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final int[] NO_KEYS = new int[0];
	private static final double[] NO_VALUES = new double[0];

	String name;
	int rows;
	int cols;
	/** When false, a value of 0 is not stored: setDoubles drops it and setZero removes the cell. */
	boolean keepZeros;
	int[][] keys;
	double[][] values;

	public TinySparseMatrix2D(String name, int rows, int cols, boolean keepZeros) {
		this.name = name;
		this.rows = rows;
		this.cols = cols;
		this.keepZeros = keepZeros;
		keys = new int[rows][];
		values = new double[rows][];
		Arrays.fill(keys, NO_KEYS);
		Arrays.fill(values, NO_VALUES);
	}

	/** The stored value, or 0 where nothing is stored. */
	public double getDouble(int row, int col) {
		int k = Arrays.binarySearch(keys[row], col);
		return k < 0 ? 0.0d : values[row][k];
	}

	/** The row's stored columns, ascending (the matrix's own array: do not change it). */
	public int[] getKeys(int row) {
		return keys[row];
	}

	/** The row's stored values, matching getKeys (the matrix's own array: do not change it). */
	public double[] getValues(int row) {
		return values[row];
	}

	/** Replaces the row with these cells; the columns may come in any order. */
	public void setDoubles(int row, int[] cols, double[] vals) {
		// Sorts column and position together: the column in the high half, the position below.
		long[] order = new long[cols.length];
		int n = 0;
		for (int k = 0; k < cols.length; k++) {
			if (keepZeros || vals[k] != 0.0d) {
				order[n++] = ((long)cols[k] << 32) | k;
			}
		}
		Arrays.sort(order, 0, n);
		int[] newKeys = n == 0 ? NO_KEYS : new int[n];
		double[] newValues = n == 0 ? NO_VALUES : new double[n];
		for (int k = 0; k < n; k++) {
			newKeys[k] = (int)(order[k] >>> 32);
			newValues[k] = vals[(int)order[k]];
		}
		keys[row] = newKeys;
		values[row] = newValues;
	}

	/** Sets a stored cell to 0 (removing it unless keepZeros); a cell with nothing stays so. */
	public void setZero(int row, int col) {
		int k = Arrays.binarySearch(keys[row], col);
		if (k >= 0) {
			double[] newValues = values[row].clone();
			newValues[k] = 0.0d;
			setDoubles(row, keys[row], newValues);
		}
	}

	public int getColumnCount() {
		return cols;
	}
}
