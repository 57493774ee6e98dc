/*
 * Handles the user-input dialog's OK button. It stores the typed text under the action's Param in
 * RuleEngine.valueMap, logs the action's log text, then interrupts the waiting thread.
 */
package unnamed;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

public class InputConfirmListener implements DialogInterface.OnClickListener{

  public final UserInputDialogTask dialogTask;
  public final EditText editText;

  public InputConfirmListener(final UserInputDialogTask dialogTask, final EditText editText) {
    this.dialogTask = dialogTask;
    this.editText = editText;
  }

  @Override
  public void onClick(DialogInterface dialog, int id){
    // Empty text is treated like cancel, so nothing is stored or logged.
    if (editText.getText().toString().length() == 0) {
      dialogTask.thread.interrupt();
      return;
    }
    String param = RuleActions.UserInputAction.getParam(dialogTask.userInputAction);
    if (param != null && param.length() != 0) {
      RuleEngine.valueMap.put(param, editText.getText().toString());

    }
    dialogTask.global.writeLog(Log.INFO, RuleActions.UserInputAction.getLogText(dialogTask.userInputAction));

    dialogTask.thread.interrupt();
  }

}
