package app.subscription;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TitleBar;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import lib.common.ui.list.ListLayouts;
import lib.common.ui.list.SimpleListAdapter;
import lib.common.ui.list.ViewHolder;
import lib.common.ui.util.UiUtils;

import f.a.a.b.p;

import app.core.common.base.BaseListFragment;
import storage.uri.RepositoryFactory;
import storage.uri.TitleBarUtils;

import mark.via.R;

import java.util.ArrayList;
import java.util.List;

import k.a.a_2;

public class FileLinesFragment extends BaseListFragment {

  public SimpleListAdapter<String> adapter;
  public List<String> items;

  public String path;

  public static Bundle createArguments(String path, String title) {
    Bundle result = new Bundle();
    result.putString("path", path);
    // An empty title is left out, so setupTitleBar keeps its default string.
    if (!TextUtils.isEmpty(title)) {
      result.putString("title", title);
    }
    return result;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    items = new ArrayList<>();
    recyclerView.setLayoutManager(new LinearLayoutManager(W()));
    recyclerView.setItemAnimator(new DefaultItemAnimator());

    // The adapter holds this same list instance, so onLinesLoaded refills it in place rather than
    // replacing it.
    adapter = new SimpleListAdapter<String>(ListLayouts.item(), items) {
      @Override
      public void onBind(ViewHolder holder, String item, int position) {
        holder.setText(ListLayouts.text, item);
      }
    };
    adapter.setOnItemClickListener(this::onItemClick);
    recyclerView.setAdapter(adapter);

    // `path` is assigned from the arguments in setupTitleBar, so that must have run by this point.
    p.h(path)
        .i(RepositoryFactory::readLines)
        .l(f.a.a.i.a_2.b())
        .j(AndroidSchedulers.mainThread())
        .m(c.b_2.a(c.s.a.b_2.g(this)))
        .a(this::onLinesLoaded, a_2::d);
  }

  @Override
  public void setupTitleBar(TitleBar titleBar) {
    super.setupTitleBar(titleBar);
    String title = getString(R.string.ag);
    Bundle bundle;
    // Without arguments, path stays null and the default title is used.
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
    // Shows the full text of the tapped line, which may be longer than the row displays.
    UiUtils.showText(W(), R.string.ag, items.get(position));
  }

  private void onLinesLoaded(List<String> strings) {
    items.clear();
    items.addAll(strings);
    adapter.m();
    a_2.a("count: %d", strings.size());
    showEmpty(strings.isEmpty());
  }
}
