package badger;

import java.awt.Window;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class BadgerApp extends SingleFrameApplication {

    /**
     * At startup create and show the main frame of the application.
     */
    @Override protected void startup() {
        show(new BadgerView(this));
    }

    /**
     * Initializes the specified window; no additional configuration is done.
     */
    @Override protected void configureWindow(Window root) {
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of BadgerApp
     */
    public static BadgerApp getApplication() {
        // Returns the instance that launch created in main; it is only available after launch has
        // run.
        return Application.getInstance(BadgerApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        launch(BadgerApp.class, args);
    }
}
