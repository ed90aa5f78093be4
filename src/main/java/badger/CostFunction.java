package badger;

import java.util.Map;

import uk.ac.shef.wit.simmetrics.similaritymetrics.costfunctions.AbstractSubstitutionCost;

/**
 * Substitution cost for word-level alignment, where each character stands for one word looked up
 * through charMap: the maximum for the same character or equal words, the minimum otherwise.
 */
public class CostFunction extends AbstractSubstitutionCost {

	ElementComparison elementComparison;
	Map scoreMap;
	Map charMap;

	public CostFunction(ElementComparison elementComparison, Map scoreMap, Map charMap) {
		this.elementComparison = elementComparison;
		this.scoreMap = scoreMap;
		this.charMap = charMap;
	}

	public String getShortDescriptionString() {
		return "CostFunction";
	}

	public float getCost(String str1, int index1, String str2, int index2) {
		char c1 = str1.charAt(index1);
		char c2 = str2.charAt(index2);
		if (c1 == c2) {
			return getMaxCost();
		}
		String word1 = (String) charMap.get(new Character(c1));
		String word2 = (String) charMap.get(new Character(c2));
		if (word1 != null && word2 != null && elementComparison.equalElements(word1, word2, scoreMap)) {
			return getMaxCost();
		}
		return getMinCost();
	}

	public float getMaxCost() {
		return 1f;
	}

	public float getMinCost() {
		return 0f;
	}
}
