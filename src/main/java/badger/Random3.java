package badger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Random3 {
	
	/**
	 * Weighted Jaccard: the sum of per-column minimums over the sum of maximums, across every
	 * column of rows v and w. Rows (1,3) and (2,1) give 2/5 = 0.4; two all-zero rows give 0/0 =
	 * NaN.
	 */
	public static double jaccard(int v, int w, TinySparseMatrix2D tMatrix){
		int csize = tMatrix.getColumnCount();
		int c;
		double mins = 0.0d;
		double maxs = 0.0d;
		
		for (c = 0; c<csize; c++){
			double vd = tMatrix.getDouble(v, c);
			double wd = tMatrix.getDouble(w, c);
			if (vd >= wd) {
				mins += wd;
				maxs += vd;
			} else {
				mins += vd;
				maxs += wd;
			}

		}
		return mins/maxs;		
	}
	
	/**
	 * Twice the sum of per-column minimums over the sum of both rows. Rows (1,3) and (2,1) give
	 * 2*2/7 ≈ 0.571. A row against itself gives 1 when its sum is non-zero, and all-zero rows give
	 * NaN.
	 */
	public static double dice(int v, int w, TinySparseMatrix2D tMatrix){
		int csize = tMatrix.getColumnCount();
		int c;
		double mins = 0.0d;
		double maxs = 0.0d;
		
		for (c = 0; c<csize; c++){
			double vd = tMatrix.getDouble(v, c);
			double wd = tMatrix.getDouble(w, c);
			if (vd >= wd) {
				mins += wd;
				maxs += vd+wd;
			} else {
				mins += vd;
				maxs += vd+wd;
			}

		}
		return 2*mins/maxs;		
	}	
	
	/**
	 * Arguments: args[0] is the corpus and args[1] the "count word..." list, read twice. args[2]
	 * is the output base name and the language, and args[3] the colocation list. Every stage runs
	 * in one try, so any exception prints its trace and ends the run.
	 */
	public static void main(String[] args) {
		int lineCount = 0;		
		
		
		Pattern spPattern = Pattern.compile(" ");		
		

		System.out.println("Called Random3 "+args[0]+","+args[1]+","+args[2]);


		  // Create a blocking queue with upper bound
		  BlockingQueue<String> queue = new LinkedBlockingQueue<String>(100000);			


		ContextAccumulator3[] ca = new ContextAccumulator3[8];  // context accumulators
		ExecutorService executor = null;
		ExecutorService rowExecutor = null;
		try {
			Colocations colocations = null; // not using colocations at this time
		    
		    // collect the words
	    	ConcurrentHashMap<String,Integer> wordMap = new ConcurrentHashMap<String,Integer>(300000);	
	    	ConcurrentHashMap<Integer,String> wordMapR = new ConcurrentHashMap<Integer,String>(300000);
	    	ConcurrentHashMap<String,Integer> freqMap = new ConcurrentHashMap<String,Integer>(300000);
			ConcurrentHashMap<String,Integer> trueFreqMap = new ConcurrentHashMap<String,Integer>(300000);		    	
			
			// A one-element array, so the count can be handed to the accumulators. total[0] is
			// later the denominator of every probability.
			int[] total = {0};

			RunningStat wordF = new RunningStat();
			
			LineNumberReader reader = new LineNumberReader(
				new InputStreamReader(new FileInputStream(args[1]),"UTF-8"));
			String line = null;	
			wordMap.put("~OOV~", 0);
			wordMapR.put(0, "~OOV~");
			wordMap.put("!!NUMBER!!", 1);
			wordMapR.put(1, "!!NUMBER!!");			    			
			// This pass only gathers statistics. Each line is a count followed by words, and the
			// count is pushed once per word, so "150 a b c" adds three samples of 150.
			while ((line=reader.readLine())!=null) {
				String[] columns = spPattern.split(line);
				int freq = Integer.parseInt(columns[0]);
				for (int j=1; j<columns.length; j++){
					wordF.push(freq);
				}
			}
			
			double mean = wordF.Mean();
			double std = wordF.StandardDeviation();
					
			reader = new LineNumberReader(
				new InputStreamReader(new FileInputStream(args[1]),"UTF-8"));
			line = null;
			// Ids 0 and 1 belong to the two markers, so vocabulary ids start at 2 and id ends as
			// the matrix dimension. A repeated word keeps the id it was first given, so
			// wordMap.size() equals id.
			int id = 2;
			wordMap.put("~OOV~", 0);
			wordMapR.put(0, "~OOV~");	
			wordMap.put("!!NUMBER!!", 1);
			wordMapR.put(1, "!!NUMBER!!");			
			while ((line=reader.readLine())!=null) {
				String[] columns = spPattern.split(line);
				int freq = Integer.parseInt(columns[0]);
				for (int j=1; j<columns.length; j++){
					String word = columns[j];
						// Z-score of this line's count against the per-word mean and deviation
						// from the first pass. If every count is equal, std is 0, so the score is
						// NaN or infinite. NaN fails the test below, so then no word is kept.
						double zscore = (freq - mean)/std;
						System.out.println(zscore+" "+word);
						double cutoff = -1;
						if (args[2].equals("english")) {
							cutoff = -0.02;
						}
						// A word needs a count above 99 and a score above the cutoff. With mean
						// 500 and deviation 1000, a count of 100 scores -0.4. That is kept with
						// cutoff -1 but dropped for english, where the count must exceed 480.
						if ((freq > 99) && (zscore > cutoff) && !wordMap.containsKey(word)) {
							wordMap.put(word, id);
							wordMapR.put(id, word);	
							freqMap.put(word, freq);
							id++;
						}
					}
			}
			
			System.out.println("creating "+id+","+id+" sized matrix");
			
			InputStream lineReader = new BufferedInputStream(new FileInputStream(args[0]), 300000);			
			StreamTokenizer st = new StreamTokenizer(new InputStreamReader(lineReader,"UTF-8"));
			// All characters become ordinary, then only the listed ranges join words. Space, tab
			// and newline are word characters, so a token runs across lines and ends only at an
			// unlisted character such as '.', '!', '?' or ':'. lineCount therefore counts these
			// chunks, not file lines.
			st.resetSyntax();
			st.wordChars(' ', ' ');
			st.wordChars('\n', '\n');		
			st.wordChars('\t', '\t');
			st.wordChars('#', '-');
			st.wordChars('/', '9');			
			st.wordChars('A', 'Z');
			st.wordChars('a', 'z');
			st.wordChars('\'', '\'');					
			st.wordChars(128, 255);
			st.wordChars(256, 591); 
			st.wordChars(11360, 11511);
			st.wordChars(42784, 43007);
				
			int cycles = 0;    
			SparseMatrix2D twoWordMatrix = new SparseMatrix2D("twoWordMatrix", id, id); 
	    	
	    	ConcurrentHashMap<Long,Boolean> contextMap = new ConcurrentHashMap<Long,Boolean>(ContextAccumulator3.MAX_CONTEXTS);
	    	ConcurrentLinkedQueue<Long> contextQueue = new ConcurrentLinkedQueue<Long>();
	    	int[]contextCount= new int[1];
					
			// start the context accumulator threads
			for (int i=0; i<8; i++) {
				// Eight accumulators share the maps, the matrix, the total counter and the queue.
				ca[i] = new ContextAccumulator3(args[1], wordMap, twoWordMatrix, trueFreqMap, total, queue, 
					colocations, contextMap, contextQueue, contextCount);
				ca[i].start();
			}
			
				
			
			int token = 0;
			// Keeps runs of letters, optionally joined by inner apostrophes. Anything else in the
			// chunk falls between matches and is dropped.
			Pattern pattern = Pattern.compile("([\\p{L}]+[\\']+[\\p{L}]+)|([\\p{L}]+)");
			while ((token = st.nextToken())!=StreamTokenizer.TT_EOF){
				StringBuffer buffer = new StringBuffer();				
				if (token == StreamTokenizer.TT_WORD) {
						String source = st.sval;
						
						Matcher matcher = pattern.matcher(source);
						while (matcher.find()){
							String sub = matcher.group().toLowerCase();
							
							boolean not_word = false;
							boolean is_num = false;
							for (int i = 0; i<sub.length(); i++){
								if (!Character.isLetter(sub.charAt(i)) && (sub.charAt(i) != '\'')){
									not_word = true;
								}
								if (Character.isDigit(sub.charAt(i))){
									is_num = true;
								}														
							}
							
							if (not_word == false) {
								buffer.append(sub+" ");
							} else {
								if (is_num) {
									buffer.append("!!NUMBER!! ");
								}
							}
						}					
						
						if (++lineCount>0){
							if (lineCount % 50000 == 0) {
								System.out.println("Current lines processed " + lineCount);
							}	
						}
						String fullSentence = buffer.toString(); // concatenate all words in sentence
						// Collapses a run of number markers into one, so "!!NUMBER!! !!NUMBER!! "
						// becomes "!!NUMBER!! ".
						fullSentence = fullSentence.replaceAll("(!!NUMBER!! )+", "!!NUMBER!! ");
						// Chunks of 100 characters or fewer, trailing spaces included, are never
						// queued. put blocks while the queue holds 100000 entries, so reading
						// waits for the accumulators to catch up.
						if (fullSentence.length()>100){
							queue.put(fullSentence);
						}
				}
			}
			
			// One end marker per accumulator started above; keep the two counts equal.
			for (int i=0; i<8; i++) {
			    queue.put("__EOF__");
			}
			
			
	
		
			
			

			System.out.println("Waiting for context accumulator to finish");
			for (int i=0; i<8; i++) {
				ca[i].join();
			}
			
			System.out.println("serializing spatter map");
	 

		    String[]  others = {"manufacture","company","fast","car","cars","carrot","automobile","van","truck","apple","helicopter","train","clock","stock","cow","helper","search","james","sandwich","written","orange","rugby","nonwordrr"};
		    String word = "car";
		    
		    // put in the true frequency map
		    System.out.println("generating reverse mappings ");
		    // Maps a word id to its count from trueFreqMap, so counts can be looked up by matrix
		    // index.
		    HashMap<Integer,Integer> trueFreqMapR = new HashMap<Integer,Integer>(30000);
		    Iterator<String> xIter = trueFreqMap.keySet().iterator();
		    while (xIter.hasNext()){
		    	String key1 = xIter.next();
		    	Integer value = trueFreqMap.get(key1);
		    	Integer xid = wordMap.get(key1);
		    	trueFreqMapR.put(xid, value);		    	
		    }
		    
		    System.out.println("converting to tiny sparse matrix");
		    // The tiny copy replaces the larger matrix, which is dropped so it can be collected
		    // before the later stages allocate.
		    TinySparseMatrix2D tinyTwoWordMatrix = twoWordMatrix.makeTiny();
	    	System.out.println("dropping larger matrix");		    
		    twoWordMatrix = null;
		    System.gc();
		    
		    
		    System.out.println("calculating tmatrix values");			   
		   //  perform the calculation on the matrix
		    for (int i=0; i<wordMap.size(); i++) {
		    	int[] indexes = tinyTwoWordMatrix.getKeys(i);	
		    	double[] values  = tinyTwoWordMatrix.getValues(i);
		    	// A row is left unchanged when values is null or it has no indexes.
		    	if (values != null) { 
			    	double[] tvalues = new double[values.length];
		    		if (indexes.length != 0) {
				    	double runningAverage = 0.0d;
				    	int count = 0;
		    			for (int k=0; k<indexes.length; k++) {
		    				int j = indexes[k];
								Integer iF = trueFreqMapR.get(i);
								Integer jF = trueFreqMapR.get(j);
								// A pair where either word lacks a count keeps 0 in tvalues.
								if (iF!=null && jF!=null){			    				
									// Example: total 1000, counts 10 and 20 and co-count 3 give Pw
									// 0.01, Pf 0.02 and Pwf 3/30 = 0.1. The result is (0.1 -
									// 0.0002)/sqrt(0.0002) ≈ 7.06.
									double Pw = (iF+0.0d)/(total[0]+0.0d);
									double Pf = (jF+0.0d)/(total[0]+0.0d);
									double freq = trueFreqMapR.get(j)+trueFreqMapR.get(i);
									double Pwf = values[k]/(freq+0.0d);
									double result = (Pwf-Pw*Pf)/(Math.sqrt(Pw*Pf));
									tvalues[k] = result;
								}
		    			}
		    			tinyTwoWordMatrix.setDoubles(i, indexes, tvalues);   // put in as vector to sparsematrix handles the indexing.
		    		}
		    	}
		    }
		    
		   System.out.println("converting tmatrix to standard scores (z-scores)");
		    // we are going to calculate zscores for every column of values in this matrix
		    //submit a number of futures (scores), then, take the first off the queue
		    // then put in another. This will keep up a fixed number of threads.
           HashMap<Integer,Future<HashMap<Integer,Double>>> futureMap = new HashMap<Integer,Future<HashMap<Integer,Double>>>();
           executor = Executors.newFixedThreadPool(10);
           int cols = wordMap.size();
           // Keeps up to 30 rows in flight on 10 threads. Rows are taken strictly in order, and
           // finishing row r submits row r+30, so at most 30 results are pending at once.
           for (int i=0; i<30; i++) {
	        	  Callable<HashMap<Integer,Double>> worker = 
	        		  new GenZScoresLong(tinyTwoWordMatrix, i, cols);
	        	  Future<HashMap<Integer,Double>> submit = executor.submit(worker);
	        	  futureMap.put(i, submit);
	          }	
           
          
           // Sized by wordMap.size(); rows are filled in order from 0 to rows-1.
           TinySparseMatrix2D tMatrixTiny = new TinySparseMatrix2D("tmatrix", wordMap.size(), wordMap.size(), false); 
           int rows = wordMap.size();
           for (int r=0; r<rows; r++) {
        	   if (r%200==0){
        		   System.out.println("current row "+r); 
        	   }
        	   Future<HashMap<Integer,Double>> colFuture = futureMap.get(r);
        	   futureMap.remove(r);  // so if runs out of memory, it can gc   
        	   // A failed row is rethrown as ExecutionException, which ends the run through the
        	   // outer catch.
        	   HashMap<Integer,Double> column = colFuture.get();  // this blocks until the thread completes.
        	   Set colSet = column.keySet();
        	   Iterator colIter = colSet.iterator();
        		int[]  zindexes = new int[colSet.size()];
        	    double zvalues[] = new double[colSet.size()];
        	    int j = 0; 
        		while (colIter.hasNext()) {
        			zindexes[j] = (Integer)colIter.next();
        			zvalues[j] = column.get(zindexes[j]);  // look up the value in the column map using the row index :-/
        			j++;
        		}
        		tMatrixTiny.setDoubles(r, zindexes, zvalues); // set the doubles as a vector as to handle indexes w/ sparse matrix
        		// put the next thread into the map if there is one
        		int forward = r+30;
        		if (forward < rows) {
        	          Callable<HashMap<Integer,Double>> worker = 
        	        		  new GenZScoresLong(tinyTwoWordMatrix, forward, cols);
        	          Future<HashMap<Integer,Double>> submit = executor.submit(worker);
        	          futureMap.put(forward, submit);
        		}
           }
          
		    
		    tinyTwoWordMatrix = null;  // remove ref
		    // "car" is compared with the others only when it is in wordMap.
		    Integer index = wordMap.get(word);
		    for (int i=0; index != null && i<others.length; i++){
		    	Integer index2I = wordMap.get(others[i]);
		    	if (index2I != null) {
		    		int ii = index2I;
		    		System.out.println(word+" <> "+others[i]+" result from tMatrix1 = "+tMatrixTiny.getDouble(index, ii));
				    System.out.println(word+" <> "+others[i]+" result from tMatrix2 = "+tMatrixTiny.getDouble(ii, index));		    		
		    	}
		    }
		    
		    for (int r=0; r<rows; r++) {
		    	System.out.println(wordMapR.get(r)+" values in row "+tMatrixTiny.getValues(r).length);		    	
		    }
		    
	           rowExecutor = Executors.newFixedThreadPool(10);
	            
	           cols = wordMap.size();
	           // Same 30-ahead scheme as the z-score stage, here turning the t-matrix into dice
	           // scores.
	           for (int i=0; i<30; i++) {
		        	  Callable<HashMap<Integer,Double>> worker = 
		        		  new GenDiceScores(tMatrixTiny, i, cols, rowExecutor);
		        	  Future<HashMap<Integer,Double>> submit = executor.submit(worker);
		        	  futureMap.put(i, submit);
		          }	
		           
			  TinySparseMatrix2D diceMatrixTiny = new TinySparseMatrix2D("diceMatrix", wordMap.size(), wordMap.size(), false); 
		           rows = wordMap.size();


		           for (int r=0; r<rows; r++) {
		        	   if (r%200==0){
		        		   System.out.println("current row "+r); 
		        	   }
		        	   Future<HashMap<Integer,Double>> colFuture = futureMap.get(r);
		        	   futureMap.remove(r);  // so if runs out of memory, it can gc   
		        	   HashMap<Integer,Double> column = colFuture.get();  // this blocks until the thread completes.
		        	   Set colSet = column.keySet();
		        	   Iterator colIter = colSet.iterator();
		        		int[]  zindexes = new int[colSet.size()];
		        	    double zvalues[] = new double[colSet.size()];
		        	    int j = 0; 
		        		while (colIter.hasNext()) {
		        			zindexes[j] = (Integer)colIter.next();
		        			zvalues[j] = column.get(zindexes[j]);  // look up the value in the column map using the row index :-/
		        			j++;
		        		}
		        		diceMatrixTiny.setDoubles(r, zindexes, zvalues); // set the doubles as a vector as to handle indexes w/ sparse matrix
		        		// put the next thread into the map if there is one
		        		int forward = r+30;
		        		if (forward < rows) {
		        	          Callable<HashMap<Integer,Double>> worker = 
		        	        		  new GenDiceScores(tMatrixTiny,forward, cols, rowExecutor);
		        	          Future<HashMap<Integer,Double>> submit = executor.submit(worker);
		        	          futureMap.put(forward, submit);
		        		}
		           }		           
		           // shut down scores threads
		           GenDiceScores.shutdown();
		           rowExecutor.shutdown();


		    
			// zero the matrix entries of strong colocations
			reader = new LineNumberReader(
				new InputStreamReader(new FileInputStream(args[3]),"UTF-8"));
			line = null;
			while ((line=reader.readLine())!=null) {
				String[] columns = line.split(" ");
				if (columns.length == 3){
					String words = columns[0];
					double distribution = Double.parseDouble(columns[1]);	
					double confidence   = Double.parseDouble(columns[2]);										
					// Only lines of exactly three fields count, and only with confidence above 50
					// and distribution above 200. The first field is two words joined by ':'.
					if (confidence > 50 && distribution > 200){
						String[] singles = words.split(":");
						if (singles.length == 2) {
							Integer int1 = wordMap.get(singles[0]);
							Integer int2 = wordMap.get(singles[1]);
							// Only a pair of words that both have ids is zeroed. Zeroing happens
							// before the z-score stage below, so those scores see the zeroed pairs.
							if (int1 != null && int2 != null) {
								diceMatrixTiny.setZero(int1, int2);
							}
						}
					}
				}
			}
				
	           
           cols = wordMap.size();
           // Third pass of the same scheme: z-scores of the dice matrix after colocation zeroing.
           for (int i=0; i<30; i++) {
	        	  Callable<HashMap<Integer,Double>> worker = 
	        		  new GenZScores(diceMatrixTiny, i);
	        	  Future<HashMap<Integer,Double>> submit = executor.submit(worker);
	        	  futureMap.put(i, submit);
	          }	
           
			  TinySparseMatrix2D diceMatrixTinyZ = new TinySparseMatrix2D("diceMatrixZ", wordMap.size(), wordMap.size(), false); 
           rows = wordMap.size();
           for (int r=0; r<rows; r++) {
        	   if (r%200==0){
        		   System.out.println("current row "+r); 
        	   }
        	   Future<HashMap<Integer,Double>> colFuture = futureMap.get(r);
        	   futureMap.remove(r);  // so if runs out of memory, it can gc   
        	   HashMap<Integer,Double> column = colFuture.get();  // this blocks until the thread completes.
        	   Set colSet = column.keySet();
        	   Iterator colIter = colSet.iterator();
        		int[]  zindexes = new int[colSet.size()];
        	    double zvalues[] = new double[colSet.size()];
        	    int j = 0; 
        		while (colIter.hasNext()) {
        			zindexes[j] = (Integer)colIter.next();
        			zvalues[j] = column.get(zindexes[j]);  // look up the value in the column map using the row index :-/
        			j++;
        		}
	        	diceMatrixTinyZ.setDoubles(r, zindexes, zvalues); // set the doubles as a vector as to handle indexes w/ sparse matrix
        		// put the next thread into the map if there is one
        		int forward = r+30;
        		if (forward < rows) {
        	          Callable<HashMap<Integer,Double>> worker = 
        	        		  new GenZScores(diceMatrixTiny,forward);
        	          Future<HashMap<Integer,Double>> submit = executor.submit(worker);
        	          futureMap.put(forward, submit);
        		}
           }
		    
		    
		    executor.shutdown();
		    
				
					
			System.out.println("cycle = "+cycles);
			for (int i=0; index != null && i<others.length; i++){
				Integer index2I = wordMap.get(others[i]);
				if (index2I != null) {
					int ii = index2I;
					System.out.println(word+" <> "+others[i]+" result from tMatrix1 = "+tMatrixTiny.getDouble(index, ii));
					System.out.println(word+" <> "+others[i]+" result from tMatrix2 = "+tMatrixTiny.getDouble(ii, index));						
					System.out.println("Jaccard1 = "+jaccard(index, ii, tMatrixTiny));
					System.out.println("Jaccard2 = "+jaccard(ii, index, tMatrixTiny));
					System.out.println("dice1 = "+dice(index, ii, tMatrixTiny));
					System.out.println("dice2 = "+dice(ii, index, tMatrixTiny));
					System.out.println("dice1 = "+diceMatrixTiny.getDouble(index, ii));
					System.out.println("dice2 = "+diceMatrixTiny.getDouble(ii, index));	
					System.out.println("dice2 Z= "+diceMatrixTinyZ.getDouble(index, ii));
					System.out.println("dice2 Z= "+diceMatrixTinyZ.getDouble(ii, index));					
				} else {
					System.out.println("word "+others[i]+" not in wordMap");
				}
			}
			
			
			   // save the matrix to disk for later 
			   // write out the matrix
				System.out.println("saving matrix");
		    	// Output names start from args[2], which also selects the english cutoff.
		    	ObjectOutput out = new ObjectOutputStream(new FileOutputStream(args[2]+".tMatrixTiny.ser"));
		    	out.writeObject(tMatrixTiny);
		    	out.close();	
		    	
			   // write out the matrix
		    	out = new ObjectOutputStream(new FileOutputStream(args[2]+".diceMatrixTiny.ser"));
		    	// The file named diceMatrixTiny holds the z-scored dice matrix.
		    	out.writeObject(diceMatrixTinyZ);
		    	out.close();		    	
		    
		    	
				// write the word structures out
				PrintWriter wordWriter = new PrintWriter(new File(args[2]+".words.txt"));
			      Iterator iter3 = (wordMap.keySet()).iterator();
			      while(iter3.hasNext()){
			    	  String kword = (String)iter3.next(); 
			    	  Integer windex = wordMap.get(kword);
			    	  // One "id word" line per entry, in map iteration order, not sorted by id.
			    	  wordWriter.format("%d %s\n",windex,kword);  // mapping of lines to words
			      }	
			      wordWriter.close();
		    	

		

		} 
		catch (Exception e){
			e.printStackTrace();
		}
		finally {
			// stop the threads that a failed stage leaves waiting, so that the run ends
			for (int i=0; i<8; i++) {
				if (ca[i] != null) {
					ca[i].interrupt();
				}
			}
			if (executor != null) {
				executor.shutdownNow();
			}
			if (rowExecutor != null) {
				rowExecutor.shutdownNow();
			}
		}
	}
}
