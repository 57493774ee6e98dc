/*
 * A history row that can copy its title, URL and favicon onto another row and that reacts to its
 * star checkbox. Checking the box adds a bookmark through FavoritesManager for the row's title and
 * URL. Unchecking it removes the matching bookmark through BookmarkDatabase.
 */
package unnamed;

import android.content.Context;
import android.widget.CompoundButton;

public class StarredItem extends HistoryItemView implements CompoundButton.OnCheckedChangeListener {
	public StarredItem(Context context) {
		this(context, true);
	}

	public void copyTo(StarredItem other) {
		other.titleView.setText(titleView.getText());
		other.urlView.setText(urlView.getText());
		other.faviconView.setImageDrawable(faviconView.getDrawable());
	}

	@Override
	public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
		if (isChecked) {
			setStarred(true);
			FavoritesManager.addBookmark(getContext(), getTitle(), url);
		} else {
			BookmarkDatabase.removeBookmark(getContext(), getContext().getContentResolver(), url, getTitle());
		}

	}

	public StarredItem(Context context, boolean showStar) {
		super(context);
	}

	public boolean isStarred() {
		return false;
	}

	public void setStarred(boolean val) {
	}
}
