/*
 * Supplies gap costs for a SimMetrics alignment in which each character stands for one word.
 * charMap turns each character back into its word, and badger2KB gives that word's frequency
 * z-score, so a gap over frequent words costs more than a gap over rare ones.
 */
package badger;

import java.io.Serializable;
import java.util.Map;

import uk.ac.shef.wit.simmetrics.similaritymetrics.costfunctions.AbstractAffineGapCost;

public class AffineGapBadger2 extends AbstractAffineGapCost implements Serializable{

	Badger2KB badger2KB;
	Map charMap;
		
	public AffineGapBadger2(Map charMap,Badger2KB badger2KB) 
	{
		this.charMap = charMap;
		this.badger2KB = badger2KB;
	}

	public final String getShortDescriptionString() {
		return "AffineGapBadger2";
	}

	// cost is a fixed opening cost plus a per-character cost weighted by the word's frequency z-score
	public final float getCost( final String stringToGap, final int stringIndexStartGap, final int stringIndexEndGap) {

		// An empty or reversed range costs 0 and skips the opening cost of 5.
		if( stringIndexStartGap >= stringIndexEndGap ){
			return 0.0f;
		}
		// stringIndexEndGap is exclusive
		float avgSum = 0;
		for(int i =stringIndexStartGap; i < stringIndexEndGap; i++)
		{
			float score = 0;
			if(stringToGap.charAt(i) != ' ') {
				String str = (String)charMap.get(new Character(stringToGap.charAt(i)));
				score = (float)badger2KB.getFreqZScore(str);
				if(score < 0) score = 0;
				else if(score > 4) score = 4;
				// The clamp keeps each non-space character's cost between 1 and 2, and spaces add
				// 0. For example, z = 2 gives (4+2)/4 = 1.5, so a gap over that one character
				// costs 5 + 1.5 = 6.5.
				score = (4+score)/4;
			}
			avgSum = avgSum + score;
		}
		return 5 + avgSum;
	}

	public final float getMaxCost(){
		return 5f;
	}

	public final float getMinCost(){
		return 0f;
	}

}
