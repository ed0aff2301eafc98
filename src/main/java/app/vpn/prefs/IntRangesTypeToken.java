package app.vpn.prefs;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Gson type for List<int[]>, used by {@link SelectedServerPrefs} when writing the port ranges. */
public class IntRangesTypeToken extends TypeToken<List<int[]>> {

  /**
   * The owner argument is ignored; the constructor stores nothing.
   */
  public IntRangesTypeToken(SelectedServerPrefs owner) {}
}
