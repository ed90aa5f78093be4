// Stand-in for the SimMetrics library, written from this project's callers, not from that library's code.
package uk.ac.shef.wit.simmetrics.similaritymetrics;

import uk.ac.shef.wit.simmetrics.similaritymetrics.costfunctions.AbstractSubstitutionCost;

/** Smith-Waterman local alignment with a linear gap cost, scaled into 0..1. */
public class SmithWaterman extends AbstractStringMetric {

	private final float gapCost;
	private final AbstractSubstitutionCost costFunction;

	/** Uses the plain cost (match 1, mismatch -2) and a gap cost of 0.5. */
	public SmithWaterman() {
		this(0.5f, new PlainCost());
	}

	/** Uses gapCost per gapped character and the given substitution cost. */
	public SmithWaterman(float gapCost, AbstractSubstitutionCost costFunction) {
		this.gapCost = gapCost;
		this.costFunction = costFunction;
	}

	/** Returns the best local alignment score, scaled into 0..1. */
	public float getSimilarity(String string1, String string2) {
		float[][] h = new float[string1.length() + 1][string2.length() + 1];
		float best = 0;
		for (int i = 1; i < h.length; i++) {
			for (int j = 1; j < h[i].length; j++) {
				float v = Math.max(0, h[i - 1][j - 1] + costFunction.getCost(string1, i - 1, string2, j - 1));
				h[i][j] = Math.max(v, Math.max(h[i - 1][j], h[i][j - 1]) - gapCost);
				best = Math.max(best, h[i][j]);
			}
		}
		return normalise(best, string1, string2, costFunction);
	}

	/** Divides best by the score of a perfect match of the shorter string, clamped into 0..1. */
	static float normalise(float best, String s1, String s2, AbstractSubstitutionCost cost) {
		float most = Math.min(s1.length(), s2.length()) * cost.getMaxCost();
		return most <= 0 ? 0 : Math.max(0, Math.min(1, best / most));
	}

	/** Plain cost: equal characters give 1, different ones -2. */
	static final class PlainCost extends AbstractSubstitutionCost {
		public float getCost(String str1, int index1, String str2, int index2) {
			return str1.charAt(index1) == str2.charAt(index2) ? 1 : -2;
		}
		public float getMaxCost() { return 1; }
		public float getMinCost() { return -2; }
		public String getShortDescriptionString() { return "PlainCost"; }
	}
}
