package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The browser title bar; hide slides it up out of view, show brings it back.
 */
public class TitleBar extends FrameLayout {

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hide(boolean animate) {
        if (animate) {
            animate().translationY(-getHeight()).withEndAction(() -> setVisibility(View.GONE));
        } else {
            setTranslationY(-getHeight());
            setVisibility(View.GONE);
        }
    }

    public void show(boolean animate) {
        setVisibility(View.VISIBLE);
        if (animate) {
            animate().translationY(0);
        } else {
            setTranslationY(0);
        }
    }
}
