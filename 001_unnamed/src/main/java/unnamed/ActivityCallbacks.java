/*
 * Declares one interface whose method signatures match Android Activity callbacks for
 * configuration changes, new intents, options and context menus, action modes, key, touch,
 * trackball and generic motion dispatch, activity results, search, state saving, and the pause,
 * resume and destroy lifecycle steps. It holds no state and fixes no call order; implementers
 * decide both.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

/**
 * Boolean returns carry the same meaning as in the same-named Activity methods, such as true for a
 * key or menu item that was handled.
 */
public interface ActivityCallbacks {
    void onConfigurationChanged(Configuration config);
    void onNewIntent(Intent intent);
    void onOptionsMenuClosed(Menu menu);
    void onPanelMenuClosed(Menu menu);
    boolean onOptionsItemSelected(MenuItem item);
    boolean onCreateOptionsMenu(Menu menu);
    boolean dispatchGenericMotionEvent(MotionEvent ev);
    boolean dispatchKeyEvent(KeyEvent event);
    boolean dispatchKeyShortcutEvent(KeyEvent event);
    boolean dispatchTouchEvent(MotionEvent ev);
    boolean dispatchTrackballEvent(MotionEvent ev);
    void onReceiveIntent(Intent intent);
    void onActionModeFinished(ActionMode mode);
    void onActionModeStarted(ActionMode mode);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);
    void onDestroy();
    boolean onKeyDown(int keyCode, KeyEvent event);
    boolean onKeyLongPress(int keyCode, KeyEvent event);
    boolean onKeyUp(int keyCode, KeyEvent event);
    void onLowMemory();
    boolean onMenuOpened(int featureId, Menu menu);
    void onPause();
    void onResume();
    boolean onSearchRequested();
    boolean onPrepareOptionsMenu(Menu menu);
    void onSaveInstanceState(Bundle outState);
    boolean onContextItemSelected(MenuItem item);
}
