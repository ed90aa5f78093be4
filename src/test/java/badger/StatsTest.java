/*
 * These unit tests cover RunningStat, KendallDistance, the BWT helpers for median, window and
 * cache key, RankComparison, and the printed output of Reorder.main.
 */
package badger;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class StatsTest {

	@Test
	public void runningStatAndKendallDistance() {
		RunningStat s = new RunningStat();
		// For 2, 4 and 6 the mean is 4. The squared deviations 4 + 0 + 4 are divided by n - 1 = 2,
		// so the variance is 4 and the standard deviation is 2.
		for (double x : new double[] {2, 4, 6}) s.push(x);
		assertEquals(4, s.Mean(), 1e-12);
		assertEquals(4, s.Variance(), 1e-12);
		assertEquals(2, s.StandardDeviation(), 1e-12);
		// Of the three pairs, only (b, c) is in opposite order in the two lists, giving 1/3.
		assertEquals(1.0 / 3, KendallDistance.estimate(Arrays.asList("a", "b", "c").iterator(),
				Arrays.asList("a", "c", "b").iterator()), 1e-12);
	}

	@Test
	public void median() {
		assertEquals(9, BWT.calculateMedian(Arrays.asList(9), false), 0);
		assertEquals(3, BWT.calculateMedian(Arrays.asList(1, 3, 5), false), 0);
		// With an even count, the result is the mean of the two middle values: (3 + 5) / 2 = 4.
		// The unordered 7, 1, 5, 3 only gives 4 when the flag is true.
		assertEquals(4, BWT.calculateMedian(Arrays.asList(1, 3, 5, 7), false), 0);
		assertEquals(4, BWT.calculateMedian(Arrays.asList(7, 1, 5, 3), true), 0);
		assertTrue(Double.isNaN(BWT.calculateMedian(new ArrayList(), true)));
	}

	@Test
	public void windowIsClippedAtListEnd() {
		List l = Arrays.asList("a", "b", "c", "d");
		BWT bwt = new BWT();
		// The arguments are a start and a length. A window that runs past the end is cut short,
		// and a start past the end gives an empty list.
		assertEquals(Arrays.asList("b", "c"), bwt.getWindow(l, 1, 2));
		assertEquals(Arrays.asList("c", "d"), bwt.getWindow(l, 2, 5));
		assertEquals(Collections.emptyList(), bwt.getWindow(l, 6, 1));
	}

	private static List words(String... w) {
		List l = new ArrayList();
		// Every element gets the same Reference, so the keys below can differ only through the
		// words and the flag.
		for (String s : w) l.add(new EdgeElement(s, new Reference("sys", "1", "seg")));
		return l;
	}

	@Test
	public void cachedKeyDependsOnWordsAndSortMethod() {
		BWT bwt = new BWT();
		// The same words with the same flag give the same key, while changing the flag or one word
		// changes the key.
		long key = bwt.getCachedKey(Arrays.asList(words("the", "cat"), words("sat")), false);
		assertEquals(key, bwt.getCachedKey(Arrays.asList(words("the", "cat"), words("sat")), false));
		assertNotEquals(key, bwt.getCachedKey(Arrays.asList(words("the", "cat"), words("sat")), true));
		assertNotEquals(key, bwt.getCachedKey(Arrays.asList(words("the", "dog"), words("sat")), false));
	}

	/**
	 * Only sentence is set, which is the only field the rank comparison reads here.
	 */
	private static ListEnvelope env(String sentence) {
		ListEnvelope e = new ListEnvelope();
		e.sentence = sentence;
		return e;
	}

	@Test
	public void rankComparisonUsesFirstDifferingRank() {
		Map ranks = new HashMap();
		ranks.put("z", 1);
		ranks.put("a", 2);
		ranks.put("m", 3);
		RankComparison c = new RankComparison(ranks);
		// With z = 1, a = 2 and m = 3, the first differing words decide. Here z (1) is before m
		// (3), so the result is -1. When one sentence is a prefix of the other, the shorter one
		// comes first.
		assertEquals(-1, c.compare(env("a z"), env("a m")));
		assertEquals(1, c.compare(env("m"), env("z a")));
		assertEquals(0, c.compare(env("z a"), env("z a")));
		assertEquals(-1, c.compare(env("z a"), env("z a m")));
		assertEquals(1, c.compare(env("z a m"), env("z a")));
	}

	@Test
	public void reorderPrintsNestedPairs() {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Captures what main prints. The finally block restores System.out even if main throws.
		System.setOut(new PrintStream(buf, true));
		try {
			Reorder.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		List<String> n = new ArrayList<String>(Arrays.asList("A", "B", "C", "D", "E"));
		// Each round joins every pair of neighbours x, y as [[x, y], [y, x]], so five items shrink
		// to four, then three, two and one. That one item, in brackets, must be the whole output.
		while (n.size() > 1) {
			List<String> next = new ArrayList<String>();
			for (int i = 0; i + 1 < n.size(); i++)
				next.add("[[" + n.get(i) + ", " + n.get(i + 1) + "], [" + n.get(i + 1) + ", " + n.get(i) + "]]");
			n = next;
		}
		String out = buf.toString().trim();
		assertTrue(out, out.startsWith("[[[[[[[[[A, B], [B, A]], [[B, C], [C, B]]], [[[B, C], [C, B]], [[A, B], [B, A]]]]"));
		assertEquals("[" + n.get(0) + "]", out);
	}
}
