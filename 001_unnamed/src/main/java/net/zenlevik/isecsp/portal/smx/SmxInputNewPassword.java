/*
 * Activity for changing a password against a position matrix. On creation it reads the shared
 * SmxInfo from the VpnManager singleton, asks SmxClientApi for a change matrix and spreads its two
 * comma-separated halves over two groups of matrix views. The old and new passwords, or a cancel,
 * go back as a LoginRequest stored in VpnManager, followed by notifyWaiters and finish.
 */
package net.zenlevik.isecsp.portal.smx;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.regex.Pattern;

import net.zenlevik.isecsp.browser.R;

import unnamed.SmxClientApi;
import unnamed.ChangeMatrixException;
import unnamed.TextHelpers;
import unnamed.SmxInfo;
import unnamed.LoginRequest;
import unnamed.AlertDialogBuilder;
import unnamed.VpnManager;

public class SmxInputNewPassword extends Activity {
    
	public static final String okStatus="OK";
	
	public static final String altOkStatus="正常";
    
    /**
     * Built on the thread that creates the activity, so a message sent from onCreate is handled
     * only after onCreate returns. Each message's obj is the dialog text.
     */
    private Handler messageHandler=new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String message=(String)msg.obj;
            forwardError(SmxInputNewPassword.this, message);
        }
    };
    
    public static void forwardError(SmxInputNewPassword smxInputNewPassword, String message) {
        smxInputNewPassword.showError(message);
    }



    private void showError(String message) {
        new AlertDialogBuilder(this).setTitle(VpnManager.getInstance().getSmxInfo().getTitle())
        .setMessage(message).setPositiveButton(android.R.string.ok,null).show();
    }
    
    /**
     * Every exit without input uses this path: the waiter wakes to a fresh request marked
     * cancelled, then the activity closes.
     */
    private void finishWithCancel() {
    	LoginRequest req=new LoginRequest();
    	req.setCancelled(true);
    	VpnManager.getInstance().setSmxAuthInput(req);
    	VpnManager.getInstance().notifyWaiters();
    	finish();
    }
  
    private String readPasswordField(int editTextId) {
        return TextHelpers.getTrimmedText((EditText)findViewById(editTextId));
    }
    
    /**
     * Null and strings of eight or fewer characters come back as the same reference; "abcdefghij"
     * gives "cdefghij".
     */
    private String lastEightChars(String password) {
        if(password!=null&&password.length()>8) {
            return password.substring(password.length()-8);
        }
        return password;
    }
    
    /**
     * This relies on that reference: an unchanged argument gives null, otherwise the part before
     * the last eight, so "abcdefghij" gives "ab".
     */
    private String dropLastEightChars(String password) {
        if(lastEightChars(password)==password) {
            return null;
        }
        return password.substring(0, password.length()-8);
    }
    
  
    
    /**
     * Resolves views named matrix<startIndex> onward by id name and gives view i the 16 characters
     * from offset i*16, so smxString needs boxCount*16 characters. With boxCount 3 and startIndex
     * 5, matrix5 to matrix7 read offsets 0, 16 and 32.
     */
    public void fillMatrices(int boxCount, String smxString, int startIndex) {
        
        SmxMatrix[] matrixes=new SmxMatrix[boxCount];
        for (int i = 0; i < boxCount; i++) {
       
            String matrixId=TextHelpers.newBuilder("matrix").append(i+startIndex).toString();
           
            matrixes[i]=(SmxMatrix)findViewById(getResources().getIdentifier(matrixId, "id", getPackageName()));
           
            matrixes[i].setPlateTexts(smxString, i*16);
       
        }
        
        // Three boxes leave the fourth slot of each group empty, so matrix4 and matrix8 are
        // hidden.
        if(boxCount==3) {
            RelativeLayout matrix4=(RelativeLayout)findViewById(R.id.matrix4);
            matrix4.setVisibility(View.GONE);
            RelativeLayout matrix8=(RelativeLayout)findViewById(R.id.matrix8);
            matrix8.setVisibility(View.GONE);
        }
      }
    
    
    public void cancel(View view) {
        finishWithCancel();
    }

 

    /**
     * Both fields are read trimmed and passed on as entered.
     */
    public void clickChangePasswd(View view) {
        
        String oldPasswd = readPasswordField(R.id.pwd1);
        String newPasswd = readPasswordField(R.id.pwd2);
        
        LoginRequest req=new LoginRequest();
        req.setPassword(oldPasswd);
        req.setNewPassword(newPasswd);
        VpnManager.getInstance().setSmxAuthInput(req);
        VpnManager.getInstance().notifyWaiters();
        finish();
    }


  @Override
  public void onBackPressed() {
      super.onBackPressed();
      finishWithCancel();
  }


@Override
  public void onCreate(Bundle b) {
  	super.onCreate(b);
  	SmxInfo smxInfo = VpnManager.getInstance().getSmxInfo();
      setContentView(R.layout.genchangematrixactivity);
      
      String account = VpnManager.getInstance().getSmxAuthInput().getUsername();
      String xmlDefString=smxInfo.getMatrixResult();
      String boxCheckString = String.valueOf(smxInfo.getCharCheck());
      int boxCount= smxInfo.getBoxCount();
      SmxClientApi scapi = new SmxClientApi();
      try {
          // the result holds the current matrix and the verification matrix, separated by a comma
          String change_matrixString = scapi.generateChangeMatrix(account, xmlDefString, boxCount, boxCheckString);
          // The limit of 2 splits only at the first comma, so later commas stay in the second
          // half, which fills matrix5 onward.
          String[] matrix_and_verified=change_matrixString.split(Pattern.quote(new String(new char[]{','})),2);
          fillMatrices(smxInfo.getBoxCount(),matrix_and_verified[0],1);
          fillMatrices(smxInfo.getBoxCount(),matrix_and_verified[1],1+4);
      } catch (ChangeMatrixException e) {
          // A failed generation counts as a cancel, and the return skips the status check below.
          finishWithCancel();
          return;
      }
      
      String  errorMsg=smxInfo.getErrorMessage();
      
      if (errorMsg!=null&&!(errorMsg.trim().equalsIgnoreCase(okStatus)||errorMsg.trim().equalsIgnoreCase(altOkStatus))) {
          Message msg=messageHandler.obtainMessage();
          msg.obj=errorMsg;
          msg.sendToTarget();
      }
}
}
