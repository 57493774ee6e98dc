/*
 * Shows a list of app entries in a RecyclerView, inflating each row from item_package and filling
 * it with the entry's icon, name and package name. Tapping a row reports its position to the
 * callback given at construction. setApps swaps in a whole new list and redraws every row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.common.interfaces.CommonCallback;

import java.util.ArrayList;
import java.util.List;

import net.zenlevik.isecsp.bean.AppInfo;
import net.zenlevik.isecsp.browser.R;

public class AppListAdapter2 extends RecyclerView.Adapter<AppViewHolder2> {
	private List<AppInfo> apps = new ArrayList<>();
	private Context context;
	private CommonCallback callback;

	@Override
	@NonNull
	public AppViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_package, parent, false);
		return new AppViewHolder2(v);
	}

	@Override
	public void onBindViewHolder(@NonNull AppViewHolder2 holder, final int position) {
		holder.icon.setImageDrawable(this.apps.get(position).getIcon());
		holder.name.setText(this.apps.get(position).getName());
		holder.packageName.setText(this.apps.get(position).getPackageName());
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View it) {
				// The position is the one captured when this row was bound. The string argument is
				// always empty, so the receiver can tell rows apart only by their index.
				callback.result("", position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return this.apps.size();
	}

	public void setApps(List<AppInfo> value) {
		this.apps = value;
		this.notifyDataSetChanged();
	}

	public AppListAdapter2(Context context, List<AppInfo> apps, CommonCallback callback) {
		this.context = context;
		this.apps = apps;
		this.callback = callback;
	}
}
