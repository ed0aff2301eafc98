package app.vpn.prefs;

import java.util.List;

/** Gson type for List<String>, used by {@link SelectedServerPrefs} when writing JSON trees. */
public class StringListTypeToken extends d.b.b.w.a<List<String>> {

  /**
   * The owner argument is ignored; the constructor stores nothing.
   */
  public StringListTypeToken(SelectedServerPrefs owner) {}
}
