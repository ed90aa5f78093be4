/*
 * Builds a Swing form with fields for a language, a metric, reference lines and a candidate, plus
 * a Score button and a result label. Pressing Score creates a BWT with a Badger2KB for the trimmed
 * language and the chosen metric's class name. It turns each non-blank reference line and the
 * candidate into lists of lower-case EdgeElement words, passes them to BWT.compute, and shows the
 * score or the exception that stopped it.
 */
package badger;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The application's main frame: scores a candidate translation against reference translations,
 * one reference a line.
 */
public class BadgerView extends FrameView {

	/**
	 * Fully qualified class names, passed unchanged to setSimMetric; the combo box starts on the
	 * first.
	 */
	static final String[] METRICS = {
		"uk.ac.shef.wit.simmetrics.similaritymetrics.SmithWaterman",
		"uk.ac.shef.wit.simmetrics.similaritymetrics.SmithWatermanGotoh",
		"uk.ac.shef.wit.simmetrics.similaritymetrics.SmithWatermanGotohWindowedAffine"};

	JTextField languageField = new JTextField("english");
	JComboBox metricBox = new JComboBox(METRICS);
	JTextArea referencesArea = new JTextArea(8, 60);
	JTextField candidateField = new JTextField();
	JButton scoreButton = new JButton("Score");
	JLabel scoreLabel = new JLabel(" ");

	public BadgerView(SingleFrameApplication app) {
		super(app);
		// GridLayout(0, 1) means any number of rows in one column, so each label sits directly
		// above its field.
		JPanel fields = new JPanel(new GridLayout(0, 1));
		fields.add(new JLabel("Language"));
		fields.add(languageField);
		fields.add(new JLabel("Metric"));
		fields.add(metricBox);
		fields.add(new JLabel("References, one a line"));
		JPanel bottom = new JPanel(new GridLayout(0, 1));
		bottom.add(new JLabel("Candidate"));
		bottom.add(candidateField);
		bottom.add(scoreButton);
		bottom.add(scoreLabel);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(fields, BorderLayout.NORTH);
		panel.add(new JScrollPane(referencesArea), BorderLayout.CENTER);
		panel.add(bottom, BorderLayout.SOUTH);
		setComponent(panel);
		// The listener runs on the event thread, so score can set the label directly.
		scoreButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				score();
			}
		});
	}

	/**
	 * Scores the candidate with BWT.compute and shows the result, or the error that stopped it.
	 */
	void score() {
		try {
			BWT bwt = new BWT();
			bwt.setKB(new Badger2KB(languageField.getText().trim()));
			bwt.setSimMetric((String) metricBox.getSelectedItem());
			List references = new ArrayList();
			String[] lines = referencesArea.getText().split("\n");
			for (int i = 0; i < lines.length; i++) {
				if (lines[i].trim().length() > 0) {
					references.add(toElements("reference", i, lines[i]));
				}
			}
			// A blank candidate is not rejected; it becomes an empty list.
			List candidate = toElements("candidate", 0, candidateField.getText());
			// A new score map and a MemCache of 10000 entries are made on every click, so nothing
			// carries over between scores.
			double score = bwt.compute(references, candidate, new HashMap(), new MemCache(10000));
			scoreLabel.setText("Score: " + score);
		} catch (Exception e) {
			e.printStackTrace();
			scoreLabel.setText("Error: " + e);
		}
	}

	/**
	 * The sentence as lower-case words, each an EdgeElement whose source names the system, the
	 * line and the sentence.
	 */
	private List toElements(String system, int line, String sentence) {
		List elements = new ArrayList();
		Reference source = new Reference(system, String.valueOf(line), sentence);
		// Lower-casing lets "The" match "the". Only runs of spaces separate words, not tabs. The
		// length check matters only for empty input, where split returns a single empty string.
		String[] words = sentence.trim().toLowerCase().split(" +");
		for (int i = 0; i < words.length; i++) {
			if (words[i].length() > 0) {
				elements.add(new EdgeElement(words[i], source));
			}
		}
		return elements;
	}
}
