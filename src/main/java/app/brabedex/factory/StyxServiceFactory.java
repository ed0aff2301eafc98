package app.brabedex.factory;

/**
 * Declares no members; StyxServiceFactoryImpl builds keygen services through create().
 */
public interface StyxServiceFactory {
}
