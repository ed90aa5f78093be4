package badger;

import java.util.Map;

import uk.ac.shef.wit.simmetrics.similaritymetrics.costfunctions.AbstractSubstitutionCost;

/**
 * Substitution cost for word-level alignment, where each character stands for one word looked up
 * through charMap. Two different words score their knowledge-base relation (0..4) mapped onto
 * getMinCost..getMaxCost.
 */
public class SubCostFunctionBadger2 extends AbstractSubstitutionCost {

	Map charMap;
	Badger2KB badger2KB;

	public SubCostFunctionBadger2(Map charMap, Badger2KB badger2KB) {
		this.charMap = charMap;
		this.badger2KB = badger2KB;
	}

	public String getShortDescriptionString() {
		return "SubCostFunctionBadger2";
	}

	public float getCost(String str1, int index1, String str2, int index2) {
		char c1 = str1.charAt(index1);
		char c2 = str2.charAt(index2);
		if (c1 == c2) {
			return getMaxCost();
		}
		if (c1 == ' ' || c2 == ' ') {
			return getMinCost();
		}
		double relation = badger2KB.getRelationMeasure((String) charMap.get(new Character(c1)), (String) charMap.get(new Character(c2)));
		// Clamped to 0..4 like the z-scores in AffineGapBadger2; a relation of 2 gives the middle.
		relation = Math.max(0.0, Math.min(4.0, relation));
		return getMinCost() + (getMaxCost() - getMinCost()) * (float) (relation / 4.0);
	}

	public float getMaxCost() {
		return 1f;
	}

	public float getMinCost() {
		return 0f;
	}
}
