package app.vpn.prefs;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Gson type for List<String>, used by {@link SelectedServerPrefs} when writing JSON trees. */
public class StringListTypeToken extends TypeToken<List<String>> {

  /**
   * The owner argument is ignored; the constructor stores nothing.
   */
  public StringListTypeToken(SelectedServerPrefs owner) {}
}
