// Stand-in for the SimMetrics library, written from this project's callers, not from that library's code.
package uk.ac.shef.wit.simmetrics.similaritymetrics;

/** A similarity measure between two strings. */
public abstract class AbstractStringMetric {

	/** Returns the similarity of the two strings, from 0 (unlike) to 1 (alike). */
	public abstract float getSimilarity(String string1, String string2);
}
