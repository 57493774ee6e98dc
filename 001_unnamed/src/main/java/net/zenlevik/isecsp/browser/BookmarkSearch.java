/*
 * Invisible trampoline activity: when launched with the action TO_INTENT_ISECSP_WEB_ACTION, it
 * forwards the same intent to BrowserActivity in this package. It finishes at once in every case.
 */
package net.zenlevik.isecsp.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.common.utils.MMLogUtils;

public class BookmarkSearch extends Activity {
    public BookmarkSearch() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = this.getIntent();
        if (intent != null && "TO_INTENT_ISECSP_WEB_ACTION".equals(intent.getAction())) {
            // Reuses the incoming intent, so its action, data and extras all reach BrowserActivity
            // unchanged.
            intent.setClassName(getPackageName(), "net.zenlevik.isecsp.browser.BrowserActivity");
            MMLogUtils.i("ArrayBrowser","start net.zenlevik.isecsp.browser.BrowserAcivity");
            this.startActivity(intent);
        }
        this.finish();  //不显示
    }
}
