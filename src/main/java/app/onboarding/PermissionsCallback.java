/*
 * Lets a machine ID task continue the permissions screen: running it calls registerAndContinue on
 * the activity it holds.
 */
package app.onboarding;

import org.malwarebytes.harpocrates.ui.onboarding.PermissionsActivity;

import machine.id.MachineIdTask;

public class PermissionsCallback implements MachineIdTask {

  public final PermissionsActivity activity;

  public PermissionsCallback(PermissionsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.registerAndContinue();
  }
}
