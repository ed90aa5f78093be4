/*
 * Scores a translation against reference sentences, where each sentence is a list of EdgeElement
 * tokens. compute with the references averages getSIM over all references. getSIM gives each token
 * string a private character, builds one string per sentence and aligns them with a SimMetrics
 * class named by simMetric. The substitution costs come from ElementComparison or Badger2KB. setKB
 * must run before any comparison, and setSimMetric before getSIM. Other helpers build rotated
 * copies of token lists, sort them, count neighbour mismatches, and compute a match ratio, WER, a
 * median and an Adler-32 cache key.
 */
package badger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.Adler32;

import uk.ac.shef.wit.simmetrics.similaritymetrics.AbstractStringMetric;
import uk.ac.shef.wit.simmetrics.similaritymetrics.SmithWaterman;
import uk.ac.shef.wit.simmetrics.similaritymetrics.costfunctions.AbstractAffineGapCost;
import uk.ac.shef.wit.simmetrics.similaritymetrics.costfunctions.AbstractSubstitutionCost;

public class BWT{
		
	boolean sort_semantically = false;
	int WINDOW_SIZE = 1;
	boolean syn = true;
	boolean outOfVocab = true;
	boolean inflection = true;
	boolean useWER;
	double bwtSW = 80.0;
	double bwtLW = 17.0;
	double simpW = 3.0;
	String simMetric = null;
	ElementComparison elementComparison;
	Badger2KB badger2KB;
	
	public BWT()
	{

	}
	
	public BWT(boolean outOfVocab,boolean inflection, boolean syn, boolean useWER)
	{
		this.outOfVocab = outOfVocab;
		this.inflection = inflection;
		this.useWER = useWER;
		this.syn = syn;
	}
	
	public String toString()
	{
		return "simMetric " + simMetric + " syn = " + syn + " outOfVocab = " + outOfVocab + " inflection = " + inflection + " useWER = " + useWER +" bwtSW = " + bwtSW + " bwtLW = " + bwtLW + " simpW = " + simpW; 
	}
		
	public void setWeights(double bwtS, double bwtL, double simpW)
	{
		this.bwtSW = bwtS;
		this.bwtLW = bwtL;
		this.simpW = simpW;
	}
	
	public void setSimMetric(String simMetric)
	{
		this.simMetric = simMetric;
	}
	
	public void setKB(Badger2KB kb)
	{
		this.badger2KB = kb;
		// elementComparison exists only after this call, so every comparing method depends on
		// setKB having run.
		this.elementComparison = new ElementComparison(kb);
	}
	
	public List getWindow(List list,int start, int len)
	{
		List window = new ArrayList();
		// The bound is min(start+len, size), so the window shrinks near the end. For example, with
		// size 5, start 3 and len 4 it holds elements 3 and 4. It is empty when start >= size.
		for(int i =start; i < (list.size() > start+len ? start+len : list.size()); i++)
		{
			window.add(list.get(i));
		}
		return window;
			
	}
	
	private List getRotatedList(List list) {
		List mergedList = new ArrayList();
		List listClone = new ArrayList(list);
		for (int i = 0; i < list.size(); i++) 
		{
			// Rotating before each copy makes the last of the n copies the original order. For
			// example, [a,b,c] yields [c,a,b], [b,c,a], [a,b,c].
			Collections.rotate(listClone, 1);
			mergedList.add(new ArrayList(listClone));
		}
		return mergedList;
		}

	private List getRotatedListFromCompositeList(List lists) {
		List mergedList = new ArrayList();
		for (int i = 0; i < lists.size(); i++) 
		{
			List red = (List) lists.get(i);
			mergedList.addAll(getRotatedList(red));
		}
		return mergedList;
		}

	private double getAverageLength(List lists)
	{
		double total = 0;
		for (int i = 0; i < lists.size(); i++) 
		{
			List red = (List) lists.get(i);
			total += red.size();
		}
		// An empty outer list gives 0/0, which is NaN.
		return total / (0.0+ lists.size());
	}

	/**
	 * The rotations of every red list come first, followed by the rotations of blue.
	 */
	private List getMergedList(List redLists, List blue) {
		List mergedList = new ArrayList();
		mergedList.addAll(getRotatedListFromCompositeList(redLists));
		mergedList.addAll(getRotatedList(blue));
		return mergedList;
	}
		
	private List sortMergedList(List list, Map rankMap,boolean sort_semantically)
	{
		//-------Sort using a string of nodes as key to decide on order
		List sortableList = new ArrayList();
		for(int i =0; i < list.size(); i++)
		{
			List subList = (List)list.get(i);
			StringBuffer sentence = new StringBuffer();
			for(int j=0; j < subList.size(); j++)
			{
				// The key is the elements' toString values joined by single spaces once trimmed.
				sentence.append(" " + subList.get(j));
			}
			ListEnvelope envelope = new ListEnvelope();
			envelope.sentence = sentence.toString().trim();
			envelope.aggragateList = subList;
			sortableList.add(envelope);
		}
		if(sort_semantically)  {
			System.out.println("Semantic sort");
			Collections.sort(sortableList,new RankComparison(rankMap));
		}
		else {	
			System.out.println("Lexical sort");
			// This relies on ListEnvelope's own natural ordering.
			Collections.sort(sortableList);
		}
		List sortedList = new ArrayList();
		for(int i =0; i < sortableList.size(); i++)
		{
			ListEnvelope envelope = (ListEnvelope)sortableList.get(i);
			sortedList.add(envelope.aggragateList);
		}
		return sortedList;
	}

	public double getSimpleDistance(List refList,List transList,Map scoreMap)
	{
		double simSum = 0;
		// need to prevent a word from being matched more than once
					HashMap map = new HashMap();
					for(int i =0; i < refList.size(); i++)
					{
						String string1 = ((EdgeElement)refList.get(i)).getReference().toString();
						double max = 0.0;
						// The inner loop stops at the first free match because max becomes 1, so
						// each reference token claims at most one translation token.
						for(int j = 0; j < transList.size() && max != 1.0; j++)
						{
							String string2 = ((EdgeElement)transList.get(j)).getReference().toString();
							if(elementComparison.equalElements(string1,string2,scoreMap) && map.get("ref:"+i) == null && map.get("trans:"+j) == null)
							{
								map.put("ref:" + i, new Boolean(true));
								map.put("trans:" + j, new Boolean(true));
								max = 1;
								System.out.println("Simple Match " + string1 + "==" + string2 + " ref source = " + ((EdgeElement)transList.get(j)).getSource()+"\n");
							}
							
						}
						if(max >= 1.0) 
							simSum ++;
					}
		
		// The count is divided by the longer length. For example, 3 matches with 4 reference and 5
		// translation tokens give 0.6. Two empty lists give NaN.
		return ((simSum+0.0)/Math.max(refList.size(),transList.size())); 
	}

	public double getWER(List refList,List transList,Map scoreMap)
	{
		List refString = new ArrayList();
		List transString = new ArrayList();
		
		for(int i =0; i < refList.size(); i++)
		{
			String string1 = ((EdgeElement)refList.get(i)).getReference().toString();
			refString.add(string1);
		}
		for(int j = 0; j < transList.size(); j++)
		{
			String string2 = ((EdgeElement)transList.get(j)).getReference().toString();
			transString.add(string2);
		}
		// WER.errorRate compares the token strings through elementComparison, and the result is
		// inverted so that higher means closer.
		return 1-WER.errorRate(refString,transString,elementComparison,scoreMap);
	}

	static public double calculateMedian(List setList,boolean copyAndSort) {
		double result = Double.NaN;
		if (setList != null) 
		{
			// With copyAndSort false the list must already be in ascending order, because the
			// middle is taken by position.
			if (copyAndSort) {
				int itemCount = setList.size();
				List copy = new ArrayList(itemCount);
				for (int i = 0; i < itemCount; i++) {
					copy.add(i,setList.get(i));
				} 
				Collections.sort(copy);
				setList = copy;
			} 
			int count = setList.size();
			if (count > 0) {
				// With an odd count the middle element is used, and with a single item that is
				// index 0. With an even count the two middle values are averaged. For example,
				// [1,3,7,9] gives (3+7)/2 = 5. A null or empty list leaves NaN.
				if (count % 2 == 1) {
					if (count > 1) {
						Number value =(Number) setList.get((count - 1)/2);
						result = value.doubleValue();
					} else {
						Number value =(Number) setList.get(0);
						result = value.doubleValue();
					}
				} else {
					Number value1 =(Number) setList.get(count / 2 - 1);
					Number value2 =(Number) setList.get(count / 2);
					result = (value1.doubleValue() + value2.doubleValue())/2.0;
				}
			}
		}
		return result;
	}

	
	public double getSIM(List refList,List transList,Map scoreMap)
	{
		List refString = new ArrayList();
		List transString = new ArrayList();
		HashMap charMap = new HashMap();
		HashMap stringMap = new HashMap();
		// Each token, reference tokens first, gets the next character code after this start.
		// stringMap keeps only the last code given to a string, so a word repeated in either
		// sentence is written with one shared character, while charMap can turn every code back
		// into its word.
		char charCode = '\u00fe';
		for(int i =0; i < refList.size(); i++)
		{
			String string1 = ((EdgeElement)refList.get(i)).getReference().toString();
			refString.add(string1);
			charMap.put(new Character(++charCode),string1);
			stringMap.put(string1,new Character(charCode));
		}
		for(int j = 0; j < transList.size(); j++)
		{
			String string2 = ((EdgeElement)transList.get(j)).getReference().toString();
			transString.add(string2);
			charMap.put(new Character(++charCode),string2);
			stringMap.put(string2,new Character(charCode));
		}
		AbstractAffineGapCost gf = null;
		// The substitution cost falls back to CostFunction. A name ending in SmithWaterman
		// switches to SubCostFunctionBadger2 with gap cost 0.5, and the Gotoh names switch to
		// SubCostFunctionBadger3.
		AbstractSubstitutionCost cf = new CostFunction(elementComparison, scoreMap, charMap);
		float gc = -1;
		if (simMetric.endsWith("SmithWaterman") )
		{ 
			cf = new SubCostFunctionBadger2(charMap,badger2KB);
			gc = 0.5f;
		}
		else 
			if (simMetric.endsWith("SmithWatermanGotoh") ||  simMetric.endsWith("SmithWatermanGotohWindowedAffine") )
		    {
			    	cf = new SubCostFunctionBadger3(charMap,badger2KB);
		    }	
		// This instance stays in use if the reflective creation below throws, for example when
		// simMetric names no loadable class.
		AbstractStringMetric metric = new SmithWaterman(); 
		
		// the metric class is created by name; falls back to its default constructor
		Constructor cons;
		try {
		Class[] types = null;
        if(gf == null)
        {
        	// gc is set only in the SmithWaterman case, so that case asks for a (float,
        	// AbstractSubstitutionCost) constructor and every other case for one taking only the
        	// substitution cost.
        	if(gc != -1)
        	{
        		types = new Class[] {
             	    float.class,AbstractSubstitutionCost.class };
        	}
        	else
        	{
          		types = new Class[] {
                 	AbstractSubstitutionCost.class };
        	}
        }
        else
        {
      		types = new Class[] {
             	    AbstractAffineGapCost.class,AbstractSubstitutionCost.class };
        }
        Object[] args = null;
		// simMetric must be a fully qualified class name. The endsWith checks above therefore
		// ignore the package prefix.
		Class clas = Class.forName(simMetric);
        
        if(gf == null)
        {
        	if(gc != -1)
        	{
        		args = new Object[] {
    					gc,cf};
        	}
        	else
        	{
            		args = new Object[] {
            					cf};
        	}        			
        }
        else
        {
     		args = new Object[] {
					gf,cf};  
        }
      
			try
			{
				cons = clas.getConstructor(types);
				metric = (AbstractStringMetric)cons.newInstance(args);
			}
			catch(Exception e)
			{
				// If the class lacks the requested constructor, its no-argument one is used, and
				// the chosen cost functions are not passed in.
				cons = clas.getConstructor();
				metric = (AbstractStringMetric)cons.newInstance();
			}          
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String string1 = new String();
		String string2 = new String();
		for(int i =0; i < refString.size(); i++)
		{
			// Each token becomes its one shared character preceded by a space. trim then drops
			// only the leading space, so words stay space-separated, and AffineGapBadger2 costs a
			// space at 0.
			string1 += " " +  stringMap.get(refString.get(i));
		}
		for(int j = 0; j < transString.size(); j++)
		{
			string2 += " " + stringMap.get(transString.get(j));
		}
		double result = metric.getSimilarity(string1.trim(),string2.trim());
		return result;
	}

	public double compute(List<EdgeElement> mergedList,Map scoreMap,LinkedHashSet matchSet)
	{
		double count = 0.0;
		IdentityHashMap map = new IdentityHashMap();
		// For each k up to WINDOW_SIZE, the last element of list i is compared with the k-th
		// element from the end of list i+1. Each sublist must be non-empty because of s1-1.
		for(int k = 1; k < WINDOW_SIZE+1; k++)
		{
			for (int i = 0; i < mergedList.size() -1; i++) 
			{
				List subList = (List) mergedList.get(i);
				List nextList = (List) mergedList.get(i+1);	

				// get the deepest elements on each branch and compare
				int s1 = subList.size();
				int s2 = nextList.size();
				EdgeElement e1 = (EdgeElement) subList.get(s1-1);
				// A next list shorter than k is skipped and not counted.
				if(s2 >= k)
				{
					EdgeElement e2 = (EdgeElement) nextList.get(s2- k);
					// The identity map keys on the element objects themselves, so equal strings in
					// different elements are still tracked apart. A comparison blocked by an
					// earlier match is counted as a mismatch, like a failed comparison.
					if(!map.containsKey(e1) && !map.containsKey(e2) && elementComparison.equalElements(e1.getReference().toString(),e2.getReference().toString(), scoreMap,matchSet))
					{
						// mark both elements so neither is matched again
						map.put(e1,new Boolean(true));
						map.put(e2,new Boolean(true));
					}
					else
					{
						count++;
					}
				}
			}
		}	
		return count;
	}

	public long getCachedKey(List list, boolean sort_method)
	{
		// generate an identifier from the words to allow token comparison to be cached
		Adler32 crc = new Adler32();
		for(int i=0; i < list.size(); i++)
		{
			List words = (List)list.get(i);
			for(int j =0; j < words.size(); j++)
			{
				EdgeElement edge = (EdgeElement)words.get(j);
				// getReference must return a String here, or the cast throws.
				String word = (String)edge.getReference();
				for(int h=0; h < word.length(); h++)
				{
					// No separator is fed between words, so the key depends only on the sequence
					// of characters across all words.
					crc.update(word.charAt(h));						
				}
			}
		}
		if(sort_method)
        	crc.update(255);
		return crc.getValue();
	}
	
	public double compute(List references, List transList,Map rankMap,Map scoreMap)
	{
		double sumDistance=0.0;
		double sumTotal = 0.0;
				
		for(int i =0; i < references.size(); i++)
		{
				List refList = (List)references.get(i);
				double simpleMeasure = getSIM(refList,transList,scoreMap);
				sumDistance += simpleMeasure;
				sumTotal += 1.0;
		}
		// The result is the plain mean of getSIM over references. For example, 0.8 and 0.6 give
		// 0.7. No references give NaN.
		return sumDistance/(sumTotal+0.0);
	}
	
}
