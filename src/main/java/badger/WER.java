package badger;

import java.util.List;
import java.util.Map;

/**
 * Word error rate of a translation against a reference.
 */
public class WER {

	/**
	 * The fewest word substitutions, insertions and deletions that turn trans into ref, two words
	 * matching when equalElements says so, divided by the number of reference words.
	 */
	public static double errorRate(final List ref, final List trans, final ElementComparison elementComparison, final Map scoreMap) {
		int errors = EditDistance.distance(ref.size(), trans.size(),
				(i, j) -> elementComparison.equalElements(ref.get(i).toString(), trans.get(j).toString(), scoreMap));
		return errors / (0.0 + ref.size());
	}
}
