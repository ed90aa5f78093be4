/*
 * Orders ListEnvelope objects by the ranks that rankMap gives the space-separated words of their
 * sentences, compared position by position.
 */
package badger;

import java.util.Comparator;
import java.util.Map;
import java.util.regex.Pattern;

public class RankComparison implements Comparator {

	Map rankMap;
	Pattern spPattern = Pattern.compile(" ");
	
	public RankComparison(Map rankMap){
		this.rankMap = rankMap;
	}
	
	public int compare(Object o1, Object o2) {
		ListEnvelope e1 = (ListEnvelope)o1;
		ListEnvelope e2 = (ListEnvelope)o2;
		String[] sent1 = spPattern.split(e1.sentence);
		String[] sent2 = spPattern.split(e2.sentence);
		int ai = 0;
		int bi = 0;
		// A sentence that has run out counts as rank 0; the first unequal pair decides, and two
		// zeros return equal. Each word must be a key in rankMap, because its value is unboxed to
		// int.
		while (true) {
			int ca;
			if (ai < sent1.length) {
				ca = (Integer)rankMap.get(sent1[ai]);
			} else {
				ca = 0;
			}			
			int cb;
			if (bi < sent2.length) {
				cb = (Integer)rankMap.get(sent2[bi]);
			} else {
				cb = 0;
			}		
			if ((ca == 0) && (cb == 0)) {
				return 0;
			}
			if (ca < cb) {
				return -1;
			}
			if (ca > cb) {
				return 1;
			}
		    ai++;
			bi++;			
		}
	}
	
	public boolean equals(Object obj){
		return super.equals(obj);
	}

}
