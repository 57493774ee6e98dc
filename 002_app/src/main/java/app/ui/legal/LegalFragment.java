/*
 * Shows the agreement screen. Its message embeds the terms-of-use and privacy-policy names as
 * colored, underlined, tappable links, and each opens its URL from LegalLinks in a
 * WebPageFragment. Accept stores agreement state 1 through the default AppComponent and notifies
 * the hosting activity when it is a Shell. Decline opens a dialog whose neutral button finishes
 * the activity.
 */
package app.ui.legal;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.data.legal.LegalLinks;
import app.ui.di.AppComponent;

import androidx.fragment.app.FragmentActivity;

import lib.kit.ui.dialog.DialogBuilder;
import lib.kit.ui.listener.ClickListener;
import lib.common.support.util.ResourceUtils;
import lib.kit.ui.util.FragmentLauncher;

import mark.via.R;
import mark.via.Shell;

public class LegalFragment extends Fragment {

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState
	) {
		// The layout must contain the notes text view and the accept and decline buttons looked up
		// in onViewCreated.
		return inflater.inflate(R.layout.n, parent, false);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final LegalLinks links = AppComponent.getDefault().getLegalLinks();
		final TextView notes = view.findViewById(R.id.ef);

		String termsOfUse = getString(R.string.qm);
		String privacyPolicy = getString(R.string.md);
		// Both names are format arguments, so each appears in the message and indexOf finds the
		// first place it occurs.
		String message = getString(R.string.kg, termsOfUse, privacyPolicy);
		SpannableString ss = new SpannableString(message);

		// Both document names inside the message become clickable links
		int startIndex = message.indexOf(termsOfUse);
		// Example: a 12-character name found at index 20 gives the span range 20 to 32.
		int endIndex = startIndex + termsOfUse.length();
		ClickableSpan openTerms = new ClickableSpan() {
			@Override public void onClick(View view) {
				openLink(LegalFragment.this, links.getTermsUrl(),
						LegalFragment.this.getString(R.string.qm)
				);
			}
		};
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
		ss.setSpan(openTerms, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(requireContext(), R.color.v)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new UnderlineSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The index variables are reused for the second name's range.
		startIndex = message.indexOf(privacyPolicy);
		endIndex = startIndex + privacyPolicy.length();
		ClickableSpan openPrivacy = new ClickableSpan() {
			@Override public void onClick(View view) {
				openLink(LegalFragment.this, links.getPrivacyUrl(),
						LegalFragment.this.getString(R.string.md)
				);
			}
		};
		ss.setSpan(openPrivacy, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(requireContext(), R.color.v)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new UnderlineSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		notes.setText(ss);
		// A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
		notes.setMovementMethod(LinkMovementMethod.getInstance());

		View acceptButton = view.findViewById(R.id.ed);
		acceptButton.setOnClickListener(new ClickListener() {
			@Override public void onClicked(View view) {
				onAcceptClicked(LegalFragment.this);
			}
		});

		View declineButton = view.findViewById(R.id.eo);
		declineButton.setOnClickListener(new ClickListener() {
			@Override public void onClicked(View view) {
				onDeclineClicked(LegalFragment.this);
			}
		});
	}


	public static void openLink(
			LegalFragment fragment, String link, String title
	) {
		fragment.openWebPage(link, title);
	}


	public static void onAcceptClicked(LegalFragment fragment) {
		fragment.finishWithAcceptance();
	}


	public final void finishWithAcceptance() {
		// The state is stored before the activity is told, so it is saved even when the host is
		// not a Shell.
		AppComponent.getDefault().setAgreementState(1);
		FragmentActivity activity = requireActivity();
		if (activity instanceof Shell) {
			((Shell) activity).onAgreementAccepted();
		}
	}


	public static void onDeclineClicked(LegalFragment fragment) {
		fragment.showExitDialog();
	}


	public final void showExitDialog() {
		DialogBuilder.with(requireContext())
				.setTitle(R.string.f3)
				.setMessage(R.string.bn)
				.setPositiveButton(android.R.string.ok, null)
				.setNeutralButton(R.string.gp, view -> finishActivity(view))
				.show();
	}


	private void finishActivity(View view) {
		// Finishing the hosting activity closes the screen with no agreement state stored.
		requireActivity().finish();
	}


	public final void openWebPage(String link, String title) {

		// A null or empty link opens nothing.
		if (link != null && !link.isEmpty()) {
			FragmentLauncher.launchWithArguments(this, WebPageFragment.class,
					WebPageFragment.createArguments(link, title)
			);
		}
	}
}
