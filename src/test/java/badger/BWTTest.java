package badger;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;

public class BWTTest {

	static final String PACKAGE = "uk.ac.shef.wit.simmetrics.similaritymetrics.";

	static List words(String sentence) {
		List list = new ArrayList();
		for (String word : sentence.split(" ")) {
			list.add(new EdgeElement(word, new Reference("test", "1", sentence)));
		}
		return list;
	}

	static BWT liteBWT() throws Exception {
		BWT bwt = new BWT();
		bwt.setKB(new Badger2KB("nokb"));
		return bwt;
	}

	@Test
	public void computeScoresEachMetric() throws Exception {
		BWT bwt = liteBWT();
		List refs = Arrays.asList(words("the cat sat on the mat"));
		for (String metric : new String[] {"SmithWaterman", "SmithWatermanGotoh", "SmithWatermanGotohWindowedAffine"}) {
			bwt.setSimMetric(PACKAGE + metric);
			double same = bwt.compute(refs, words("the cat sat on the mat"), new HashMap(), new MemCache(100));
			double oneWord = bwt.compute(refs, words("the cat sat on a mat"), new HashMap(), new MemCache(100));
			double unrelated = bwt.compute(refs, words("dogs bark loudly at night"), new HashMap(), new MemCache(100));
			assertEquals(metric, 1.0, same, 1e-6);
			assertTrue(metric + " " + oneWord, oneWord < same && oneWord > unrelated);
		}
		// the mean over the references
		bwt.setSimMetric(PACKAGE + "SmithWaterman");
		List two = Arrays.asList(words("the cat sat on the mat"), words("dogs bark loudly at night"));
		double mean = bwt.compute(two, words("the cat sat on the mat"), new HashMap(), new MemCache(100));
		double other = bwt.getSIM(words("dogs bark loudly at night"), words("the cat sat on the mat"), new MemCache(100));
		assertEquals((1.0 + other) / 2, mean, 1e-6);
	}

	@Test
	public void werAndSimpleDistanceInLiteMode() throws Exception {
		BWT bwt = liteBWT();
		HashMap scoreMap = new HashMap();
		assertEquals(1.0, bwt.getWER(words("a b c d"), words("a b c d"), scoreMap), 1e-9);
		// one substitution and one deletion over four reference words
		assertEquals(0.5, bwt.getWER(words("a b c d"), words("a x c"), scoreMap), 1e-9);
		// a word matches once only, and the longer list divides
		assertEquals(0.4, bwt.getSimpleDistance(words("a b c"), words("a a b x y"), scoreMap), 1e-9);
		// the candidate index of the first match does not block the second reference word
		assertEquals(2.0 / 3, bwt.getSimpleDistance(words("a a"), words("b a a"), scoreMap), 1e-9);
	}

	@Test
	public void computeCountsUnmatchedRotations() throws Exception {
		BWT bwt = liteBWT();
		List a = words("x y");
		List b = words("z y");
		List c = words("w q");
		LinkedHashSet matchSet = new LinkedHashSet();
		// y against y matches, then y is used, so its next comparison and the one against q fail
		double distance = bwt.compute((List) Arrays.asList(a, b, c, words("r y")), new HashMap(), matchSet);
		assertEquals(2.0, distance, 1e-9);
		assertEquals(new LinkedHashSet(Arrays.asList("y:y")), matchSet);
	}
}
