package net.zenlevik.isecsp.downloader.ui;

import android.app.ExpandableListActivity;

/**
 * The download list screen: downloads grouped by day in an expandable list.
 */
public class DownloadList extends ExpandableListActivity {
}
