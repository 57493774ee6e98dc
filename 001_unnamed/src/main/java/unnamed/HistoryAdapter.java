package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Suggestions for the manual diagnostics address field: the stored address history, filtered by
 * the typed prefix (ArrayAdapter's filter).
 */
public class HistoryAdapter extends ArrayAdapter<String> {

    public HistoryAdapter(Context context, List<String> history) {
        super(context, android.R.layout.simple_dropdown_item_1line, history);
    }
}
