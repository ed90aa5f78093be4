package badger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * One row's Random3.dice against every row 0..cols-1 (itself included), non-zero finite results
 * only, the rows split into CHUNKS parts run on rowExecutor. dice is symmetric, so a result for a
 * later row is kept in a static cache until that row takes it; shutdown() empties the cache once
 * every row of the matrix is done.
 */
public class GenDiceScores implements Callable<HashMap<Integer,Double>> {

	static final int CHUNKS = 4;
	static final int MAX_CACHED = 1000000;
	/** dice(v, w) for v < w, keyed by v in the high half and w in the low, until row w takes it. */
	static final ConcurrentHashMap<Long,Double> mirror = new ConcurrentHashMap<Long,Double>();

	TinySparseMatrix2D matrix;
	int row;
	int cols;
	ExecutorService rowExecutor;

	public GenDiceScores(TinySparseMatrix2D matrix, int row, int cols, ExecutorService rowExecutor) {
		this.matrix = matrix;
		this.row = row;
		this.cols = cols;
		this.rowExecutor = rowExecutor;
	}

	public HashMap<Integer,Double> call() throws Exception {
		List<Future<HashMap<Integer,Double>>> parts = new ArrayList<Future<HashMap<Integer,Double>>>();
		int step = Math.max(1, (cols + CHUNKS - 1) / CHUNKS);
		for (int from = 0; from < cols; from += step) {
			final int start = from;
			final int end = Math.min(from + step, cols);
			parts.add(rowExecutor.submit(() -> score(start, end)));
		}
		HashMap<Integer,Double> result = new HashMap<Integer,Double>();
		for (Future<HashMap<Integer,Double>> part : parts) {
			result.putAll(part.get());
		}
		return result;
	}

	/** dice of the row against rows start..end-1. */
	HashMap<Integer,Double> score(int start, int end) {
		HashMap<Integer,Double> part = new HashMap<Integer,Double>();
		for (int other = start; other < end; other++) {
			Double cached = other < row ? mirror.remove(((long)other << 32) | row) : null;
			double dice = cached != null ? cached : Random3.dice(row, other, matrix);
			if (other > row && mirror.size() < MAX_CACHED) {
				mirror.put(((long)row << 32) | other, dice);
			}
			if (dice != 0.0d && Double.isFinite(dice)) {
				part.put(other, dice);
			}
		}
		return part;
	}

	/** Drops the cached results left over; call when every row is done. */
	public static void shutdown() {
		mirror.clear();
	}
}
