/*
 * This is an end-to-end test of Random3.main. It writes a corpus, a word list with counts and a
 * collocation file under target, and runs main to write knowledge base files under the KB prefix.
 * It then reads those files back through Badger2KB, ElementComparison and the Badger cost
 * functions. The other tests cover a word list without "car" and the jaccard and dice row
 * measures.
 */
package badger;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;

import org.junit.Test;

public class Random3Test {

	// target/test-classes is on the test classpath, where Badger2KB looks
	static final String KB = "target/test-classes/kbtest";

	/**
	 * Writes text into the named file, replacing any earlier content.
	 */
	static void write(String name, String text) throws Exception {
		FileWriter writer = new FileWriter(name);
		writer.write(text);
		writer.close();
	}

	@Test
	public void buildsAKnowledgeBaseThatBadger2KBReadsBack() throws Exception {
		String[] vehicles = {"car", "automobile", "van", "truck"};
		String[] fruits = {"apple", "orange", "carrot"};
		StringBuilder corpus = new StringBuilder();
		// Each vehicle gets four sentences with every vehicle and "engine", and three fruit
		// sentences. Vehicles and fruits never share a sentence, which is why "car" and "apple"
		// end up with relation 0.
		for (String v : vehicles) {
			for (String w : vehicles) {
				corpus.append("The " + v + " drove fast along the road and the driver of the " + v
						+ " said that the engine of the " + w + " was very loud today.\n");
			}
			for (String f : fruits) {
				corpus.append("She ate an " + f + " for lunch in the kitchen because the fruit was fresh and "
						+ "sweet and the bread from the farm was good.\n");
			}
		}
		write("target/corpus.txt", corpus.toString());
		// apple is listed twice
		write("target/words.txt", "2000 the and of a\n1500 car automobile van truck road engine driver\n"
				+ "900 apple orange carrot fruit kitchen lunch bread farm apple\n300 drove fast said loud ate fresh sweet good\n");
		// zebra is no word of the list
		write("target/colocations.txt", "apple:orange 250 60\ncar:road 100 90\napple:zebra 250 60\n");
		// Deletes earlier outputs, so the checks below only see files written by this run.
		for (String output : new String[] {".words.txt", ".tMatrixTiny.ser", ".diceMatrixTiny.ser"}) {
			new File(KB + output).delete();
		}
		// The arguments are the corpus, the word list, the output prefix and the collocation file.
		Random3.main(new String[] {"target/corpus.txt", "target/words.txt", KB, "target/colocations.txt"});
		// Places the word list under the count file name that Badger2KB reads next to the files
		// main wrote.
		Files.copy(new File("target/words.txt").toPath(), new File(KB + ".sortedWords2.txt").toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);

		assertTrue(new File(KB + ".words.txt").length() > 0);
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(KB + ".diceMatrixTiny.ser"));
		TinySparseMatrix2D dice = (TinySparseMatrix2D) in.readObject();
		in.close();
		assertTrue(dice.getKeys(2).length > 0);

		Badger2KB kb = new Badger2KB("kbtest");
		// The relation of a word with itself is 4 and that of words never seen together is 0.
		// Related words such as "car" and "engine" fall strictly between the two.
		assertTrue(kb.getAssociationMeasure("car", "engine") > 1.5);
		double relation = kb.getRelationMeasure("car", "engine");
		assertTrue(relation > 0 && relation < 4);
		assertEquals(4.0, kb.getRelationMeasure("car", "car"), 0);
		assertEquals(0.0, kb.getRelationMeasure("car", "apple"), 0);
		assertTrue(kb.getFreqZScore("car") > kb.getFreqZScore("apple"));
		// not kept: its count is too far below the others
		assertEquals(-4.0, kb.getFreqZScore("drove"), 0);

		// unknown near spellings count as one word, and a relation is kept in the score map
		assertEquals(3.9, kb.getRelationMeasure("automobiles", "automobilez"), 1e-6);
		// the same in either order when one of the two is known
		assertEquals(kb.getRelationMeasure("engine", "engines"), kb.getRelationMeasure("engines", "engine"), 0);
		// Both collections collect results across calls. scoreMap keeps a score for each compared
		// pair, even one that does not match, while matchSet keeps only the pairs that matched.
		HashMap scoreMap = new HashMap();
		LinkedHashSet matchSet = new LinkedHashSet();
		ElementComparison comparison = new ElementComparison(kb);
		assertTrue(comparison.equalElements("automobiles", "automobilez", scoreMap, matchSet));
		assertFalse(comparison.equalElements("car", "engine", scoreMap, matchSet));
		assertEquals(relation, (Double) scoreMap.get("car:engine"), 0);
		assertEquals(Collections.singleton("automobiles:automobilez"), matchSet);

		// the alignment costs read the same base
		HashMap charMap = new HashMap();
		charMap.put('c', "car");
		charMap.put('e', "engine");
		charMap.put('a', "apple");
		// With relation r between the mapped words, Badger2 costs r/4, which lies in 0..1. Badger3
		// costs -2 + 3r/4, giving -2 at r = 0 and 1 at r = 4.
		assertEquals(relation / 4, new SubCostFunctionBadger2(charMap, kb).getCost("c", 0, "e", 0), 1e-6);
		assertEquals(-2 + 3 * relation / 4, new SubCostFunctionBadger3(charMap, kb).getCost("c", 0, "e", 0), 1e-6);
		// A space is not in charMap and gets the lowest cost, -2.
		assertEquals(-2, new SubCostFunctionBadger3(charMap, kb).getCost("c", 0, " ", 0), 0);
		AffineGapBadger2 gap = new AffineGapBadger2(charMap, kb);
		// A gap from index 1 to index 1 spans nothing and costs 0.
		assertEquals(0, gap.getCost("c a", 1, 1), 0);
		// 5 to open, then 1 to 2 a word by its frequency z-score; the space adds nothing
		float z = (float) kb.getFreqZScore("car");
		assertEquals(5 + (4 + z) / 4 + 1, gap.getCost("c a", 0, 3), 1e-6);

		// another language's base drops this one's words
		StringBuilder ids = new StringBuilder();
		StringBuilder counts = new StringBuilder();
		// There are thirty words, w0 to w29, with counts 100 to 129. None of them is "car", so
		// that base gives "car" the floor score of -4.
		for (int i = 0; i < 30; i++) {
			ids.append(i + " w" + i + "\n");
			counts.append((100 + i) + " w" + i + "\n");
		}
		write(KB + "2.words.txt", ids.toString());
		write(KB + "2.sortedWords2.txt", counts.toString());
		assertEquals(-4.0, new Badger2KB("kbtest2").getFreqZScore("car"), 0);
	}

	@Test
	public void writesTheBaseWhenTheWordListLacksCar() throws Exception {
		write("target/corpus2.txt", "The car drove along the road and the car stopped by the road where the car was parked for the night.\n");
		// no car, the word whose scores the run prints
		write("target/words2.txt", "200 the road\n");
		write("target/colocations2.txt", "the:road 250 60\n");
		new File("target/nocar.words.txt").delete();
		// Main must still write its words file when "car" is not in the list.
		Random3.main(new String[] {"target/corpus2.txt", "target/words2.txt", "target/nocar", "target/colocations2.txt"});
		assertTrue(new File("target/nocar.words.txt").length() > 0);
	}

	@Test
	public void jaccardAndDiceOfRows() {
		TinySparseMatrix2D matrix = new TinySparseMatrix2D("m", 3, 2, false);
		// Row 0 has column 0 = 1 and column 1 = 3; row 1 has column 0 = 2 and column 1 = 1; row 2
		// stays empty. Jaccard is (1 + 1) / (2 + 3) = 0.4. Dice is 2·2 / (4 + 3) = 4/7. A row with
		// itself gives 1, and the empty row gives 0/0, which is NaN.
		matrix.setDoubles(0, new int[] {1, 0}, new double[] {3, 1});
		matrix.setDoubles(1, new int[] {0, 1}, new double[] {2, 1});
		assertEquals(0.4, Random3.jaccard(0, 1, matrix), 1e-9);
		assertEquals(4.0 / 7, Random3.dice(0, 1, matrix), 1e-9);
		assertEquals(1.0, Random3.dice(0, 0, matrix), 1e-9);
		assertTrue(Double.isNaN(Random3.dice(2, 2, matrix)));
	}
}
