/*
 * Shows the lines of a stored file as a plain text list. onCreateTitleBar reads the path and the
 * optional title from arguments built by createArguments. onViewCreated then reads the file on the
 * io scheduler and passes the lines to onLinesLoaded on the main thread, which fills the items
 * list that backs the adapter. Tapping a line shows its full text in a dialog.
 */
package app.subscription;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TitleBar;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import lib.common.support.adapter.BaseViewHolder;
import lib.kit.ui.adapter.SimpleAdapter;
import lib.kit.ui.adapter.SimpleLayout;
import lib.common.ui.util.UiUtils;

import app.ui.common.fragment.BaseListFragment;
import storage.uri.RepositoryFactory;
import storage.uri.TitleBarUtils;

import mark.via.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FileLinesFragment extends BaseListFragment {

  /**
   * The adapter is built over this same items instance, so changes to items appear only after a
   * notify call on the adapter.
   */
  public SimpleAdapter<String> adapter;
  public List<String> items;

  /**
   * Stays null unless the arguments hold a "path" entry.
   */
  public String path;

  public static Bundle createArguments(String path, String title) {
    Bundle result = new Bundle();
    result.putString("path", path);
    // An empty title is left out, so onCreateTitleBar keeps its default string.
    if (!TextUtils.isEmpty(title)) {
      result.putString("title", title);
    }
    return result;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    items = new ArrayList<>();
    recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
    recyclerView.setItemAnimator(new DefaultItemAnimator());

    adapter = new SimpleAdapter<String>(SimpleLayout.textLayout(), items) {
      @Override
      public void bind(BaseViewHolder holder, String item, int position) {
        holder.setText(SimpleLayout.TEXT_ID, item);
      }
    };
    adapter.setOnItemClickListener(this::onItemClick);
    recyclerView.setAdapter(adapter);

    // `path` is assigned from the arguments in onCreateTitleBar, so that must have run by this point.
    Single.just(path)
        .map(RepositoryFactory::readLines)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
        .subscribe(this::onLinesLoaded, Timber::e);
  }

  @Override
  public void onCreateTitleBar(TitleBar titleBar) {
    super.onCreateTitleBar(titleBar);
    String title = getString(R.string.ag);
    Bundle bundle;
    if ((bundle = getArguments()) != null) {
      if (bundle.containsKey("path")) {
        path = bundle.getString("path");
      }
      if (bundle.containsKey("title")) {
        title = bundle.getString("title");
      }
    }
    TitleBarUtils.setTitle(titleBar, title);
  }

  private void onItemClick(View view, int position) {
    // position indexes items directly because this adapter has no header rows.
    UiUtils.showText(requireContext(), R.string.ag, items.get(position));
  }

  private void onLinesLoaded(List<String> strings) {
    // The list is changed in place rather than replaced because the adapter holds a reference to
    // it. A file with no lines shows the empty view.
    items.clear();
    items.addAll(strings);
    adapter.notifyDataSetChanged();
    Timber.d("count: %d", strings.size());
    showEmptyView(strings.isEmpty());
  }
}
