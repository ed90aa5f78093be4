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
		// a linear gap: each gapped character costs gapCost
		return align(string1, string2, costFunction, 1, gapCost, 0f);
	}

	/**
	 * The best local alignment score, where a gap of k characters (k at most window) costs open +
	 * extend * (k - 1), divided by the score of a perfect match of the shorter string and clamped
	 * into 0..1.
	 */
	static float align(String string1, String string2, AbstractSubstitutionCost costFunction, int window, float open, float extend) {
		float[][] h = new float[string1.length() + 1][string2.length() + 1];
		float best = 0;
		for (int i = 1; i < h.length; i++) {
			for (int j = 1; j < h[i].length; j++) {
				float v = Math.max(0, h[i - 1][j - 1] + costFunction.getCost(string1, i - 1, string2, j - 1));
				for (int k = 1; k <= window && k <= Math.max(i, j); k++) {
					float gap = open + extend * (k - 1);
					v = Math.max(v, Math.max(k <= i ? h[i - k][j] : 0, k <= j ? h[i][j - k] : 0) - gap);
				}
				h[i][j] = v;
				best = Math.max(best, v);
			}
		}
		float most = Math.min(string1.length(), string2.length()) * costFunction.getMaxCost();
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
