package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter over a cursor whose rows are read into item objects (fillItem) before binding.
 */
public abstract class CursorItemAdapter<T> extends BaseAdapter {
    private final Context context;
    private Cursor cursor;

    public CursorItemAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    public void changeCursor(Cursor newCursor) {
        if (cursor != null && cursor != newCursor) {
            cursor.close();
        }
        cursor = newCursor;
        notifyDataSetChanged();
    }

    public abstract long getItemId(Cursor cursor);

    public abstract View newView(Context context, ViewGroup parent);

    public abstract void bindView(View view, T item);

    public abstract T newObject();

    public abstract T fillItem(Cursor cursor, T item);

    @Override
    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public T getItem(int position) {
        if (cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        return fillItem(cursor, newObject());
    }

    @Override
    public long getItemId(int position) {
        return cursor != null && cursor.moveToPosition(position) ? getItemId(cursor) : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(context, parent);
        bindView(view, getItem(position));
        return view;
    }
}
