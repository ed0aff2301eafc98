/*
 * Always supplies Boolean.FALSE; InstanceHolder keeps one shared instance, created when the holder
 * class initializes.
 */
package app.di.providers;

import javax.inject.Provider;

public final class FalseProvider implements Provider<Boolean> {

  @Override
  public Boolean get() {
    return Boolean.FALSE;
  }

  public static final class InstanceHolder {
    public static final FalseProvider INSTANCE = new FalseProvider();
  }
}
