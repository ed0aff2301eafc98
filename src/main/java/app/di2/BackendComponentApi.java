/*
 * Declares an empty public interface, used as the return type of BackendComponent.Builder.build.
 */
package app.di2;

public interface BackendComponentApi {
}
