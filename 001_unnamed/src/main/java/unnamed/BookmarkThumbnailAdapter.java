/*
 * Turns cursor rows into AppEntry items and draws them onto inflated bookmark_thumbnail views.
 * fillItem reads one row into a reusable AppEntry: a bitmap decoded from column 4, a flag from
 * column 6, a title from column 2 or a fixed string, and a package name from column 1. bindView
 * then draws that entry as a folder image, the decoded icon or a default thumbnail. The context
 * given to the constructor is kept for resources and text.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.browser.view.BookmarkContainer;

public class BookmarkThumbnailAdapter extends CursorItemAdapter<AppEntry> {

    public LayoutInflater inflater;
    public Context context;

    public BookmarkThumbnailAdapter(Context context) {
        super(context, null);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public long getItemId(Cursor c) {
        // Column 0 of the current row serves as the item id.
        return c.getLong(0);
    }

    @Override
    public View newView(Context context, ViewGroup parent) {
        // Passing false inflates against the parent's layout params without attaching the view to
        // it.
        return inflater.inflate(R.layout.bookmark_thumbnail, parent, false);
    }

    public void bindThumbnail(View view, Context context, AppEntry entry) {
        // Only the left and right padding are replaced; the top and bottom padding from the layout
        // stay as they are.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.combo_horizontalSpacing);
        view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());

        ImageView thumb = (ImageView) view.findViewById(R.id.thumb);
        TextView label = (TextView) view.findViewById(R.id.label);
        label.setText(entry.label);
        // With isEnabled set, the folder drawable is aligned to the end and the background is
        // cleared with resource 0. Otherwise the decoded icon is used only when one exists and
        // isSystemApp is true.
        if (entry.isEnabled) {
            thumb.setImageResource(R.drawable.thumb_bookmark_widget_folder_holo);
            thumb.setScaleType(ImageView.ScaleType.FIT_END);
            thumb.setBackgroundResource(0);
        } else {
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (entry.icon != null && entry.isSystemApp) {
                thumb.setImageDrawable(entry.icon);
            } else {
                thumb.setImageResource(R.drawable.browser_thumbnail);
            }
            thumb.setBackgroundResource(R.drawable.border_thumb_bookmarks_widget_holo);
        }
    }

    @Override
    public void bindView(View view, AppEntry object) {
        BookmarkContainer container = (BookmarkContainer) view;
        // The flag is switched on before binding and off after it, so bindThumbnail must not throw
        // or the flag stays true.
        container.setIgnoreRequestLayout(true);
        bindThumbnail(view, context, object);
        container.setIgnoreRequestLayout(false);
    }

    @Override
    public AppEntry newObject() {
        return new AppEntry();
    }

    @Override
    public AppEntry fillItem(Cursor cursor, AppEntry item) {
        if (item == null) {
            item = new AppEntry();
        }
        // Reuse the current bitmap when decoding the thumbnail column
        BitmapDrawable icon = item.icon;
        Bitmap bitmap = BitmapUtils.getBitmap(cursor, 4, icon != null ? icon.getBitmap() : null);
        // isSystemApp simply records whether column 4 gave a bitmap. When it gives none, the old
        // icon is kept, but bindThumbnail then shows the default thumbnail.
        item.isSystemApp = bitmap != null;
        if (bitmap != null) {
            // A new drawable is made only when the decoded bitmap is not the one already wrapped,
            // so a reused bitmap keeps its existing drawable.
            if (item.icon == null || item.icon.getBitmap() != bitmap) {
                item.icon = new BitmapDrawable(context.getResources(), bitmap);
            }
        }
        item.isEnabled = cursor.getInt(6) != 0;
        item.label = getTitle(cursor);
        item.packageName = cursor.getString(1);
        return item;
    }

    public CharSequence getTitle(Cursor cursor) {
        // Only when column 9 holds 4 is the title replaced by the other_bookmarks string; any
        // other value returns column 2.
        if (cursor.getInt(9) != 4) {
            return cursor.getString(2);
        }
        return context.getText(R.string.other_bookmarks);
    }
}
