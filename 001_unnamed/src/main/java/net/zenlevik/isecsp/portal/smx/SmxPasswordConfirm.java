/*
 * Confirmation screen that reads an encoded position password from SmxInfo, marks the chosen
 * positions across the matrix views and shows a masked form of it. The encoding is read as tokens:
 * P followed by two characters, or F followed by one. extractPairs keeps only the P tokens,
 * buildPositionMask turns them into a 64-character map, and maskPassword builds the text line.
 * Confirm wakes the waiter with no new request, while cancel hands over a cancelled one.
 */
package net.zenlevik.isecsp.portal.smx;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.StringTokenizer;

import net.zenlevik.isecsp.browser.R;

import unnamed.TextHelpers;
import unnamed.SmxInfo;
import unnamed.LoginRequest;
import unnamed.VpnManager;

public class SmxPasswordConfirm extends Activity {

    /**
     * P tokens become '*' and F tokens become their following character, in order; "P12FxP03"
     * gives "*x*".
     */
    private String maskPassword(String pwd) {
        String newpwd = "";
        if(pwd == null || pwd.length() == 0)
            return newpwd;
        StringBuilder maskpwd = new StringBuilder();
        int p = 0;
        for(p = 0; p < pwd.length(); p ++) {
            char c = pwd.charAt(p);
            if((c == 'P') || (c == 'F')) {
                if(c == 'P') {
                    maskpwd.append("*");
                    p += 2;
                }
                else {
                    p++;
                    maskpwd.append(pwd.charAt(p));
                }
            }
        }
        if(maskpwd.length() > 0)
            newpwd = maskpwd.toString();
        return newpwd;
    }
    /**
     * Starts from 64 zeros, one per plate over four matrices. For the n-th P token it writes the
     * first digit of n at the parsed position, so "P12P03" sets index 12 to '1' and index 3 to
     * '2'. From the tenth token on only the first digit shows, so 10 writes '1'.
     */
    private String buildPositionMask(String oldpwd) {
        StringBuilder mask = new StringBuilder();
        mask.append("0000000000000000");
        mask.append("0000000000000000");
        mask.append("0000000000000000");
        mask.append("0000000000000000");
        
        int i = 1;
        try {
            // Splitting on P leaves each two-character position as its own token.
            StringTokenizer tokens = new StringTokenizer(oldpwd, "P");
            while(tokens.hasMoreElements()) {
                int pos = Integer.parseInt((String)tokens.nextElement());
                mask.setCharAt(pos, String.valueOf(i).charAt(0));
                i++;
            }
        }
        catch(Exception e) {
            // keep the positions marked so far
        }
        return mask.toString();
    }

    /**
     * Copies each P with its two following characters and drops every F with the one after it;
     * "P12FxP03" gives "P12P03".
     */
    private String extractPairs(String oldpwd) {
        String newpwd = "";
        if(oldpwd == null || oldpwd.length() == 0)
            return newpwd;
        StringBuilder pair = new StringBuilder();
        int p = 0;
        for(p = 0; p < oldpwd.length(); p ++) {
            char c = oldpwd.charAt(p);
            if((c == 'P') || (c == 'F')) {
                //0x50 - P, 0x46 - F
                if(c == 'P') {
                    pair.append(c);
                    pair.append(oldpwd.charAt(p + 1));
                    p += 2;
                    pair.append(oldpwd.charAt(p));
                }
                else {
                    p++; //skip the character following F
                }
            }
        }

        if(pair.length() > 0)
            newpwd = pair.toString();
        return newpwd;
    }
    public void fillMatrices(int boxCount, String smxString, int startIndex) {

        SmxMatrix[] matrixs = new SmxMatrix[boxCount];
        for (int i = 0; i < boxCount; i++) {

            String matrixId = TextHelpers.newBuilder("matrix").append(i + startIndex).toString();

            matrixs[i] = (SmxMatrix) findViewById(getResources().getIdentifier(matrixId, "id", getPackageName()));

            matrixs[i].setPlateTexts(smxString, i*16);

        }

        if(boxCount==3) {
            RelativeLayout matrix4=(RelativeLayout)findViewById(R.id.matrix4);
            matrix4.setVisibility(View.GONE);
        }
    }

    public void cancel(View view) {
        LoginRequest req=new LoginRequest();
        req.setCancelled(true);
        VpnManager.getInstance().setSmxAuthInput(req);
        VpnManager.getInstance().notifyWaiters();
        finish();
    }

    /**
     * Leaves the stored auth input as it is and only wakes the waiter.
     */
    public void confirm(View view) {
        VpnManager.getInstance().notifyWaiters();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancel(null);
    }

    @Override
    public void onCreate(Bundle b) {

        super.onCreate(b);
        SmxInfo smxInfo = VpnManager.getInstance().getSmxInfo();
        setContentView(R.layout.smxgenchangematrixactivity);

        String oldpwd = smxInfo.getPosPass();
        String pairs = extractPairs(oldpwd);
        // An absent or P-free password returns here, leaving the matrices and confirm text as laid
        // out.
        if(pairs.length() == 0) {
            return;
        }
        String maskpos = buildPositionMask(pairs);

        if(oldpwd != null) {
            fillMatrices(smxInfo.getBoxCount(), maskpos, 1);
        }
        TextView t = (TextView)findViewById(R.id.confirm_id);
        if(t != null)
            t.setText(maskPassword(oldpwd));
    }

}
