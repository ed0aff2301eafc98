/*
 * Supplies the fixed version code 110700, which DiagnosticsInfo appends to its log tag;
 * InstanceHolder shares one instance.
 */
package app.di.providers;

import javax.inject.Provider;

public final class VersionCodeProvider implements Provider<Integer> {

  @Override
  public Integer get() {
    return 110700;
  }

  public static final class InstanceHolder {
    public static final VersionCodeProvider INSTANCE = new VersionCodeProvider();
  }
}
