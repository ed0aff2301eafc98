/*
 * A Runnable that moves the splash screen on by calling its navigateNext when run.
 */
package app.onboarding;

import org.malwarebytes.harpocrates.ui.onboarding.SplashActivity;

public final class SplashRunner implements Runnable {
  public final SplashActivity activity;

  public SplashRunner(SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.navigateNext();
  }
}
