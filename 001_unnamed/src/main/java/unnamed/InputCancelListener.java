/*
 * Handles the user-input dialog's cancel button by interrupting the thread waiting in
 * UserInputAction.evaluate, which ends that wait with nothing stored.
 */
package unnamed;

import android.content.DialogInterface;

public class InputCancelListener implements DialogInterface.OnClickListener {

  public final UserInputDialogTask dialogTask;

  public InputCancelListener(final UserInputDialogTask dialogTask) {
    this.dialogTask = dialogTask;
  }

  @Override
  public void onClick(DialogInterface dialog, int id){
    dialogTask.thread.interrupt();
  }

}
