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
		return SmithWaterman.align(string1, string2, costFunction, window, 1f, 0.5f);
	}
}
