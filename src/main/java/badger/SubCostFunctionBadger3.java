package badger;

import java.util.Map;

/**
 * The Badger2 cost on -2..1, so that the Gotoh alignments see unrelated words as a penalty.
 */
public class SubCostFunctionBadger3 extends SubCostFunctionBadger2 {

	public SubCostFunctionBadger3(Map charMap, Badger2KB badger2KB) {
		super(charMap, badger2KB);
	}

	public String getShortDescriptionString() {
		return "SubCostFunctionBadger3";
	}

	public float getMinCost() {
		return -2f;
	}
}
