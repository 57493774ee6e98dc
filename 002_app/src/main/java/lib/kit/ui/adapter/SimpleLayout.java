package lib.kit.ui.adapter;

/**
 * The one-line text row: its layout and the id of its text view.
 */
public class SimpleLayout {

    public static final int TEXT_ID = android.R.id.text1;

    public static int textLayout() {
        return android.R.layout.simple_list_item_1;
    }
}
