/*
 * Shows one daily control record as read-only text: newInstance can seed the record from a bundle,
 * onCreateView inflates the layout and binds the views into fields, and onSelectFragment replaces
 * the record and calls reloadData to refill those views. reloadData dims every text view to 30%
 * opacity when the record's getFechaCon date lies after the current time, and restores full
 * opacity otherwise. It then writes each value, hiding the assistance, rest and deposition remark
 * rows when their data is missing. The record in mDailyControl is the only state the methods
 * share, and reloadData reads the views that onCreateView assigned.
 */
package com.obbelix.android.apps.wappa.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.io.model.ControlDiarioOld;
import com.obbelix.android.apps.wappa.io.model.RegimenesPlato;

import java.util.ArrayList;
import java.util.Date;

/**
 * 
 * This Fragment Displays General Data.
 * 
 */
public class DailyControlGeneralFragment extends DailyControlFragment {

	/**
	 * Starts as a freshly constructed record rather than null; newInstance and onSelectFragment
	 * replace it, and reloadData reads every displayed value from it.
	 */
	private ControlDiarioOld mDailyControl = new ControlDiarioOld();

	/**
	 * Title and subtitle labels bound in onCreateView; reloadData changes only their opacity,
	 * never their text.
	 */
	private TextView mSectionTitle1TextView;
	private TextView mSectionTitle2TextView;
	private TextView mSectionTitle3TextView;
	private TextView mSectionTitle4TextView;

	private TextView mSubTitle1TextView;
	private TextView mSubTitle2TextView;
	private TextView mSubTitle3TextView;
	private TextView mSubTitle4TextView;
	private TextView mSubTitle5TextView;
	private TextView mSubTitle6TextView;

	/**
	 * Value views whose text reloadData rewrites from the record, and which it dims together with
	 * the titles.
	 */
	private TextView mOutputTextView;
	private TextView mArrivalTextView;
	private TextView mAssistanceRemarksTextView;
	private TextView mRemarksRemarksTextView;

	private TextView mMorningTimeRestTextView;
	private TextView mAfternoonTimeRestTextView;

	private TextView mMorningDepoTextView;
	private TextView mAfternoonDepoTextView;

	private TextView mRestRemarksTextView;
	private TextView mDepoRemarksTextView;

	/**
	 * Row containers that reloadData shows or hides as a whole; View.GONE also gives up their
	 * space in the layout. They are not dimmed.
	 */
	private LinearLayout mAssistanceLinearLayout;
	private LinearLayout mRestLinearLayout;
	private LinearLayout mDepoLinearLayout;

	/**
	 * Builds the fragment and, when a bundle is given, attaches it as the fragment's arguments and
	 * takes the parcelable stored under "dailyControl" as the record. With a null bundle no
	 * arguments are set, and without that key the record stays the empty default.
	 */
	public static DailyControlGeneralFragment newInstance(Bundle savedInstance) {

		DailyControlGeneralFragment fragment = new DailyControlGeneralFragment();

		if (savedInstance != null) {
			fragment.setArguments(savedInstance);

			// The null check keeps the empty default instead of replacing it with null when the
			// key is absent.
			if (savedInstance.getParcelable("dailyControl") != null)
				fragment.mDailyControl = savedInstance
						.getParcelable("dailyControl");
		}

		return fragment;

	}

	/**
	 * Inflates the layout without attaching it to container, because the framework adds the
	 * returned view itself, and caches every view reloadData touches. No data is written here;
	 * text and opacity are set only when reloadData runs.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_daily_control_general, container, false);

		mSectionTitle1TextView = (TextView) rootView.findViewById(R.id.SectionTitle1TextView);
		mSectionTitle2TextView = (TextView) rootView.findViewById(R.id.SectionTitle2TextView);
		mSectionTitle3TextView = (TextView) rootView.findViewById(R.id.SectionTitle3TextView);
		mSectionTitle4TextView = (TextView) rootView.findViewById(R.id.SectionTitle4TextView);

		mSubTitle1TextView = (TextView) rootView.findViewById(R.id.SubTitle1TextView);
		mSubTitle2TextView = (TextView) rootView.findViewById(R.id.SubTitle2TextView);
		mSubTitle3TextView = (TextView) rootView.findViewById(R.id.SubTitle3TextView);
		mSubTitle4TextView = (TextView) rootView.findViewById(R.id.SubTitle4TextView);
		mSubTitle5TextView = (TextView) rootView.findViewById(R.id.SubTitle5TextView);
		mSubTitle6TextView = (TextView) rootView.findViewById(R.id.SubTitle6TextView);

		mOutputTextView = (TextView) rootView.findViewById(R.id.output_textView);
		mArrivalTextView = (TextView) rootView.findViewById(R.id.check_textView);
		mAssistanceRemarksTextView = (TextView) rootView
				.findViewById(R.id.assistanceRemarks_textView);
		mRemarksRemarksTextView = (TextView) rootView.findViewById(R.id.remarksRemarks_textView);

		mMorningTimeRestTextView = (TextView) rootView.findViewById(R.id.morning_time_rest_textView);
		mAfternoonTimeRestTextView = (TextView) rootView
				.findViewById(R.id.afternoon_rest_time_textView);

		mMorningDepoTextView = (TextView) rootView.findViewById(R.id.morning_control_depo_textView);
		mAfternoonDepoTextView = (TextView) rootView
				.findViewById(R.id.afternoon_control_depo_textView);

		mRestRemarksTextView = (TextView) rootView.findViewById(R.id.restRemarks_textView);
		mDepoRemarksTextView = (TextView) rootView.findViewById(R.id.depoRemarks_textView);

		mRestLinearLayout = (LinearLayout) rootView.findViewById(R.id.restLinearLayout);
		mDepoLinearLayout = (LinearLayout) rootView.findViewById(R.id.depoLinearLayout);
		mAssistanceLinearLayout = (LinearLayout) rootView.findViewById(R.id.assistanceLinearLayout);

		return rootView;
	}

	/**
	 * Refreshes every bound view from mDailyControl: opacity first, then arrival, output, remarks,
	 * both rest hours and both deposition values. Arrival, output and the rest hours get null text
	 * when the value is missing, so text from an earlier record does not remain. A null general
	 * remark shows text_no_remarks instead. Each rest hour reads "text_the_hour start text_to_hour
	 * end" when start and end are both non-empty. It ends in " ..." when only the start is set,
	 * and it is cleared when the start is missing, even if an end exists.
	 */
	private void reloadData() {

		// A record dated after the current moment is dimmed to 0.3 alpha. A null date, or one at
		// or before now, takes the full-opacity branch, so views dimmed for an earlier record are
		// restored.
		if (mDailyControl.getFechaCon() != null && mDailyControl.getFechaCon().after(new Date())) {

			// View.setAlpha is available only from API level 11 (HONEYCOMB); older devices take
			// the animation branch below.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mSectionTitle1TextView.setAlpha(0.3f);
				mSectionTitle2TextView.setAlpha(0.3f);
				mSectionTitle3TextView.setAlpha(0.3f);
				mSectionTitle4TextView.setAlpha(0.3f);

				mSubTitle1TextView.setAlpha(0.3f);
				mSubTitle2TextView.setAlpha(0.3f);
				mSubTitle3TextView.setAlpha(0.3f);
				mSubTitle4TextView.setAlpha(0.3f);
				mSubTitle5TextView.setAlpha(0.3f);
				mSubTitle6TextView.setAlpha(0.3f);

				mOutputTextView.setAlpha(0.3f);
				mArrivalTextView.setAlpha(0.3f);
				mAssistanceRemarksTextView.setAlpha(0.3f);
				mRemarksRemarksTextView.setAlpha(0.3f);

				mMorningTimeRestTextView.setAlpha(0.3f);
				mAfternoonTimeRestTextView.setAlpha(0.3f);

				mMorningDepoTextView.setAlpha(0.3f);
				mAfternoonDepoTextView.setAlpha(0.3f);

				mRestRemarksTextView.setAlpha(0.3f);
				mDepoRemarksTextView.setAlpha(0.3f);
			} else {
				// Start and end alpha are both 0.3, so the view holds that opacity for the whole
				// run; the same animation object is started on each of the views below.
				AlphaAnimation alpha = new AlphaAnimation(0.3F, 0.3F);
				alpha.setDuration(0); // Make animation instant
				alpha.setFillAfter(true); // Tell it to persist after the
											// animation ends

				mSectionTitle1TextView.startAnimation(alpha);
				mSectionTitle2TextView.startAnimation(alpha);
				mSectionTitle3TextView.startAnimation(alpha);
				mSectionTitle4TextView.startAnimation(alpha);

				mSubTitle1TextView.startAnimation(alpha);
				mSubTitle2TextView.startAnimation(alpha);
				mSubTitle3TextView.startAnimation(alpha);
				mSubTitle4TextView.startAnimation(alpha);
				mSubTitle5TextView.startAnimation(alpha);
				mSubTitle6TextView.startAnimation(alpha);

				mOutputTextView.startAnimation(alpha);
				mArrivalTextView.startAnimation(alpha);
				mAssistanceRemarksTextView.startAnimation(alpha);
				mRemarksRemarksTextView.startAnimation(alpha);

				mMorningTimeRestTextView.startAnimation(alpha);
				mAfternoonTimeRestTextView.startAnimation(alpha);

				mMorningDepoTextView.startAnimation(alpha);
				mAfternoonDepoTextView.startAnimation(alpha);

				mRestRemarksTextView.startAnimation(alpha);
				mDepoRemarksTextView.startAnimation(alpha);
			}

		} else {
			// Resetting to full opacity matters because the same views are reused when
			// onSelectFragment supplies another record.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mSectionTitle1TextView.setAlpha(1f);
				mSectionTitle2TextView.setAlpha(1f);
				mSectionTitle3TextView.setAlpha(1f);
				mSectionTitle4TextView.setAlpha(1f);

				mSubTitle1TextView.setAlpha(1f);
				mSubTitle2TextView.setAlpha(1f);
				mSubTitle3TextView.setAlpha(1f);
				mSubTitle4TextView.setAlpha(1f);
				mSubTitle5TextView.setAlpha(1f);
				mSubTitle6TextView.setAlpha(1f);

				mOutputTextView.setAlpha(1f);
				mArrivalTextView.setAlpha(1f);
				mAssistanceRemarksTextView.setAlpha(1f);
				mRemarksRemarksTextView.setAlpha(1f);

				mMorningTimeRestTextView.setAlpha(1f);
				mAfternoonTimeRestTextView.setAlpha(1f);

				mMorningDepoTextView.setAlpha(1f);
				mAfternoonDepoTextView.setAlpha(1f);

				mRestRemarksTextView.setAlpha(1f);
				mDepoRemarksTextView.setAlpha(1f);
			} else {
				// Starting this 1.0-to-1.0 animation replaces any earlier 0.3 fill-after animation
				// on the view, which is how the pre-HONEYCOMB path undoes the dimming.
				AlphaAnimation alpha = new AlphaAnimation(1F, 1F);
				alpha.setDuration(0); // Make animation instant
				alpha.setFillAfter(true); // Tell it to persist after the
											// animation ends

				mSectionTitle1TextView.startAnimation(alpha);
				mSectionTitle2TextView.startAnimation(alpha);
				mSectionTitle3TextView.startAnimation(alpha);
				mSectionTitle4TextView.startAnimation(alpha);

				mSubTitle1TextView.startAnimation(alpha);
				mSubTitle2TextView.startAnimation(alpha);
				mSubTitle3TextView.startAnimation(alpha);
				mSubTitle4TextView.startAnimation(alpha);
				mSubTitle5TextView.startAnimation(alpha);
				mSubTitle6TextView.startAnimation(alpha);

				mOutputTextView.startAnimation(alpha);
				mArrivalTextView.startAnimation(alpha);
				mAssistanceRemarksTextView.startAnimation(alpha);
				mRemarksRemarksTextView.startAnimation(alpha);

				mMorningTimeRestTextView.startAnimation(alpha);
				mAfternoonTimeRestTextView.startAnimation(alpha);

				mMorningDepoTextView.startAnimation(alpha);
				mAfternoonDepoTextView.startAnimation(alpha);

				mRestRemarksTextView.startAnimation(alpha);
				mDepoRemarksTextView.startAnimation(alpha);
			}

		}

		// Set Arrival
		if (mDailyControl.getHora_llegadaCon() != null)
			mArrivalTextView.setText(mDailyControl.getHora_llegadaCon().trim());
		else
			mArrivalTextView.setText(null);

		// Set Output
		if (mDailyControl.getHora_salidaCon() != null)
			mOutputTextView.setText(mDailyControl.getHora_salidaCon().trim());
		else
			mOutputTextView.setText(null);

		// Assistance
		// Remarks
		if (mDailyControl.getObservacion_asistenciaCon() != null
				&& !mDailyControl.getObservacion_asistenciaCon().isEmpty()) {
			// Shown only for a non-null, non-empty assistance remark. Unlike the rest and
			// deposition rows, an empty string hides this row.
			mAssistanceLinearLayout.setVisibility(View.VISIBLE);
			// Label and remark are joined with one space; the remark is trimmed but the label is
			// not.
			Spannable spannableRemarks = new SpannableString(getString(R.string.text_remarks) + " "
					+ mDailyControl.getObservacion_asistenciaCon().trim());
			// Styles only the label: the span runs from index 0 to the label's length. For a
			// 7-character label it covers indices 0 to 6, so the space at index 7 and the remark
			// keep the view's own style. SPAN_EXCLUSIVE_EXCLUSIVE stops text inserted at either
			// end from joining the span.
			spannableRemarks.setSpan(
					new TextAppearanceSpan(getActivity(), R.style.BlackText), 0,
					getString(R.string.text_remarks).length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Passed with BufferType.SPANNABLE so the view holds the text as a Spannable carrying
			// the label's style.
			mAssistanceRemarksTextView.setText(spannableRemarks, TextView.BufferType.SPANNABLE);
		} else
			mAssistanceLinearLayout.setVisibility(View.GONE);

		// General remarks
		if (mDailyControl.getObservacionCon() != null)
			mRemarksRemarksTextView.setText(mDailyControl.getObservacionCon().trim());
		else
			mRemarksRemarksTextView.setText(getString(R.string.text_no_remarks));

		// Morning rest hour
		if (mDailyControl.getDescanso_maniana_inicioCon() != null
				&& !mDailyControl.getDescanso_maniana_inicioCon().isEmpty()
				&& mDailyControl.getDescanso_maniana_finCon() != null
				&& !mDailyControl.getDescanso_maniana_finCon().isEmpty())
			mMorningTimeRestTextView.setText(getString(R.string.text_the_hour)
					+ " "
					+ mDailyControl.getDescanso_maniana_inicioCon().trim()
					+ " "
					+ getString(R.string.text_to_hour)
					+ " "
					+ mDailyControl.getDescanso_maniana_finCon());
		else if (mDailyControl.getDescanso_maniana_inicioCon() != null
				&& !mDailyControl.getDescanso_maniana_inicioCon().isEmpty())
			mMorningTimeRestTextView.setText(getString(R.string.text_the_hour)
					+ " "
					+ mDailyControl.getDescanso_maniana_inicioCon().trim()
					+ " " + getString(R.string.text_to_hour) + " ...");
		else
			mMorningTimeRestTextView.setText(null);

		// Afternoon rest hour
		if (mDailyControl.getDescanso_tarde_inicioCon() != null
				&& !mDailyControl.getDescanso_tarde_inicioCon().isEmpty()
				&& mDailyControl.getDescanso_tarde_finCon() != null
				&& !mDailyControl.getDescanso_tarde_finCon().isEmpty())
			mAfternoonTimeRestTextView.setText(getString(R.string.text_the_hour)
					+ " "
					+ mDailyControl.getDescanso_tarde_inicioCon().trim()
					+ " "
					+ getString(R.string.text_to_hour)
					+ " "
					+ mDailyControl.getDescanso_tarde_finCon());
		else if (mDailyControl.getDescanso_tarde_inicioCon() != null
				&& !mDailyControl.getDescanso_tarde_inicioCon().isEmpty())
			mAfternoonTimeRestTextView.setText(getString(R.string.text_the_hour)
					+ " "
					+ mDailyControl.getDescanso_tarde_inicioCon().trim()
					+ " " + getString(R.string.text_to_hour) + " ...");
		else
			mAfternoonTimeRestTextView.setText(null);

		// Rest remarks
		if (mDailyControl.getDetalle_descansoCon() != null) {
			// This row hides only when the rest detail is null; an empty detail still shows the
			// row with just the styled label and a trailing space.
			mRestLinearLayout.setVisibility(View.VISIBLE);
			// Same label-plus-trimmed-text layout as the assistance remark, so the span below
			// again ends at the label's length.
			Spannable spannableRemarks = new SpannableString(getString(R.string.text_remarks) + " "
					+ mDailyControl.getDetalle_descansoCon().trim());
			spannableRemarks.setSpan(
					new TextAppearanceSpan(getActivity(), R.style.BlackText), 0,
					getString(R.string.text_remarks).length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mRestRemarksTextView.setText(spannableRemarks, TextView.BufferType.SPANNABLE);
		} else
			mRestLinearLayout.setVisibility(View.GONE);

		// Morning control
		if (mDailyControl.getDeposicion_manianaCon() != null) {

			// Codes are compared case-sensitively: "B" maps to text_good, "N" to text_nothing, "R"
			// to text_regular and "M" to text_bad. Any other value, such as "b" or "", shows empty
			// text, and a null value sets null text; both leave the view blank.
			if (mDailyControl.getDeposicion_manianaCon().equals("B"))
				mMorningDepoTextView.setText(getString(R.string.text_good));
			else if (mDailyControl.getDeposicion_manianaCon().equals("N"))
				mMorningDepoTextView.setText(getString(R.string.text_nothing));
			else if (mDailyControl.getDeposicion_manianaCon().equals("R"))
				mMorningDepoTextView.setText(getString(R.string.text_regular));
			else if (mDailyControl.getDeposicion_manianaCon().equals("M"))
				mMorningDepoTextView.setText(getString(R.string.text_bad));
			else
				mMorningDepoTextView.setText("");

		} else
			mMorningDepoTextView.setText(null);

		// Afternoon control
		if (mDailyControl.getDeposicion_tardeCon() != null) {

			// Same code mapping as the morning value; a change to the codes has to be made in both
			// chains.
			if (mDailyControl.getDeposicion_tardeCon().equals("B"))
				mAfternoonDepoTextView.setText(getString(R.string.text_good));
			else if (mDailyControl.getDeposicion_tardeCon().equals("N"))
				mAfternoonDepoTextView.setText(getString(R.string.text_nothing));
			else if (mDailyControl.getDeposicion_tardeCon().equals("R"))
				mAfternoonDepoTextView.setText(getString(R.string.text_regular));
			else if (mDailyControl.getDeposicion_tardeCon().equals("M"))
				mAfternoonDepoTextView.setText(getString(R.string.text_bad));
			else
				mAfternoonDepoTextView.setText("");

		} else
			mAfternoonDepoTextView.setText(null);

		// Depo remarks
		if (mDailyControl.getDetalle_deposicionCon() != null) {
			// As with the rest row, only a null detail hides this row; the remark is built and
			// styled the same way as the rest remark.
			mDepoLinearLayout.setVisibility(View.VISIBLE);
			Spannable spannableRemarks = new SpannableString(getString(R.string.text_remarks) + " "
					+ mDailyControl.getDetalle_deposicionCon().trim());
			spannableRemarks.setSpan(
					new TextAppearanceSpan(getActivity(), R.style.BlackText), 0,
					getString(R.string.text_remarks).length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mDepoRemarksTextView.setText(spannableRemarks, TextView.BufferType.SPANNABLE);
		} else
			mDepoLinearLayout.setVisibility(View.GONE);
	}

	/**
	 * Receives the record to display; the registros list is not used here. The record is stored
	 * before the isAdded check, so a fragment that is not attached still keeps the new record
	 * while the view work is skipped.
	 */
	@Override
	public void onSelectFragment(ControlDiarioOld dailyControl,
			ArrayList<RegimenesPlato> registros) {

		mDailyControl = dailyControl;

		// reloadData calls getString and getActivity and touches the bound views.
		// Fragment.getString throws IllegalStateException when the fragment is not attached, so
		// returning early avoids that.
		if (!isAdded())
			return;

		// Only this call refreshes the views from the newly stored record.
		reloadData();
	}

}
