/*
 * These tests check MetricDataParser and HumanDataParser. Each test writes text lines into a
 * temporary file through file(), parses that file, and compares each parsed row against a map from
 * field name to string that map() builds.
 */
package badger;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParsersTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes each line with a trailing newline into a new file of the TemporaryFolder rule, which
	 * removes it after the test, and returns the file's path for the parsers.
	 */
	private String file(String... lines) throws Exception {
		File f = tmp.newFile();
		FileWriter w = new FileWriter(f);
		for (String l : lines) w.write(l + "\n");
		w.close();
		return f.getPath();
	}

	/**
	 * Builds the expected row for the parser output. assertEquals on maps compares entries and not
	 * their order, so a TreeMap is enough. There must be at least as many values as keys.
	 */
	private static Map map(String[] keys, String... values) {
		Map m = new TreeMap();
		for (int i = 0; i < keys.length; i++) m.put(keys[i], values[i]);
		return m;
	}

	static final String[] METRIC = {"dataset", "systemId", "documentId", "segmentId", "score"};

	@Test
	public void metricFilesGiveOneMapPerUsableLine() throws Exception {
		// The second line has only three of the five fields, so only the first line gives a row.
		List l = MetricDataParser.parseMetricFile(file("mt06\t3\td1\t12\t0.25", "mt06\t3\td1"));
		assertEquals(1, l.size());
		assertEquals(map(METRIC, "mt06", "3", "d1", "12", "0.25"), l.get(0));

		// Only the first line names both "bleu" and "1" in its first and third columns. Its "007"
		// and "0.50" come back as "7" and "0.5".
		l = MetricDataParser.parseMetricFile2(file("bleu\tmt06\t1\t3\td1\t007\t0.50",
				"bleu\tmt06\t4\t3\td1\t8\t0.1", "ter\tmt06\t1\t3\td1\t9\t0.2"), "bleu", "1");
		assertEquals(1, l.size());
		assertEquals(map(METRIC, "mt06", "3", "d1", "7", "0.5"), l.get(0));
	}

	@Test
	public void csvFileSkipsLinesWithWrongFieldCount() throws Exception {
		// The middle line has three fields instead of nine, so two rows are expected.
		String f = file("s1,d1,4,j1,r1,3,2,10,20", "s1,d1,4", "s2,d2,5,j2,r2,1,1,30,40");
		List l = HumanDataParser.parseCSVFile(f, HumanDataParser.ADEQUACY);
		assertEquals(2, l.size());
		assertEquals(map(new String[] {"systemId", "documentId", "segmentId", "judgeId", "referenceId",
				"score", "scoreQuality", "startTime", "endTime"}, "s2,d2,5,j2,r2,1,1,30,40".split(",")), l.get(1));
		// PREFERENCES reads the same columns under other names: the first column becomes system1Id
		// and the second becomes system2Id.
		Map pref = (Map) HumanDataParser.parseCSVFile(f, HumanDataParser.PREFERENCES).get(0);
		assertEquals("s1", pref.get("system1Id"));
		assertEquals("d1", pref.get("system2Id"));
		assertEquals("20", pref.get("endTime"));
		// the file is closed again: as many descriptors are open after the parse as before
		File descriptors = new File("/proc/self/fd");
		// The check runs only where the process can list its open descriptors; elsewhere the test
		// is skipped and does not fail.
		Assume.assumeTrue(descriptors.isDirectory());
		int open = descriptors.list().length;
		HumanDataParser.parseCSVFile(f, HumanDataParser.ADEQUACY);
		assertEquals(open, descriptors.list().length);
	}
}
