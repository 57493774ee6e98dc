/*
 * Shows a URL from its arguments in a WebView, with a 48dp OK button pinned to the bottom that
 * acts as back. createArguments stores the URL under "url" and the title under "title", and
 * onViewCreated reads those keys. A missing or empty URL pops the fragment before anything loads.
 * onViewCreated relies on titleBar having been stored by onCreateTitleBar.
 */
package app.ui.legal;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tuyafeng.support.widget.TitleBar;

import app.translate.ui.BaseFragment;
import storage.uri.TitleBarUtils;

import lib.kit.ui.util.DimenUtils;
import lib.common.support.util.ResourceUtils;
import lib.kit.ui.view.ViewBuilder;

import mark.via.R;

public class WebPageFragment extends BaseFragment {

	public WebView webView;
	public TitleBar titleBar;

	@Override
	public View onCreateContentView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
	) {
		// The web view leaves room for the 48dp button pinned to the bottom
		webView = new ViewBuilder<>(
				new WebView(requireContext()),
				new FrameLayout.LayoutParams(-1, -1)
		).bottomMargin(DimenUtils.dpToPx(requireContext(), 48.0F)).build();

		// Width -1 is MATCH_PARENT; the 48dp height equals the web view's bottom margin, so the
		// button and page don't overlap.
		FrameLayout.LayoutParams paramsBtn = new FrameLayout.LayoutParams(
				-1, DimenUtils.dpToPx(requireContext(), 48.0F), Gravity.BOTTOM);

		TextView backBtn = new ViewBuilder<>(new TextView(requireContext()), paramsBtn)
				.background(R.drawable.s)
				.apply(btn -> styleBackButton(btn))
				.build();

		FrameLayout container2 = new ViewBuilder<>(new FrameLayout(requireContext()),
				new FrameLayout.LayoutParams(-1, -1)
		).build();

		container2.addView(webView);
		container2.addView(backBtn);
		return container2;
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Null arguments are treated the same as a missing URL.
		String url = getArguments() == null ? null : getArguments().getString("url");

		if (url == null || url.isEmpty()) {
			getParentFragmentManager().popBackStack();
			return;
		}

		// Setting a WebViewClient makes links load inside this WebView instead of being handed to
		// another app.
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient());

		// setScrollBarSize exists only from API 29.
		if (Build.VERSION.SDK_INT >= 29) {
			webView.setScrollBarSize(DimenUtils.getPixelSize(requireContext(), R.dimen.a2));
		}

		WebSettings webSettings = webView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setLoadWithOverviewMode(false);
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		webView.setHorizontalScrollBarEnabled(false);

		webView.loadUrl(url);

		String title = getArguments() == null ? getString(R.string.sf) : getArguments().getString("title");
		TitleBarUtils.setTitle(titleBar, title);
	}


	@Override
	public void onCreateTitleBar(TitleBar titleBar) {
		super.onCreateTitleBar(titleBar);
		// Kept so onViewCreated can set the title after the page starts loading.
		this.titleBar = titleBar;
	}


	private void onBackButtonClicked(View view) {
		goBack();
	}


	private void styleBackButton(TextView button) {
		button.setText(android.R.string.ok);
		button.setTextColor(ResourceUtils.getColor(requireContext(), R.color.v));
		button.setGravity(Gravity.CENTER);
		button.setTypeface(Typeface.DEFAULT_BOLD);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getPixelSize(requireContext(), R.dimen.a5));
		button.setOnClickListener(view -> onBackButtonClicked(view));
	}


	public final void goBack() {
		// The OK button does what the system back action does.
		requireActivity().onBackPressed();
	}


	/**
	 * These keys must match the ones onViewCreated reads.
	 */
	public static Bundle createArguments(String link, String title) {
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("url", link);
		return args;
	}
}
