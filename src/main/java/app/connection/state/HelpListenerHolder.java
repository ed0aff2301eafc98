package app.connection.state;

/**
 * Adapter listener pointing back at the help screen; unset again in onPause.
 */
public final class HelpListenerHolder {
    public final HelpFragment fragment;

    public HelpListenerHolder(HelpFragment helpFragment) {
        this.fragment = helpFragment;
    }
}
