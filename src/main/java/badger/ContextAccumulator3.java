package badger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Takes sentences off the queue until "__EOF__" and counts, for the words in wordMap, each word
 * (trueFreqMap and total[0]) and each ordered pair of words within CONTEXT_LENGTH words of each
 * other (the matrix). A context already counted, among the last MAX_CONTEXTS, is skipped.
 */
public class ContextAccumulator3 extends Thread {

	static final int CONTEXT_LENGTH = 10;
	static final int MAX_CONTEXTS = 10000;

	String wordListFileName;	// unused
	Colocations colocations;	// unused
	ConcurrentHashMap<String,Integer> wordMap;
	SparseMatrix2D matrix;
	ConcurrentHashMap<String,Integer> trueFreqMap;
	int[] total;
	BlockingQueue<String> queue;
	ConcurrentHashMap<Long,Boolean> contextMap;
	ConcurrentLinkedQueue<Long> contextQueue;
	int[] contextCount;

	public ContextAccumulator3(String wordListFileName, ConcurrentHashMap<String,Integer> wordMap,
			SparseMatrix2D matrix, ConcurrentHashMap<String,Integer> trueFreqMap, int[] total,
			BlockingQueue<String> queue, Colocations colocations, ConcurrentHashMap<Long,Boolean> contextMap,
			ConcurrentLinkedQueue<Long> contextQueue, int[] contextCount) {
		this.wordListFileName = wordListFileName;
		this.wordMap = wordMap;
		this.matrix = matrix;
		this.trueFreqMap = trueFreqMap;
		this.total = total;
		this.queue = queue;
		this.colocations = colocations;
		this.contextMap = contextMap;
		this.contextQueue = contextQueue;
		this.contextCount = contextCount;
	}

	public void run() {
		try {
			String sentence;
			while (!(sentence = queue.take()).equals("__EOF__")) {
				accumulate(sentence);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/** Counts one sentence: words separated by single spaces. */
	void accumulate(String sentence) {
		String[] words = sentence.trim().split(" ");
		int[] ids = new int[words.length];
		int found = 0;
		for (int i = 0; i < words.length; i++) {
			Integer id = wordMap.get(words[i]);
			ids[i] = id == null ? -1 : id;
			if (id != null) {
				trueFreqMap.merge(words[i], 1, Integer::sum);
				found++;
			}
		}
		synchronized (total) {
			total[0] += found;
		}
		// The context at i is words i..i+9; word i pairs with each later word in it, both ways.
		int counted = 0;
		for (int i = 0; i < words.length; i++) {
			int end = Math.min(i + CONTEXT_LENGTH, words.length);
			if (ids[i] < 0 || !isNewContext(words, i, end)) {
				continue;
			}
			for (int j = i + 1; j < end; j++) {
				if (ids[j] >= 0) {
					matrix.add(ids[i], ids[j], 1.0d);
					matrix.add(ids[j], ids[i], 1.0d);
				}
			}
			counted++;
		}
		synchronized (contextCount) {
			contextCount[0] += counted;
		}
	}

	/** Whether words from..to-1 are a context not remembered; if so it now is. */
	boolean isNewContext(String[] words, int from, int to) {
		// 64-bit FNV-1a hash of the words, each followed by a space.
		long key = 0xcbf29ce484222325L;
		for (int k = from; k < to; k++) {
			String word = words[k];
			for (int c = 0; c < word.length(); c++) {
				key = (key ^ word.charAt(c)) * 0x100000001b3L;
			}
			key = (key ^ ' ') * 0x100000001b3L;
		}
		if (contextMap.putIfAbsent(key, Boolean.TRUE) != null) {
			return false;
		}
		contextQueue.add(key);
		// The map's size stands for the queue's, whose size() walks the whole queue.
		while (contextMap.size() > MAX_CONTEXTS) {
			Long oldest = contextQueue.poll();
			if (oldest == null) {
				break;
			}
			contextMap.remove(oldest);
		}
		return true;
	}
}
