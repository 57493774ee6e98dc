/*
 * Activity that shows the current position matrix and turns the typed password into a hash.
 * onCreate generates the matrix text from the shared SmxInfo and fills the views. onGetHash
 * regenerates the matrix, hashes the entry and hands a LoginRequest to VpnManager before notifying
 * waiters. Cancel and Back hand over a cancelled request instead, and a status other than OK is
 * shown in a dialog through a Handler.
 */
package net.zenlevik.isecsp.portal.smx;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.zenlevik.isecsp.browser.R;

import unnamed.SmxClientApi;
import unnamed.TextHelpers;
import unnamed.SmxInfo;
import unnamed.LoginRequest;
import unnamed.AlertDialogBuilder;
import unnamed.VpnManager;

public class SmxInputPassword extends Activity {
    
	public static final String okStatus="OK";
	
	public static final String altOkStatus="正常";

    
    /**
     * Messages carry the dialog text in obj and are sent both from onCreate and from a failed
     * onGetHash.
     */
    private Handler messageHandler=new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String message=(String)msg.obj;
            forwardError(SmxInputPassword.this, message);
        }
    };
    
    public static void forwardError(SmxInputPassword smxInputPassword, String message) {
        smxInputPassword.showError(message);
    }



    private void showError(String message) {
        new AlertDialogBuilder(this).setTitle(VpnManager.getInstance().getSmxInfo().getTitle())
        .setMessage(message).setPositiveButton(android.R.string.ok,null).show();
    }
    
    /**
     * Stores a new request marked cancelled, wakes whoever waits on VpnManager, then closes.
     */
    private void finishWithCancel() {
    	LoginRequest req=new LoginRequest();
    	req.setCancelled(true);
    	VpnManager.getInstance().setSmxAuthInput(req);
    	VpnManager.getInstance().notifyWaiters();
    	finish();
    }
  
    /**
     * View matrix<i+startIndex> shows characters i*16 to i*16+15. With three boxes only matrix4 is
     * hidden here.
     */
    public void fillMatrices(int boxCount, String smxString, int startIndex) {
        
        SmxMatrix[] matrixes=new SmxMatrix[boxCount];
        for (int i = 0; i < boxCount; i++) {
       
            String matrixId=TextHelpers.newBuilder("matrix").append(i+startIndex).toString();
           
            matrixes[i]=(SmxMatrix)findViewById(getResources().getIdentifier(matrixId, "id", getPackageName()));
           
            matrixes[i].setPlateTexts(smxString, i*16);
       
        }
        
        if(boxCount==3) {
            RelativeLayout matrix4=(RelativeLayout)findViewById(R.id.matrix4);
            matrix4.setVisibility(View.GONE);
        }
      }
    
    
    public void cancel(View view) {
        finishWithCancel();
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
      setContentView(R.layout.genmatrixactivity);
      
      String  errMessage=smxInfo.getErrorMessage();
      
      // Action value 2 relabels the button as next and asks for the current password instead.
      if(smxInfo.getAction().getValue()==2) {
          TextView button=(TextView)findViewById(R.id.txtPositiveButton);
          button.setText(getString(R.string.next));
          EditText passwd=(EditText)findViewById(R.id.editPass);
          passwd.setHint(getString(R.string.current_pwd));
      }
      
      
      String account = VpnManager.getInstance().getSmxAuthInput().getUsername();
      String xmlDefString=smxInfo.getMatrixResult();
      
      String boxCheckString = String.valueOf(smxInfo.getCharCheck());
      int boxCount= smxInfo.getBoxCount();
      SmxClientApi scapi = new SmxClientApi();
      try {
          // Any exception from generation or from filling the views cancels the screen, such as a
          // string shorter than boxCount*16 characters.
          String matrixString = scapi.generateMatrix(account, xmlDefString, boxCount, boxCheckString);
          fillMatrices(smxInfo.getBoxCount(),matrixString,1);

      } catch (Exception e) {
          finishWithCancel();
          return;
      }

      // Skipped when the message is null or equals either OK text after trimming, ignoring case.
      if (errMessage!=null&&!(errMessage.trim().equalsIgnoreCase(okStatus)||errMessage.trim().equalsIgnoreCase(altOkStatus))) {
          Message msg=messageHandler.obtainMessage();
          msg.obj=errMessage;
          msg.sendToTarget();
      }
  }

  public void onGetHash(View view){
    EditText t = (EditText) findViewById(R.id.editPass);
    // A missing field hashes the empty string rather than failing.
    String pass = (t==null) ? "" : t.getText().toString();
    SmxInfo smxInfo = VpnManager.getInstance().getSmxInfo();
    String account = VpnManager.getInstance().getSmxAuthInput().getUsername();
    SmxClientApi scapi = new SmxClientApi();
    try {
      // the matrix has to be generated again before a hash can be computed
      scapi.generateMatrix(account, smxInfo.getMatrixResult(), smxInfo.getBoxCount(), String.valueOf(smxInfo.getCharCheck()));
        // The hash, not the typed text, goes back as the password.
        String hash = scapi.getHash(pass);
        LoginRequest req=new LoginRequest();
        req.setPassword(hash);
        VpnManager.getInstance().setSmxAuthInput(req);
        VpnManager.getInstance().notifyWaiters();
        finish();
        } catch(Exception exp){
        	Message msg=messageHandler.obtainMessage(0,exp.getMessage());
        	msg.sendToTarget();
        }
  }
}
