// Stand-in for the SimMetrics library, written from this project's callers, not from that library's code.
package uk.ac.shef.wit.simmetrics.similaritymetrics.costfunctions;

/** Cost of leaving a span of a string unaligned. */
public abstract class AbstractAffineGapCost {

	/** Returns the cost of a gap over stringToGap[stringIndexStartGap, stringIndexEndGap). */
	public abstract float getCost(String stringToGap, int stringIndexStartGap, int stringIndexEndGap);

	/** Returns the highest cost getCost gives. */
	public abstract float getMaxCost();

	/** Returns the lowest cost getCost gives. */
	public abstract float getMinCost();

	/** Returns a short name of this cost. */
	public abstract String getShortDescriptionString();
}
