/*
 * Tests HtmlStripper, which writes the text of HTML pages to a writer. Only sentences of middling
 * length are kept, and markup, meta tags and tables are left out. scanDir renames each .htm file
 * in a directory tree to a numbered .html file and extracts its text.
 */
package badger;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HtmlStripperTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	static final String SIX = "one two three four five six";
	/**
	 * Holds a three-word sentence, an eight-word sentence split by a bold tag, and a 35-word
	 * sentence; only the eight-word one is expected in the output.
	 */
	static final String PAGE = "<html><body><div>Too short here. <b>" + SIX + "</b> seven eight."
			+ " " + String.join(" ", java.util.Collections.nCopies(35, "word")) + ".</div></body></html>";

	private File write(File f, String text) throws Exception {
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	@Test
	public void extractTextKeepsMidLengthSentencesWithoutMarkup() throws Exception {
		StringWriter out = new StringWriter();
		new HtmlStripper(out).extractText(write(tmp.newFile("p.html"), PAGE).getPath());
		assertEquals(" " + SIX + " seven eight.\n\n", out.toString());
		// the words of tables and meta tags are left out
		out = new StringWriter();
		// The meta description and the table cell each hold six or more words, yet neither is
		// expected in the output.
		new HtmlStripper(out).extractText(write(tmp.newFile("t.html"), "<html><head><meta name=\"description\" content=\"meta"
				+ " one two three four five six\"></head><body><div>" + SIX + ".</div><table><tr><td>alpha beta gamma delta"
				+ " epsilon zeta.</td></tr></table></body></html>").getPath());
		assertEquals(SIX + ".\n\n", out.toString());
	}

	@Test
	public void scanDirRenamesAndExtractsEveryFile() throws Exception {
		File dir = tmp.newFolder("pages");
		write(new File(dir, "a.htm"), PAGE);
		write(new File(dir, "b.htm"), "<div>alpha beta gamma delta epsilon zeta eta</div>");
		File sub = new File(dir, "sub");
		sub.mkdir();
		write(new File(sub, "c.htm"), "<div>red green blue cyan magenta yellow black</div>");
		StringWriter out = new StringWriter();
		new HtmlStripper(out).scanDir(dir.getPath());
		// Numbering starts again at 0 in each directory, so the subdirectory also holds a 0.html.
		assertEquals(new HashSet<String>(Arrays.asList("0.html", "1.html", "sub")),
				new HashSet<String>(Arrays.asList(dir.list())));
		assertArrayEquals(new String[] {"0.html"}, sub.list());
		String text = out.toString();
		assertTrue(text, text.contains(SIX + " seven eight.\n"));
		// The source has no full stop, yet the expected line ends with one.
		assertTrue(text, text.contains("alpha beta gamma delta epsilon zeta eta.\n"));
		assertTrue(text, text.contains("red green blue cyan magenta yellow black.\n"));

		// a page scanned on its own later takes the first free number, and overwrites no page
		write(new File(dir, "d.htm"), "<div>one more page with seven words here</div>");
		// Given a single file rather than a directory, the page is expected to become 2.html, the
		// first free number, leaving 0.html and 1.html in place.
		new HtmlStripper(out).scanDir(new File(dir, "d.htm").getPath());
		assertEquals(new HashSet<String>(Arrays.asList("0.html", "1.html", "2.html", "sub")),
				new HashSet<String>(Arrays.asList(dir.list())));
	}
}
