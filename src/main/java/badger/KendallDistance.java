package badger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Estimates a normalized Kendall tau distance between two orderings of
 * general objects.
 * Orderings are given as <code>Iterator</code> objects, and elements are
 * not required to have a predefined order.
 */

public class KendallDistance {

	/**
	 * Reads both iterators to the end.
	 */
	public static <T> double estimate(Iterator<T> iter1, Iterator<T> iter2) {
		return estimate(iter1, iter2, -1);
	}

	public static <T> double estimate(Iterator<T> iter1, Iterator<T> iter2,
			int n) {
		// Union of every element seen in either ordering.
		final Set<T> elements = new HashSet<T>((n > 0) ? (2 * n) : 16);
		final Map<T, Integer> firstSetOrdering = saveOrdering(iter1, elements, n);
		final Map<T, Integer> secondSetOrdering = saveOrdering(iter2, elements, n);
		double result = 0;
		int studiedPairsCount = 0;
		// note this assume symmetric
		for (T t1 : elements) {
			for (T t2 : elements) {
				// Stopping at t1 visits each unordered pair once, since both loops walk the same
				// set in the same order.
				if (t1.equals(t2)) {
					break;
				}
				// Elements missing from an ordering sit at Integer.MAX_VALUE. Positions are never
				// negative, so the difference cannot overflow. Two missing elements give 0, and
				// the pair is skipped.
				int d1 = getPosition(firstSetOrdering, t1)
				- getPosition(firstSetOrdering, t2);
				int d2 = getPosition(secondSetOrdering, t1)
				- getPosition(secondSetOrdering, t2);
				// skip pairs whose relative order is unknown in either ordering
				if (d1 != 0 && d2 != 0) {
					studiedPairsCount++;
					// if the element ordered differently
					if ((d1 > 0 && d2 < 0) || d1 < 0 && d2 > 0) {
						result += 1;
					}
				}
			}
		}
		// Example: [a,b,c] against [a,c,b] gives 3 pairs, 1 discordant, so 1/3. With no studied
		// pair this is 0/0, which is NaN.
		return result / studiedPairsCount;
	}

	private static <T> int getPosition(Map<T, Integer> ordering, T t) {
		Integer pos = ordering.get(t);
		return (pos != null) ? pos.intValue() : Integer.MAX_VALUE;
	}

	private static <T> Map<T, Integer> saveOrdering(
			Iterator<? extends T> iter, Set<T> elements, int n) {
		Map<T, Integer> positions = new HashMap<T, Integer>((n > 0) ? n : 16);
		// A negative n reads everything; a repeated element keeps its last position.
		for (int index = 0; (n < 0 || index < n) && iter.hasNext(); index++) {
			T value = iter.next();
			positions.put(value, Integer.valueOf(index));
			elements.add(value);
		}
		return positions;
	}

}
