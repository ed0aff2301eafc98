/*
 * Holds the application object passed to the constructor in one final public field.
 */
package app.di;

import org.malwarebytes.harpocrates.app.HarpocratesApp;

public final class AppModule {
    public final HarpocratesApp app;

    public AppModule(HarpocratesApp app) {
        this.app = app;
    }
}
