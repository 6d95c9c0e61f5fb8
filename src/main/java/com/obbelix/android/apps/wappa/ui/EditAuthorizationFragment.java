/*
 * Edits one pickup person held in one of three parcelable models: an older daily control, a
 * current daily control or an authorized-person record. newInstance and onCreate place the
 * supplied model in its field, and onActivityCreated fills the form from the first non-null model
 * and sets the phone country defaults. The OK menu item runs the Saripaar validator. On success,
 * the trimmed form values are written back into the same model, which is returned as the activity
 * result before the activity finishes. On failure, the errors are shown on the offending views.
 */
package com.obbelix.android.apps.wappa.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.aeat.valida.Validador;
import com.hbb20.CountryCodePicker;
import com.mobsandgeeks.saripaar.QuickRule;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.ControlDiario;
import com.obbelix.android.apps.wappa.io.model.ControlDiarioOld;
import com.obbelix.android.apps.wappa.io.model.PersonasAutorizadas;
import com.obbelix.android.apps.wappa.toolbox.SaripaarExtRules.Dni;
import com.obbelix.android.apps.wappa.ui.view.TimeDisplayPicker;

import java.util.Calendar;
import java.util.List;

/**
 * A Fragment for editing the data of an authorized pickup person.
 */
public class EditAuthorizationFragment extends Fragment implements Validator.ValidationListener {

    public static final String TAG = "EditAuthorizationFragment";
    /**
     * Only one of these three is edited, with priority dailyControlOld, then dailyControl, then
     * authPer, both when filling the form and when saving it.
     */
    private PersonasAutorizadas authPer;
    private ControlDiarioOld dailyControlOld;
    private ControlDiario dailyControl;

    @NotEmpty(messageResId = R.string.alert_message_fieldrequired)
    private EditText mNameEditText;

    @NotEmpty(messageResId = R.string.alert_message_fieldrequired)
    private EditText mDniEditText;
    @NotEmpty(messageResId = R.string.alert_message_fieldrequired)
    private EditText mRelationshipEditText;

    @NotEmpty(messageResId = R.string.alert_message_fieldrequired)
    private EditText mPhoneOneEditText;

    private EditText mPhoneTwoEditText;

    private CountryCodePicker mPhoneOneCodePicker;

    private CountryCodePicker mPhoneTwoCodePicker;

    /**
     * Its displayed text is read back by character position as "HH:mm" when saving.
     */
    private TimeDisplayPicker mTimeDisplayPicker;

    private Validator validator;

    private LinearLayout mHourLayout;

    private EditText mObsEditText;
    private LinearLayout mObsLayout;

    /**
     * The models are set on the fields directly and also kept as arguments. Those fields are lost
     * when the system recreates the fragment through the no-argument constructor, and onCreate
     * then restores them from the arguments.
     */
    public static EditAuthorizationFragment newInstance(Bundle bundle) {

        EditAuthorizationFragment fragment = new EditAuthorizationFragment();
        fragment.setArguments(bundle);
        if (bundle != null) {
            if (bundle.getParcelable("dailycontrolOld") != null) {
                ControlDiarioOld dailyControlOld = bundle.getParcelable("dailycontrolOld");
                fragment.dailyControlOld = dailyControlOld;
            }
            if (bundle.getParcelable("dailycontrol") != null) {
                ControlDiario dailyControl = bundle.getParcelable("dailycontrol");
                fragment.dailyControl = dailyControl;
            }
            if (bundle.getParcelable("authper") != null) {
                PersonasAutorizadas authPer = bundle.getParcelable("authper");
                fragment.authPer = authPer;
            }
        }

        return fragment;
    }

    /**
     * The validator is bound to this fragment so it scans the annotated fields. The DNI rule is
     * added later in onActivityCreated.
     */
    public EditAuthorizationFragment() {

        validator = new Validator(this);
        validator.setValidationListener(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The arguments are read only when all three fields are still null, which is the case
        // after recreation. A fragment built by newInstance keeps the fields already set.
        if (args != null && dailyControlOld == null && dailyControl == null && authPer == null) {
            dailyControlOld = args.getParcelable("dailycontrolOld");
            dailyControl = args.getParcelable("dailycontrol");
            authPer = args.getParcelable("authper");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_authorization, container, false);

        mNameEditText = (EditText) rootView.findViewById(R.id.nameEditText);

        mDniEditText = (EditText) rootView.findViewById(R.id.dniEditText);

        mRelationshipEditText = (EditText) rootView.findViewById(R.id.relationshipEditText);

        mHourLayout = (LinearLayout) rootView.findViewById(R.id.hour_Layout);

        mObsLayout = (LinearLayout) rootView.findViewById(R.id.obs_Layout);

        mTimeDisplayPicker = (TimeDisplayPicker) rootView.findViewById(R.id.pickupTime_displayPicker);

        mPhoneOneCodePicker = (CountryCodePicker) rootView.findViewById(R.id.phoneOneCodePicker);
        mPhoneTwoCodePicker = (CountryCodePicker) rootView.findViewById(R.id.phoneTwoCodePicker);
        mPhoneOneEditText = (EditText) rootView.findViewById(R.id.phoneOneEditText);
        mPhoneTwoEditText = (EditText) rootView.findViewById(R.id.phoneTwoEditText);
        mObsEditText = (EditText) rootView.findViewById(R.id.obs_editText);
        // Registering each number field with its picker lets getFullNumberWithPlus combine the
        // chosen dial code with the typed digits. The formatting watcher inserts separators, which
        // is why saving strips spaces and dashes.
        mPhoneOneCodePicker.registerCarrierNumberEditText(mPhoneOneEditText);
        mPhoneOneEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        mPhoneTwoCodePicker.registerCarrierNumberEditText(mPhoneTwoEditText);
        mPhoneTwoEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        // Without this call, onCreateOptionsMenu is never invoked and the OK item never appears.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setSubtitle(getResources().getString(R.string.text_authorized_person));


        // The older daily control shows the hour row, the current daily control shows both the
        // hour and observation rows, and the authorized-person record shows neither. Each field is
        // set only from a non-null, non-empty value, so missing data leaves the field blank.
        if (dailyControlOld != null) {
            mHourLayout.setVisibility(View.VISIBLE);
            if (dailyControlOld.getRecogida_nombreCon() != null && !dailyControlOld.getRecogida_nombreCon().isEmpty()) {
                mNameEditText.setText(dailyControlOld.getRecogida_nombreCon().trim());
            }
            if (dailyControlOld.getRecogida_dniCon() != null && !dailyControlOld.getRecogida_dniCon().isEmpty()) {
                mDniEditText.setText(dailyControlOld.getRecogida_dniCon().trim());
            }
            if (dailyControlOld.getRecogida_relacionCon() != null && !dailyControlOld.getRecogida_relacionCon().isEmpty()) {
                mRelationshipEditText.setText(dailyControlOld.getRecogida_relacionCon().trim());
            }
            if (dailyControlOld.getRecogida_telefonoCon() != null && !dailyControlOld.getRecogida_telefonoCon().isEmpty()) {
                // setFullNumber splits the stored international number into the picker's country
                // and the local digits in the registered field.
                mPhoneOneCodePicker.setFullNumber(dailyControlOld.getRecogida_telefonoCon().trim());
            }
            if (dailyControlOld.getRecogida_telefono2con() != null && !dailyControlOld.getRecogida_telefono2con().isEmpty()) {
                mPhoneTwoCodePicker.setFullNumber(dailyControlOld.getRecogida_telefono2con().trim());
            }
            if (dailyControlOld.getRecogida_horaCon() != null && !dailyControlOld.getRecogida_horaCon().isEmpty()) {
                // The stored time is split at the colon. For example, "9:05" sets hour 9 and
                // minute 5 on today's date with seconds zeroed, and the picker displays that time.
                String[] timeParts = dailyControlOld.getRecogida_horaCon().toString().trim().split(":");
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeParts[0]));
                cal.set(Calendar.MINUTE, Integer.parseInt(timeParts[1]));
                cal.set(Calendar.SECOND, 0);
                mTimeDisplayPicker.setDate(cal.getTime());
            }

        } else if (dailyControl != null) {
            mHourLayout.setVisibility(View.VISIBLE);
            mObsLayout.setVisibility(View.VISIBLE);
            if (dailyControl.getRecNombreDia() != null && !dailyControl.getRecNombreDia().isEmpty()) {
                mNameEditText.setText(dailyControl.getRecNombreDia().trim());
            }
            if (dailyControl.getRecDniDia() != null && !dailyControl.getRecDniDia().isEmpty()) {
                mDniEditText.setText(dailyControl.getRecDniDia().trim());
            }
            if (dailyControl.getRecRelDia() != null && !dailyControl.getRecRelDia().isEmpty()) {
                mRelationshipEditText.setText(dailyControl.getRecRelDia().trim());
            }
            if (dailyControl.getRecTlf1Dia() != null && !dailyControl.getRecTlf1Dia().isEmpty()) {
                mPhoneOneCodePicker.setFullNumber(dailyControl.getRecTlf1Dia().trim());
            }
            if (dailyControl.getRecTlf2Dia() != null && !dailyControl.getRecTlf2Dia().isEmpty()) {
                mPhoneTwoCodePicker.setFullNumber(dailyControl.getRecTlf2Dia().trim());
            }
            if (dailyControl.getRecHoraDia() != null && !dailyControl.getRecHoraDia().isEmpty()) {
                String[] timeParts = dailyControl.getRecHoraDia().toString().trim().split(":");
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeParts[0]));
                cal.set(Calendar.MINUTE, Integer.parseInt(timeParts[1]));
                cal.set(Calendar.SECOND, 0);
                mTimeDisplayPicker.setDate(cal.getTime());
            }
            if (dailyControl.getObsRecDia() != null && !dailyControl.getObsRecDia().isEmpty()) {
                mObsEditText.setText(dailyControl.getObsRecDia().trim());
            }

        } else if (authPer != null) {

            if (authPer.getNombreApellidosPer() != null && !authPer.getNombreApellidosPer().isEmpty()) {
                mNameEditText.setText(authPer.getNombreApellidosPer().trim());
            }
            if (authPer.getDniPer() != null && !authPer.getDniPer().isEmpty()) {
                mDniEditText.setText(authPer.getDniPer().trim());
            }
            if (authPer.getRelacionPer() != null && !authPer.getRelacionPer().isEmpty()) {
                mRelationshipEditText.setText(authPer.getRelacionPer().trim());
            }
            if (authPer.getTelefono1per() != null && !authPer.getTelefono1per().isEmpty()) {
                mPhoneOneCodePicker.setFullNumber(authPer.getTelefono1per().trim());

            }
            if (authPer.getTelefono2per() != null && !authPer.getTelefono2per().isEmpty()) {
                mPhoneTwoCodePicker.setFullNumber(authPer.getTelefono2per().trim());
            }
        }
        // With country id 2, pickers without a loaded number use AR with dial code 54. Any other
        // id, or no nursery, gives ES with dial code 34.
        if (WappaBabiesContext.getInstance().getNursery() != null && WappaBabiesContext.getInstance().getNursery().getIdPaisGua() == 2) {
            mPhoneOneCodePicker.setDefaultCountryUsingNameCode("AR");
            mPhoneTwoCodePicker.setDefaultCountryUsingNameCode("AR");
            if (mPhoneOneEditText.getText().toString().trim().isEmpty()) mPhoneOneCodePicker.setCountryForPhoneCode(54);
            if (mPhoneTwoEditText.getText().toString().trim().isEmpty()) mPhoneTwoCodePicker.setCountryForPhoneCode(54);
        } else {
            mPhoneOneCodePicker.setDefaultCountryUsingNameCode("ES");
            mPhoneTwoCodePicker.setDefaultCountryUsingNameCode("ES");
            if (mPhoneOneEditText.getText().toString().trim().isEmpty()) mPhoneOneCodePicker.setCountryForPhoneCode(34);
            if (mPhoneTwoEditText.getText().toString().trim().isEmpty()) mPhoneTwoCodePicker.setCountryForPhoneCode(34);
            Validator.registerAnnotation(Dni.class);
            // The rule passes for an empty field, so a missing DNI is reported once, by @NotEmpty.
            // Otherwise the trimmed, upper-cased text must make Validador.checkNif return a
            // positive value. The rule is added only outside the country-2 branch.
            validator.put(mDniEditText, new QuickRule<TextView>() {

                @Override
                public boolean isValid(TextView textView) {
                    Validador v = new Validador();
                    return (textView.getText().toString().trim().length() <= 0 || (textView.getText().toString().trim() != null && v.checkNif(textView.getText().toString().trim().toUpperCase()) > 0) ? true : false);

                }

                @Override
                public String getMessage(Context context) {
                    return getString(R.string.alert_message_dnierror);
                }
            });
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Adds the OK action whose selection triggers validation below.
        inflater.inflate(R.menu.menu_ok, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ok) {
            // The keyboard is hidden first. validate() then reports through onValidationSucceeded
            // or onValidationFailed, not through a return value.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            validator.validate();

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onValidationSucceeded() {

        // The daily branches store name, DNI and relationship as trimmed text. The
        // authorized-person branch stores null for any empty field and also links the record to
        // the current child's id.
        if (dailyControlOld != null) {
            dailyControlOld.setRecogida_nombreCon(mNameEditText.getText().toString().trim());
            dailyControlOld.setRecogida_dniCon(mDniEditText.getText().toString().trim());
            dailyControlOld.setRecogida_relacionCon(mRelationshipEditText.getText().toString().trim());
            // A blank local number stores null. Otherwise the picker's full number loses its
            // spaces and dashes: dial code 34 with "612 34 56 78" typed becomes "+34612345678".
            dailyControlOld.setRecogida_telefonoCon(mPhoneOneEditText.getText().toString().trim().isEmpty() ? null : mPhoneOneCodePicker.getFullNumberWithPlus().toString().trim().replace(" ", "").replace("-", ""));
            dailyControlOld.setRecogida_telefono2con(mPhoneTwoEditText.getText().toString().trim().isEmpty() ? null : mPhoneTwoCodePicker.getFullNumberWithPlus().toString().trim().replace(" ", "").replace("-", ""));
            if (mTimeDisplayPicker.getText().length() > 0) {
                // Characters 0-1 give the hour and 3-4 the minute. "09:05" yields 9 and 5, stored
                // as "9:5", because the ints are concatenated without zero padding.
                final int hour = Integer.parseInt(mTimeDisplayPicker.getText().toString().substring(0, 2));
                final int minute = Integer.parseInt(mTimeDisplayPicker.getText().toString().substring(3, 5));
                dailyControlOld.setRecogida_horaCon(hour + ":" + minute);
            }
        } else if (dailyControl != null) {
            dailyControl.setRecNombreDia(mNameEditText.getText().toString().trim());
            dailyControl.setRecDniDia(mDniEditText.getText().toString().trim());
            dailyControl.setRecRelDia(mRelationshipEditText.getText().toString().trim());
            dailyControl.setRecTlf1Dia(mPhoneOneEditText.getText().toString().trim().isEmpty() ? null : mPhoneOneCodePicker.getFullNumberWithPlus().toString().trim().replace(" ", "").replace("-", ""));
            dailyControl.setRecTlf2Dia(mPhoneTwoEditText.getText().toString().trim().isEmpty() ? null : mPhoneTwoCodePicker.getFullNumberWithPlus().toString().trim().replace(" ", "").replace("-", ""));
            if (mTimeDisplayPicker.getText().length() > 0) {
                final int hour = Integer.parseInt(mTimeDisplayPicker.getText().toString().substring(0, 2));
                final int minute = Integer.parseInt(mTimeDisplayPicker.getText().toString().substring(3, 5));
                dailyControl.setRecHoraDia(hour + ":" + minute);
            }
            // Observations exist only on the current daily control, and empty text is stored as
            // null.
            dailyControl.setObsRecDia(mObsEditText.getText().toString().trim().isEmpty() ? null : mObsEditText.getText().toString().trim());
        } else {
            authPer.setNombreApellidosPer(mNameEditText.getText().toString().trim().isEmpty() ? null : mNameEditText.getText().toString().trim());
            // The current child in the shared context supplies the id, so the record is tied to
            // whichever child is selected now.
            authPer.setIdAluPer(WappaBabiesContext.getInstance().getChildren().getIdAlu());
            authPer.setDniPer(mDniEditText.getText().toString().trim().isEmpty() ? null : mDniEditText.getText().toString().trim());
            authPer.setRelacionPer(mRelationshipEditText.getText().toString().trim().isEmpty() ? null : mRelationshipEditText.getText().toString().trim());
            authPer.setTelefono1per(mPhoneOneEditText.getText().toString().trim().isEmpty() ? null : mPhoneOneCodePicker.getFullNumberWithPlus().toString().trim().replace(" ", "").replace("-", ""));
            authPer.setTelefono2per(mPhoneTwoEditText.getText().toString().trim().isEmpty() ? null : mPhoneTwoCodePicker.getFullNumberWithPlus().toString().trim().replace(" ", "").replace("-", ""));
        }

        // The result is sent 2500 ms later. getActivity() is checked because the fragment may be
        // detached by then, and in that case nothing is returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                Intent intent = new Intent();
                if (dailyControlOld != null) {
                    // Both daily-control types travel under the same "dailyControl" key, so the
                    // receiver must tell them apart by type. The authorized person uses "authper".
                    intent.putExtra("dailyControl", dailyControlOld);
                } else if (dailyControl != null) {
                    intent.putExtra("dailyControl", dailyControl);
                } else {
                    intent.putExtra("authper", authPer);
                }
                if (getActivity()!=null){
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        }, 2500);
    }


    @Override
    public void onValidationFailed(List<ValidationError> errors) {

        // Focus is requested for every failing view in turn, so the last error's view keeps the
        // focus. Errors on non-EditText views fall back to a long toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            view.requestFocus();
            String message = error.getCollatedErrorMessage(getActivity());

            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
