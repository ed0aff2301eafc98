package app.brabedex.factory;

/**
 * Module handed to StyxServiceFactoryImpl's constructor; it carries nothing.
 */
public final class StyxFactoryModule {
}
