// Stand-in for the SimMetrics library, written from this project's callers, not from that library's code.
package uk.ac.shef.wit.simmetrics.similaritymetrics;

import uk.ac.shef.wit.simmetrics.similaritymetrics.costfunctions.AbstractSubstitutionCost;

/** Smith-Waterman-Gotoh local alignment with an unbounded affine gap, scaled into 0..1. */
public class SmithWatermanGotoh extends SmithWatermanGotohWindowedAffine {

	/** Uses the given substitution cost. */
	public SmithWatermanGotoh(AbstractSubstitutionCost costFunction) {
		super(costFunction, Integer.MAX_VALUE);
	}
}
