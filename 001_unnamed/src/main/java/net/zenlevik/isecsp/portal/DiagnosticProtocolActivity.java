/*
 * Lets the user choose TCP or ICMP as the diagnostic protocol. onCreate reads the caller's current
 * choice from the "protocol" extra to place the check mark. A tap on either row returns the choice
 * as a "protocol" extra with result code 2 and closes the screen. The back button and back() close
 * it without setting a result.
 */
package net.zenlevik.isecsp.portal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import net.zenlevik.isecsp.browser.R;

public class DiagnosticProtocolActivity extends AppCompatActivity implements View.OnClickListener {


    public void back(View view){
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // A view id that matches neither row still returns result code 2, but with no "protocol"
        // extra.
        switch (v.getId()) {
            case R.id.ll_tcp:
                intent.putExtra("protocol","TCP");
                break;
            case R.id.ll_icmp:
                intent.putExtra("protocol","ICMP");
                break;
        }
        setResult(2,intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnostic_protocol);
        LinearLayout ll_tcp = (LinearLayout) findViewById(R.id.ll_tcp);
        LinearLayout ll_icmp = (LinearLayout) findViewById(R.id.ll_icmp);
        ImageView iv_tcp = (ImageView) findViewById(R.id.iv_tcp);
        ImageView iv_icmp = (ImageView) findViewById(R.id.iv_icmp);
        String protocol = getIntent().getStringExtra("protocol");
        // Only the value "ICMP" swaps the two marks; any other value leaves them as the layout
        // declares them.
        if (protocol.equals("ICMP")) {
            iv_tcp.setVisibility(View.GONE);
            iv_icmp.setVisibility(View.VISIBLE);
        }

        ll_tcp.setOnClickListener(this);
        ll_icmp.setOnClickListener(this);
    }

}
