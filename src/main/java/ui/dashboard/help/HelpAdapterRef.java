/*
 * Wraps the adapter so that a bound link row can reach it when clicked.
 */
package ui.dashboard.help;

public final class HelpAdapterRef {

   public final HelpAdapter owner;

    public HelpAdapterRef(HelpAdapter owner) {
        this.owner = owner;
    }
}
