package unnamed;

/**
 * Click on a list row; item is the row's data object.
 */
public interface ItemClickListener {
    void onItemClick(Object item, int position);
}
