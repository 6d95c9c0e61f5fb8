/*
 * Shows a medication record in a form with three required text fields and a refrigeration
 * checkbox, and returns the edited record to the hosting activity. The record arrives as the
 * "medication" parcelable, either set directly by newInstance or read back from the arguments in
 * onCreateView, which then prefills the fields and creates the Saripaar validator bound to this
 * fragment. Pressing the OK menu action hides the keyboard and runs validation. On success the
 * trimmed field values are written back into the same record, and after a 2.5 second delay it
 * becomes the activity's OK result and the activity finishes; on failure each offending field is
 * marked.
 */
package com.obbelix.android.apps.wappa.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.io.model.Medicacion;

import java.util.List;

/**
 * A fragment for editing a medication entry.
 */

public class EditMedicationFragment extends Fragment implements Validator.ValidationListener {

    public static final String TAG = EditMedicationFragment.class.getSimpleName();

    /**
     * The three NotEmpty annotations are what the Validator checks, so the refrigerator checkbox
     * is never validated.
     */
    @NotEmpty(messageResId = R.string.alert_message_fieldrequired)
    private EditText mMedicationEditText;
    @NotEmpty(messageResId = R.string.alert_message_fieldrequired)
    private EditText mHourIntakeEditText;
    @NotEmpty(messageResId = R.string.alert_message_fieldrequired)
    private EditText mDoseIntakeEditText;
    private CheckBox mRefrigeratorCheckBox;

    /**
     * The record being edited; the same instance is changed on success and placed in the result
     * intent.
     */
    private Medicacion mMedication;

    private Validator validator;

    /**
     * Keeps the bundle as arguments and also caches the parcelable directly, so the field is set
     * before the view exists; a null bundle gives a fragment with neither arguments nor record.
     */
    public static EditMedicationFragment newInstance(Bundle arguments) {

        EditMedicationFragment f = new EditMedicationFragment();

        if (arguments != null) {
            f.setArguments(arguments);
            if (arguments.getParcelable("medication") != null)
                f.mMedication = arguments.getParcelable("medication");
        }

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_edit_medication, container, false);

        mMedicationEditText = (EditText) rootView.findViewById(R.id.medication_editText);
        mHourIntakeEditText = (EditText) rootView.findViewById(R.id.hourIntake_editText);
        mDoseIntakeEditText = (EditText) rootView.findViewById(R.id.doseIntake_editText);
        mRefrigeratorCheckBox = (CheckBox) rootView.findViewById(R.id.storeRefrigerator_checkBox);

        setHasOptionsMenu(true);

        // When the system recreates the fragment, the field cached by newInstance is gone, so the
        // record is read again from the arguments, which survive recreation.
        if (mMedication == null && getArguments() != null)
            mMedication = getArguments().getParcelable("medication");

        // Only non-empty values are copied in, trimmed, so a null or empty value leaves that field
        // blank.
        if (mMedication.getNombreMedic() != null && !mMedication.getNombreMedic().isEmpty())
            mMedicationEditText.setText(mMedication.getNombreMedic().trim());
        if (mMedication.getHorarioMedic() != null && !mMedication.getHorarioMedic().isEmpty())
            mHourIntakeEditText.setText(mMedication.getHorarioMedic().trim());
        if (mMedication.getDosisMedic() != null && !mMedication.getDosisMedic().isEmpty())
            mDoseIntakeEditText.setText(mMedication.getDosisMedic().trim());
        mRefrigeratorCheckBox.setChecked(mMedication.isNeveraMedic());

        // Built each time the view is created and bound to this fragment, which receives the
        // outcome in onValidationSucceeded or onValidationFailed.
        validator = new Validator(this);
        validator.setValidationListener(this);

        return rootView;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_ok, menu);

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_ok) {

            // Hides the soft keyboard through the window's decor view token before validating; the
            // item is still passed on to super afterwards.
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = getActivity().getWindow().getDecorView();
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

            validator.validate();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onValidationSucceeded() {

        // A value that trims to empty is stored as null instead of an empty string; for example,
        // input of three spaces passes the NotEmpty check but trims to "" and is saved as null.
        mMedication.setNombreMedic((mMedicationEditText.getText().toString().trim().isEmpty()) ? null : mMedicationEditText.getText().toString().trim());
        mMedication.setHorarioMedic((mHourIntakeEditText.getText().toString().trim().isEmpty()) ? null : mHourIntakeEditText.getText().toString().trim());
        mMedication.setDosisMedic((mDoseIntakeEditText.getText().toString().trim().isEmpty()) ? null : mDoseIntakeEditText.getText().toString().trim());
        mMedication.setNeveraMedic(mRefrigeratorCheckBox.isChecked());

        // The result is sent 2500 ms later on a Handler tied to the current thread's looper; the
        // check inside skips it if the activity is gone or already finishing by then, for example
        // after the user backs out during the delay.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent resultIntent = new Intent();

                resultIntent.putExtra("medication", mMedication);

                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    getActivity().finish();
                }
            }
        }, 2500);

    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {

        // Every failing view is focused in turn, so the last one in the list keeps focus;
        // EditTexts show the collated message inline, while any other view gets a long toast
        // instead.
        for (ValidationError error : errors) {
            View view = error.getView();
            view.requestFocus();
            String message = error.getCollatedErrorMessage(getActivity());
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }

    }

}
