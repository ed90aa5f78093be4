// Stand-in for the SimMetrics library, written from this project's callers, not from that library's code.
package uk.ac.shef.wit.simmetrics.similaritymetrics.costfunctions;

/** Score of aligning one character of a string against one character of another. */
public abstract class AbstractSubstitutionCost {

	/** Returns the score of aligning str1[index1] with str2[index2]; higher means more alike. */
	public abstract float getCost(String str1, int index1, String str2, int index2);

	/** Returns the highest score getCost gives. */
	public abstract float getMaxCost();

	/** Returns the lowest score getCost gives. */
	public abstract float getMinCost();

	/** Returns a short name of this cost. */
	public abstract String getShortDescriptionString();
}
