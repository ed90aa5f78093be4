package badger;

import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Decides whether two words count as the same element: identical words always do, other pairs
 * when the knowledge base relates them strongly.
 */
public class ElementComparison {

	/**
	 * The relation at or above which two words count as one; above it getRelationMeasure raises
	 * near spellings to 4.
	 */
	static final double MATCH_LEVEL = 3.5;
	Badger2KB badger2KB;

	public ElementComparison(Badger2KB badger2KB) {
		this.badger2KB = badger2KB;
	}

	public boolean equalElements(String word1, String word2, Map scoreMap) {
		return equalElements(word1, word2, scoreMap, null);
	}

	/**
	 * A pair's relation measure is kept in scoreMap so that it is looked up once; a matched pair
	 * is added to matchSet as "word1:word2" when a set is given.
	 */
	public boolean equalElements(String word1, String word2, Map scoreMap, LinkedHashSet matchSet) {
		boolean equal = word1.equals(word2);
		if (!equal) {
			String key = word1 + ":" + word2;
			Double measure = (Double) scoreMap.get(key);
			if (measure == null) {
				measure = badger2KB.getRelationMeasure(word1, word2);
				scoreMap.put(key, measure);
			}
			equal = measure >= MATCH_LEVEL;
		}
		if (equal && matchSet != null) {
			matchSet.add(word1 + ":" + word2);
		}
		return equal;
	}
}
