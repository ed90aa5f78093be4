/*
 * Launches the application and, on the event thread, fills in a reference and a candidate that
 * differ only in case. It then clicks Score and expects "Score: 1.0", since the view lower-cases
 * words.
 */
package badger;

import static org.junit.Assert.assertEquals;

import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;
import org.junit.Test;

public class BadgerViewTest {

	@Test
	public void scoreButtonShowsTheScoreOfTheCandidate() throws Exception {
		Application.launch(BadgerApp.class, new String[0]);
		final String[] shown = new String[1];
		// runs after the startup that launch queued on the event thread
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				BadgerView view = (BadgerView) BadgerApp.getApplication().getMainView();
				view.referencesArea.setText("The cat sat on the mat");
				view.candidateField.setText("the cat sat on the mat");
				view.scoreButton.doClick();
				shown[0] = view.scoreLabel.getText();
			}
		});
		assertEquals("Score: 1.0", shown[0]);
	}
}
