/*
 * Runs on the UI thread, posted by UserInputAction.evaluate, to show a non-cancelable dialog that
 * asks the user for one value. It inflates the userinputverification layout, fills the title with
 * the action's context message and the label and hint with its label. It wires cancel and OK to
 * InputCancelListener and InputConfirmListener. Those listeners read this task's public fields to
 * reach the action, the log and the waiting thread, and each ends the wait by interrupting that
 * thread.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.zenlevik.isecsp.browser.R;

public class UserInputDialogTask implements Runnable {

  public final RuleActions.UserInputAction userInputAction;
  public final Context context;
  public final Thread thread;
  public final AccountStore global;

  public UserInputDialogTask(final RuleActions.UserInputAction userInputAction, final Context context, final Thread thread, final AccountStore global) {
    this.userInputAction = userInputAction;
    this.context = context;
    this.thread = thread;
    this.global = global;
  }

  @Override
  public void run() {
    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.userinputverification, null);

    TextView tv = (TextView) layout.findViewById(R.id.textviewtitle);
    tv.setTextSize(30);
    tv.setGravity(Gravity.CENTER);
    tv.setText(RuleActions.UserInputAction.getContextMessage(userInputAction));

    TextView tv1 = (TextView) layout.findViewById(R.id.textview);
    tv1.setTextSize(25);
    tv1.setGravity(Gravity.RIGHT);
    tv1.setText(RuleActions.UserInputAction.getLabel(userInputAction));

    EditText input = (EditText) layout.findViewById(R.id.userinput_edittext);
    input.setTextSize(20);
    input.setGravity(Gravity.BOTTOM | Gravity.LEFT);
    input.setHint(RuleActions.UserInputAction.getLabel(userInputAction));

    AlertDialog.Builder builder = new AlertDialog.Builder(context)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle("Please Input Infomation for ClientVerification")
            .setView(layout)
            .setCancelable(false)
            .setNegativeButton(R.string.cancel, new InputCancelListener(this))
            .setPositiveButton(R.string.ok, new InputConfirmListener(this, input));

    // The context must be an Activity for this cast. A finishing activity gets no dialog, and the
    // waiter is released at once.
    final Activity activity = (Activity) context;
    if (activity == null || activity.isFinishing()) {
      thread.interrupt();
      return;
    }
    builder.show();
  }

}
