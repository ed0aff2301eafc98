package app.onboarding;

import org.malwarebytes.harpocrates.ui.onboarding.SplashActivity;

/**
 * Runnable that calls navigateNext on the held splash activity when run.
 */
public final class SplashRunner implements Runnable {
  public final SplashActivity activity_;

  public SplashRunner(SplashActivity activity_) {
    this.activity_ = activity_;
  }

  @Override
  public void run() {
    activity_.navigateNext();
  }
}
