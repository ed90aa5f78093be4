/*
 * Tests MeteorParser's reading of a score file and a mapping file, then checks the Correlation
 * helpers against series whose coefficients are known.
 */
package badger;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MeteorParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	File write(String name, String text) throws Exception {
		File file = folder.newFile(name);
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}

	@Test
	public void parsesScoresAndTheirMapping() throws Exception {
		MeteorParser parser = new MeteorParser();
		// The id is the last colon-separated field of the first column, so "set:doc:7 0.37" stores
		// 0.37 under 7.
		parser.parseCSVFile(write("output", "set:doc:7 0.37\n12 0.5\n").getPath());
		// Each line maps the key built from fields two to five, joined by colons, to the id in
		// field one. The two lines differ only in the last field, so two keys are expected.
		parser.parseMapFile(write("xref", "7 ref1 sys2 doc3 4\n7 ref1 sys2 doc3 5\n").getPath());
		assertEquals(0.37, (Double) parser.sentenceMap.get(7), 1e-9);
		assertEquals(0.5, (Double) parser.sentenceMap.get(12), 1e-9);
		assertEquals(7, parser.xMap.get("ref1:sys2:doc3:4"));
		assertEquals(2, parser.xMap.size());
	}

	@Test
	public void correlationsOfKnownSeries() {
		double[] x = {1, 2, 3, 4, 5};
		double[] reversed = {5, 4, 3, 2, 1};
		double[] squares = {1, 4, 9, 16, 25};
		assertEquals(-1, Correlation.getPearsonCorrelation(x, reversed), 1e-9);
		assertEquals(-1, Correlation.getSpearmanCorrelation(x, reversed), 1e-9);
		assertEquals(-1, Correlation.getKendallCorrelation(x, reversed), 1e-9);
		// the rank correlations see the same order; Pearson sees the curve
		assertEquals(1, Correlation.getSpearmanCorrelation(x, squares), 1e-9);
		assertEquals(1, Correlation.getKendallCorrelation(x, squares), 1e-9);
		assertTrue(Correlation.getPearsonCorrelation(x, squares) < 1);
	}
}
