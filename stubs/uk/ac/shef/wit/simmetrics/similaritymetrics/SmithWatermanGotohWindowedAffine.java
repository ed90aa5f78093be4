// Stand-in for the SimMetrics library, written from this project's callers, not from that library's code.
package uk.ac.shef.wit.simmetrics.similaritymetrics;

import uk.ac.shef.wit.simmetrics.similaritymetrics.costfunctions.AbstractSubstitutionCost;

/**
 * Smith-Waterman-Gotoh local alignment with an affine gap (1 to open, 0.5 per further
 * character), where a gap spans at most a window of characters; scaled into 0..1.
 */
public class SmithWatermanGotohWindowedAffine extends AbstractStringMetric {

	private final AbstractSubstitutionCost costFunction;
	private final int window;

	/** Uses the given substitution cost and gaps of at most 100 characters. */
	public SmithWatermanGotohWindowedAffine(AbstractSubstitutionCost costFunction) {
		this(costFunction, 100);
	}

	/** Uses the given substitution cost and gaps of at most window characters. */
	SmithWatermanGotohWindowedAffine(AbstractSubstitutionCost costFunction, int window) {
		this.costFunction = costFunction;
		this.window = window;
	}

	/** Returns the best local alignment score, scaled into 0..1. */
	public float getSimilarity(String string1, String string2) {
		float[][] h = new float[string1.length() + 1][string2.length() + 1];
		float best = 0;
		for (int i = 1; i < h.length; i++) {
			for (int j = 1; j < h[i].length; j++) {
				float v = Math.max(0, h[i - 1][j - 1] + costFunction.getCost(string1, i - 1, string2, j - 1));
				for (int k = 1; k <= window && k <= Math.max(i, j); k++) {
					float gap = 1f + 0.5f * (k - 1);
					v = Math.max(v, Math.max(k <= i ? h[i - k][j] : 0, k <= j ? h[i][j - k] : 0) - gap);
				}
				h[i][j] = v;
				best = Math.max(best, v);
			}
		}
		return SmithWaterman.normalise(best, string1, string2, costFunction);
	}
}
