/*
 * Loads one language's word ids, frequency z-scores and two serialized sparse word-by-word
 * matrices from classpath resources into static fields shared by every instance, then answers
 * word-relation queries from them. The constructor reloads only when the language differs from the
 * last one loaded. A missing word list or any load failure leaves kbExists false, and the relation
 * and association measures then return 0. readWords must run before readFreqs, because frequencies
 * are kept only for words already in wordMap.
 */
package badger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.ObjectInputStream;
import java.text.Normalizer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class Badger2KB{

	static ConcurrentHashMap<String,Integer> wordMap = new ConcurrentHashMap<String,Integer>(300000);
	static TinySparseMatrix2D tMatrix;
	static TinySparseMatrix2D diceMatrix;
	static ConcurrentHashMap<Integer,Float> zMap;
	static boolean kbExists = false;
	static String currentLanguage = null;
	Pattern spPattern = Pattern.compile(" ");
	
	public Badger2KB(String language) throws IOException, FileNotFoundException, ClassNotFoundException
	{
		if(currentLanguage== null || !currentLanguage.equals(language) )// load only when the language changes
		{
			System.out.println("Opening language " + language);
			kbExists = false;
			wordMap.clear();	// the words of the language loaded before
			try{
				// A missing word list returns false without throwing. currentLanguage is still set
				// below, so the same language is not retried.
				kbExists = readWords(language+".words.txt");
				if(kbExists)
				{
					// kbExists is reset during loading, so an exception in any later step leaves
					// it false.
					kbExists = false;
					readFreqs(language+".sortedWords2.txt");
					// The resource with the .S suffix is preferred, and the plain name is read
					// only when it is absent.
					if(!readTMatrix(language + ".tMatrixTiny.ser.S")) 
					{
						readTMatrix(language + ".tMatrixTiny.ser");						
					}
					if(!readDiceMatrix(language + ".diceMatrixTiny.ser.S")) 
					{
						readDiceMatrix(language + ".diceMatrixTiny.ser");						
					}
					kbExists = true;
				}
			}
			catch(Exception e)
			{
				System.out.println("Warning error reading knowledgebase for language " + language);
				System.out.println("  Metric will run in Lite mode");
				e.printStackTrace();
				kbExists = false;
			}
			currentLanguage = language;
			System.out.println("Successful initialization of KB ");
		}
	}	
		
	public boolean readWords(String words) throws IOException, FileNotFoundException
	{
		ClassLoader cl = getClass().getClassLoader();
        InputStream in = cl.getResourceAsStream(words);
		if(in == null)
			return false;
		else
		{
			LineNumberReader reader = new LineNumberReader(new InputStreamReader(in,"UTF-8"));
			String line;
			while((line=reader.readLine()) != null)
			{
				// Each line is "id word" split on single spaces. Extra columns are ignored, a line
				// without a second column throws, and a repeated word keeps its last id.
				String[] columns = spPattern.split(line);
				int id = Integer.parseInt(columns[0]);
				String word = columns[1];
				wordMap.put(word, id);
			}
			reader.close();
		}
		return true;
	}
	
	public void readFreqs(String freqs) throws IOException, FileNotFoundException
	{
		HashMap<Integer,Integer> freqMap = new HashMap<Integer,Integer>(300000);
		zMap = new ConcurrentHashMap<Integer,Float>(300000);
		RunningStat runningStat = new RunningStat();
		ClassLoader cl = getClass().getClassLoader();
        InputStream in = cl.getResourceAsStream(freqs);
		// Unlike readWords, a missing resource is not checked here. The failure surfaces as an
		// exception, which the constructor catches.
		LineNumberReader reader = new LineNumberReader(new InputStreamReader(in,"UTF-8"));
		String line;
		while((line=reader.readLine()) != null)
		{
			String[] columns = spPattern.split(line);
			int freq = Integer.parseInt(columns[0]);
			// A line is a frequency followed by the words that share it. Only words known to
			// wordMap are recorded, and each one feeds the running mean and deviation.
			for(int j = 1; j < columns.length; j++)
			{
				String word= columns[j];
				Integer index = wordMap.get(word);
				if(index != null)
				{
					freqMap.put(index, freq);
					runningStat.push(freq);
				}
			}
		}
		float stddev =(float) runningStat.StandardDeviation();
		float mean = (float)runningStat.Mean();
		Iterator iter = freqMap.keySet().iterator();
		while(iter.hasNext())
		{
			Integer kword = (Integer)iter.next();
			int count = freqMap.get(kword);
			// For example, with mean 100 and standard deviation 50, a word seen 200 times gets z =
			// 2.0.
			float zscore = (count -mean)/stddev;
			zMap.put(kword, zscore);
		}
		reader.close();
	}
	
	public boolean readTMatrix(String tMatrixName) throws IOException,FileNotFoundException,ClassNotFoundException
    {
        ClassLoader cl = getClass().getClassLoader();
        InputStream cin = cl.getResourceAsStream(tMatrixName);
		// A null stream returns false so the constructor can try the other file name.
		if(cin == null)
			return false;		
        ObjectInputStream in = new ObjectInputStream(cin);
        tMatrix = (TinySparseMatrix2D)in.readObject();
        in.close();
		return true;
    }

	public boolean readDiceMatrix(String diceMatrixName) throws IOException,FileNotFoundException,ClassNotFoundException
    {
        ClassLoader cl = getClass().getClassLoader();
        InputStream cin = cl.getResourceAsStream(diceMatrixName);
		if(cin == null)
			return false;		
        ObjectInputStream in = new ObjectInputStream(cin);
        diceMatrix = (TinySparseMatrix2D)in.readObject();
        in.close();
		return true;
    }

	
	public String stripDiacritics(String keyword)
	{
		// NFD splits an accented letter into its base letter and a combining mark. Dropping every
		// char above 126 keeps the base, so "é" becomes "e", but it also removes any other
		// non-ASCII character.
		String decompKeyword = Normalizer.normalize(keyword, Normalizer.Form.NFD);
		String nkeyword = "";
		for(int k=0; k < decompKeyword.length(); k++)
		{
			char ch = decompKeyword.charAt(k);
			if(ch  > 126)
				continue;
			nkeyword += ch;
		}	
		return nkeyword;
	}
	
	
	/**
	 * -4.0 is returned for a null word, an unknown word or a word without a frequency.
	 * AffineGapBadger2 clamps it to 0.
	 */
	public double getFreqZScore(String word) 
	{
		if(word != null)
		{
			Integer index = wordMap.get(word);
			if(index != null)
			{
				Float z = zMap.get(index);
				if(z != null)
					return z;
				else
					return -4.0;
			}
			else
				return -4.0;
		}
		else
			return -4.0;
	}

	
	public double getRelationMeasure(String word1, String word2) 
	{			
		if(!kbExists)
			return 0.0;

		Integer index1I = wordMap.get(word1);
		Integer index2I = wordMap.get(word2);
		
		// ed is the edit distance scaled by the longer length. For example, a distance of 1
		// between words of length 5 and 6 gives about 0.17. Both words must be non-empty for the
		// charAt(0) checks.
		float maxLength = (0.0f + Math.max(word1.length(),word2.length()));
		float ed = EditDistance.LD(word1,word2)/maxLength;

		// When neither word is in the vocabulary, two long words with the same first letter and ed
		// <= 0.23 are treated as near-equal spellings.
		if(index1I == null && index2I == null )
		{
			// handle misspellings and other aberrations
			if(word1.charAt(0) == word2.charAt(0) && word1.length() > 4 && word2.length() > 4 && ed <= 0.23)
			{
				return 3.90f;
			}
			// test without diacritics
			String word1s = stripDiacritics(word1);
			String word2s = stripDiacritics(word2);
			// The retry happens only when word1 lost no characters, and it compares the stripped
			// forms without the length limit.
			if(word1s.length() > 0 && word2s.length() > 0 && word1s.length() == word1.length() )
			{
				// ony do this if no diacritics
				maxLength = (0.0f+ Math.max(word1s.length(),word2s.length()));
				ed = EditDistance.LD(word1s,word2s)/maxLength;
				if(word1s.charAt(0) == word2s.charAt(0)  && ed <= 0.23)
				{
					return 3.90f;
				}
			}
			else
				return 0.0f;
			return 0.0f;
		}
		else if (index1I == null) return 0.0f;
		else if(index2I == null) return 0.0f;
		if(word1.equals(word2)) return 4.0f;

		Float z1 = zMap.get(index1I);
		Float z2 = zMap.get(index2I);
		if(z1 != null && z2 != null)
		{
			int index1 = index1I;
			int index2 = index2I;
			double assoc1 = tMatrix.getDouble(index1,index2);
			double assoc2 = tMatrix.getDouble(index2, index1);
			// The dice score is consulted only when the mean of both association directions
			// exceeds 1.5. A near-spelling whose dice score passes MATCH_LEVEL is then promoted to
			// the full 4.0.
			if(((assoc1 + assoc2)/2.0) > 1.5) 
			{
				double relation1 = diceMatrix.getDouble(index1,index2);
				double relation2 = diceMatrix.getDouble(index2,index1);
				double result= (relation1+relation2)/2.0;
				if(word1.charAt(0) == word2.charAt(0) && word1.length() > 4 && word2.length() > 4 && ed <= 0.33)
				{				
					if(result > ElementComparison.MATCH_LEVEL)
					{
						result = 4.0f;
						return result;			
					}
				}
				return result;

			}
			else
				return 0.0;
		}
		else
			return 0.0;

	}
	
	public double getAssociationMeasure(String word1, String word2) 
	{			
		if(!kbExists)
			return 0.0;

			Integer index1I = wordMap.get(word1);
			Integer index2I = wordMap.get(word2);
		if(index1I == null) return 0.0f;
		else if(index2I == null) return 0.0f;
		else
		{
			int index1 = index1I;
			int index2 = index2I;
			double assoc1 = tMatrix.getDouble(index1,index2);
			double assoc2 = tMatrix.getDouble(index2, index1);
			// Averaging both directions makes the result symmetric in word1 and word2.
			return ((assoc1 + assoc2)/2.0);
		}

	}

}
