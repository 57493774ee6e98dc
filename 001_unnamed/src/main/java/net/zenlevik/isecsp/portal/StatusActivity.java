/*
 * Hosts a single StatusFragment under a title bar that is pushed below the status bar, and reports
 * itself to ArrayMobileApp as the current activity while it is in the foreground. The static start
 * method launches it from a given Context.
 */
package net.zenlevik.isecsp.portal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.common.utils.ActivityUtils;
import com.fvbox.lib.R;

import net.zenlevik.isecsp.browser.ArrayMobileApp;

import unnamed.StatusFragment;

public class StatusActivity extends AppCompatActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, StatusActivity.class);
        context.startActivity(starter);
    }

    private void initView(){
        LinearLayout top = findViewById(R.id.title);
        // The cast requires the title view's parent to be a ConstraintLayout. Its top margin
        // becomes the status bar height, so the title is not drawn under the status bar.
        ConstraintLayout.LayoutParams v = (ConstraintLayout.LayoutParams)top.getLayoutParams();
        v.topMargin = ActivityUtils.getStatusBarHeight(this);
        top.setLayoutParams(v);

        // The title ID resolves through the imported library R class, while the layout and frame
        // IDs are qualified with the browser R class.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // A new StatusFragment is added only when the frame does not already hold a restored one.
        if (fm.findFragmentById(net.zenlevik.isecsp.browser.R.id.status_frame) == null) {
            transaction.add(net.zenlevik.isecsp.browser.R.id.status_frame, new StatusFragment());
        }

        // Commits even when nothing was added; the transaction is then empty.
        transaction.commit();
    }

    /**
     * Takes a View so that a layout click attribute can call it to close the activity.
     */
    public void finish(View view){
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(net.zenlevik.isecsp.browser.R.layout.activity_status);
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause and set again on start and resume, so ArrayMobileApp sees this activity
        // only while it is started and not paused.
        ArrayMobileApp.setCurrentActivity(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        ArrayMobileApp.setCurrentActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ArrayMobileApp.setCurrentActivity(this);
    }
}
