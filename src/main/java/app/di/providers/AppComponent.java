/*
 * Declares no methods; AppComponentImpl implements it with the provider wiring.
 */
package app.di.providers;

public interface AppComponent {
}
