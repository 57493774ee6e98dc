package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the rows of a date-sorted cursor by day: one group per day of the date column, its
 * children the rows of that day. Subclasses draw the children.
 */
public abstract class ExpandableCursorAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final Cursor cursor;
    private final int dateIndex;
    /** Cursor position of the first row of each group. */
    private final List<Integer> groupStarts = new ArrayList<>();

    public ExpandableCursorAdapter(Context context, Cursor cursor, int dateIndex) {
        this.context = context;
        this.cursor = cursor;
        this.dateIndex = dateIndex;
        long lastDay = Long.MIN_VALUE;
        for (int i = 0; cursor.moveToPosition(i); i++) {
            long day = cursor.getLong(dateIndex) / DateUtils.DAY_IN_MILLIS;
            if (day != lastDay) {
                groupStarts.add(i);
                lastDay = day;
            }
        }
    }

    /** Whether the group has a child at this index. */
    public boolean isValidChild(int groupPosition, int childPosition) {
        return groupPosition >= 0 && groupPosition < groupStarts.size()
                && childPosition >= 0 && childPosition < getChildrenCount(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupStarts.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int end = groupPosition + 1 < groupStarts.size() ? groupStarts.get(groupPosition + 1) : cursor.getCount();
        return end - groupStarts.get(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        cursor.moveToPosition(groupStarts.get(groupPosition));
        return cursor.getLong(dateIndex);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupStarts.get(groupPosition) + childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupStarts.get(groupPosition) + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(DateUtils.formatDateTime(context, (Long) getGroup(groupPosition), DateUtils.FORMAT_SHOW_DATE));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
