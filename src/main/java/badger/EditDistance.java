package badger;

import java.util.function.BiPredicate;

/**
 * Levenshtein distance between two words.
 */
public class EditDistance {

	/**
	 * The fewest single-character insertions, deletions and substitutions that turn s into t;
	 * "car" and "cart" give 1.
	 */
	public static int LD(final String s, final String t) {
		return distance(s.length(), t.length(), (i, j) -> s.charAt(i) == t.charAt(j));
	}

	/**
	 * The fewest insertions, deletions and substitutions between a sequence of n items and one of
	 * m items, item i of the first matching item j of the second when same says so.
	 */
	static int distance(int n, int m, BiPredicate<Integer,Integer> same) {
		int[] previous = new int[m + 1];
		int[] current = new int[m + 1];
		for (int j = 0; j <= m; j++) {
			previous[j] = j;
		}
		for (int i = 1; i <= n; i++) {
			current[0] = i;
			for (int j = 1; j <= m; j++) {
				int cost = same.test(i - 1, j - 1) ? 0 : 1;
				current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
			}
			int[] swap = previous;
			previous = current;
			current = swap;
		}
		return previous[m];
	}
}
