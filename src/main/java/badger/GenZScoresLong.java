package badger;

import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * One row's stored values as standard scores against the mean and standard deviation of the
 * whole row of cols cells, the cells with nothing counting as 0. Scores that are not finite
 * (e.g. a row whose cells are all equal) are left out.
 */
public class GenZScoresLong implements Callable<HashMap<Integer,Double>> {

	TinySparseMatrix2D matrix;
	int row;
	int cols;

	public GenZScoresLong(TinySparseMatrix2D matrix, int row, int cols) {
		this.matrix = matrix;
		this.row = row;
		this.cols = cols;
	}

	public HashMap<Integer,Double> call() {
		HashMap<Integer,Double> result = new HashMap<Integer,Double>();
		int[] keys = matrix.getKeys(row);
		double[] values = matrix.getValues(row);
		RunningStat stat = new RunningStat();
		for (int k = 0; k < values.length; k++) {
			stat.push(values[k]);
		}
		// the cells with nothing stored
		for (int k = values.length; k < cols; k++) {
			stat.push(0.0d);
		}
		double mean = stat.Mean();
		double std = stat.StandardDeviation();
		for (int k = 0; k < keys.length; k++) {
			double z = (values[k] - mean) / std;
			if (Double.isFinite(z)) {
				result.put(keys[k], z);
			}
		}
		return result;
	}
}
