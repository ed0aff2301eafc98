package app.di.component;

/**
 * Marker type with no members; AppComponentImpl accepts it and ignores it.
 */
public final class ComponentAccessMarker {
}
