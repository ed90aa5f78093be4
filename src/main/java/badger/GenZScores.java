package badger;

/** One row's stored values as standard scores against those stored values alone. */
public class GenZScores extends GenZScoresLong {

	public GenZScores(TinySparseMatrix2D matrix, int row) {
		super(matrix, row, 0);	// no cells with nothing stored are counted
	}
}
