package badger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A sparse matrix of doubles that many threads can add to at once: one ConcurrentHashMap of
 * column to value per row. makeTiny() gives the compact read-only form.
 */
public class SparseMatrix2D {

	String name;
	int rows;
	int cols;
	ConcurrentHashMap<Integer,Double>[] cells;

	@SuppressWarnings({"unchecked", "rawtypes"})
	public SparseMatrix2D(String name, int rows, int cols) {
		this.name = name;
		this.rows = rows;
		this.cols = cols;
		cells = new ConcurrentHashMap[rows];
		for (int r = 0; r < rows; r++) {
			cells[r] = new ConcurrentHashMap<Integer,Double>();
		}
	}

	/** Adds value to the cell (row, col); safe to call from several threads. */
	public void add(int row, int col, double value) {
		cells[row].merge(col, value, Double::sum);
	}

	/** A TinySparseMatrix2D with the same name, size and entries; call once adding is over. */
	public TinySparseMatrix2D makeTiny() {
		TinySparseMatrix2D tiny = new TinySparseMatrix2D(name, rows, cols, false);
		for (int r = 0; r < rows; r++) {
			int[] keys = new int[cells[r].size()];
			double[] values = new double[keys.length];
			int k = 0;
			for (Map.Entry<Integer,Double> entry : cells[r].entrySet()) {
				keys[k] = entry.getKey();
				values[k++] = entry.getValue();
			}
			tiny.setDoubles(r, keys, values);
		}
		return tiny;
	}
}
