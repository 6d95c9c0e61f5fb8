/*
 * Shows and edits the profile of the relative held in the shared app context. It fills the form
 * from that object and writes the edited fields back into it. Outside RelativeProfileActivity the
 * form starts read-only under an edit menu; the edit action unlocks it and swaps in a save menu.
 * Save or ok runs the Saripaar validator, whose success callback reads the form and sends an
 * update request through RequestManager. Inside RelativeProfileActivity the form stays editable
 * under an ok menu, and a valid form is stored in the context before
 * RelativeValidatedAccountActivity starts. The nursery's country id chooses the phone country
 * codes, the postal code keyboard and whether a DNI rule is added, while mRelative and mMenu are
 * shared by the lifecycle callbacks, the menu handler and the response listeners.
 */
package com.obbelix.android.apps.wappa.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.aeat.valida.Validador;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.mobsandgeeks.saripaar.QuickRule;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.Familiare;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.io.requestmanager.VolleyErrorHelper;
import com.obbelix.android.apps.wappa.toolbox.SaripaarExtRules.Dni;
import com.obbelix.android.apps.wappa.ui.view.DateDisplayPicker;
import com.obbelix.android.apps.wappa.ui.view.SpinnerWithHint;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ValidationListener so the validator built in the constructor reports back through
 * onValidationSucceeded and onValidationFailed instead of returning a result.
 */
public class RelativeProfileFragment extends VolleyFragment implements Validator.ValidationListener{

    /**
     * Null args leave the fragment with no arguments set rather than an empty bundle.
     */
    public static RelativeProfileFragment newInstance(Bundle args) {
        RelativeProfileFragment fragment = new RelativeProfileFragment();
        if (args!=null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    // Menu
    private Menu mMenu;

    // UI
    private EditText    secondNameEditText, dniEditText, addressEditText, postalCodeEditText,
                        numberEditText, floorEditText, cityEditText, emailEditText, phoneEditText, mobileEditText,
                        workPhoneEditText, nationalityEditText;
    private SpinnerWithHint provinceSpinner;
    private SpinnerWithHint genderSpinner;
    /**
     * Declared as EditText but bound to a DateDisplayPicker; loadForm and readForm cast it back to
     * reach setDate and getDate, so the layout view must be a DateDisplayPicker.
     */
    private EditText    birthdayDateDisplayPicker;
    private Button      changePasswordButton;
    /**
     * Each picker is bound to its phone field in onCreateView and supplies the full international
     * number used by readForm and by the length check in onValidationSucceeded.
     */
    private CountryCodePicker phoneCodePicker, mobileCodePicker, workPhoneCodePicker;

    /**
     * Only the name and first surname carry Saripaar annotations, so they are the only fields
     * required on every country; the DNI field gets a rule at runtime only for country id 1.
     */
    @Length(min=3, messageResId = R.string.alert_message_3_min_characters)
    @NotEmpty(messageResId = R.string.alert_message_fieldrequired)
    private EditText firstNameEditText;

    @Length(min=3, messageResId = R.string.alert_message_3_min_characters)
    @NotEmpty(messageResId = R.string.alert_message_fieldrequired)
    private EditText nameEditText;

    /**
     * footerTextView is shown only inside RelativeProfileActivity and footerView only outside it;
     * onCreateView hides the other one.
     */
    private TextView footerTextView, footerView;

    // Validator
    private Validator validator;

    // Model
    private Familiare mRelative;

    // Adapter
    private ArrayAdapter<String> provinceSpinnerArrayAdapter;
    private ArrayAdapter<CharSequence> genderSpinnerArrayAdapter;

    /**
     * The validator is created before any view exists, so validate() must only run after
     * onCreateView has assigned the annotated fields it checks.
     */
    public RelativeProfileFragment() {
        super();

        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    /**
     * Binds views, wires the phone pickers and password button, and applies the country settings;
     * no data is filled here, that waits for onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Toolbar title when not hosted by the profile activity
        if (getActivity().getClass()!=RelativeProfileActivity.class) {
            // The host activity must have a Toolbar with id toolbar, otherwise setTitle throws on
            // a null view.
            Toolbar mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            mToolbar.setTitle(getString(R.string.title_section_profile));
            mToolbar.setSubtitle(null);
        }

        View fragmentLayout = inflater.inflate(R.layout.fragment_relative_profile, container, false);

        // Init UI
        nameEditText = (EditText) fragmentLayout.findViewById(R.id.nameEditText);
        firstNameEditText = (EditText) fragmentLayout.findViewById(R.id.firstNameEditText);
        secondNameEditText = (EditText) fragmentLayout.findViewById(R.id.secondNameEditText);
        dniEditText = (EditText) fragmentLayout.findViewById(R.id.dniEditText);
        emailEditText = (EditText) fragmentLayout.findViewById(R.id.emailEditText);
        addressEditText = (EditText) fragmentLayout.findViewById(R.id.addressEditText);
        postalCodeEditText = (EditText) fragmentLayout.findViewById(R.id.postCodeEditText);
        numberEditText = (EditText) fragmentLayout.findViewById(R.id.numberEditText);
        floorEditText = (EditText) fragmentLayout.findViewById(R.id.floorEditText);
        cityEditText = (EditText) fragmentLayout.findViewById(R.id.cityEditText);
        provinceSpinner = (SpinnerWithHint) fragmentLayout.findViewById(R.id.provinceSpinner);
        nationalityEditText = (EditText) fragmentLayout.findViewById(R.id.nationalityEditText);
        phoneEditText = (EditText) fragmentLayout.findViewById(R.id.phoneEditText);
        mobileEditText = (EditText) fragmentLayout.findViewById(R.id.mobileEditText);
        workPhoneEditText = (EditText) fragmentLayout.findViewById(R.id.workPhoneEditText);
        phoneCodePicker = (CountryCodePicker) fragmentLayout.findViewById(R.id.phoneCodePicker);
        mobileCodePicker = (CountryCodePicker) fragmentLayout.findViewById(R.id.mobileCodePicker);
        workPhoneCodePicker = (CountryCodePicker) fragmentLayout.findViewById(R.id.workPhoneCodePicker);
        birthdayDateDisplayPicker = (DateDisplayPicker) fragmentLayout.findViewById(R.id.birthdayDateDisplayPicker);
        genderSpinner = (SpinnerWithHint) fragmentLayout.findViewById(R.id.genderSpinner);
        changePasswordButton = (Button) fragmentLayout.findViewById(R.id.changePasswordButton);
        footerTextView = (TextView) fragmentLayout.findViewById(R.id.footer_TextView);
        footerView = (TextView) fragmentLayout.findViewById(R.id.footer_View);

        // Phone code pickers and number formatting
        mobileCodePicker.registerCarrierNumberEditText(mobileEditText);
        // Registering the edit text lets the picker join its country code with the typed digits
        // for getFullNumberWithPlus and split numbers in setFullNumber; the formatting watcher
        // inserts separators while typing, which readForm strips again.
        mobileEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        phoneCodePicker.registerCarrierNumberEditText(phoneEditText);
        phoneEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        workPhoneCodePicker.registerCarrierNumberEditText(workPhoneEditText);
        workPhoneEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        // In RelativeProfileActivity the password button is hidden, so the change-password screen
        // is reachable only from other hosts.
        if (getActivity().getClass()==RelativeProfileActivity.class) {
            changePasswordButton.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
        } else {
            footerTextView.setVisibility(View.GONE);
            changePasswordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), RelativeChangePasswordActivity.class);
                    startActivity(intent);
                }
            });
        }

        // Gender spinner checker
        genderSpinnerArrayAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.gender_values, android.R.layout.simple_spinner_item);
        genderSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(genderSpinnerArrayAdapter);

        // Country spinner checker (Spain = 1)

        if (WappaBabiesContext.getNursery()!=null && WappaBabiesContext.getNursery().getPais()!=null) {
            // Without a nursery or country the province spinner gets no adapter,
            // provinceSpinnerArrayAdapter stays null, and setEnabledControls skips its refresh.
            provinceSpinnerArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, WappaBabiesContext.getNursery().getPais().getProvinciasPais());
            provinceSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            provinceSpinner.setAdapter(provinceSpinnerArrayAdapter);
        }

        // Country id 1 selects a numeric postal code keyboard, ES with +34 on all three pickers,
        // and the DNI rule; both the default and the current country are set on each picker.
        if (WappaBabiesContext.getNursery()!=null && WappaBabiesContext.getNursery().getIdPaisGua()==1) {
            postalCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            mobileCodePicker.setDefaultCountryUsingNameCode("ES");
            mobileCodePicker.setCountryForPhoneCode(34);
            phoneCodePicker.setDefaultCountryUsingNameCode("ES");
            phoneCodePicker.setCountryForPhoneCode(34);
            workPhoneCodePicker.setDefaultCountryUsingNameCode("ES");
            workPhoneCodePicker.setCountryForPhoneCode(34);

            // DNI validation (only on ES version)
            Validator.registerAnnotation(Dni.class);
            // The rule is keyed to the DNI view: blank text passes, otherwise the trimmed,
            // upper-cased text goes to Validador.checkNif and any result of zero or below fails
            // with alert_message_dnierror.
            validator.put(dniEditText, new QuickRule<TextView>() {
                @Override
                public boolean isValid(TextView editText) {
                    Validador validadorNif;
                    boolean result = true;

                    validadorNif = new Validador();
                    // An empty value is valid
                    if (editText.getText().toString().trim().length() > 0 && editText.getText().toString().trim() != null
                            && validadorNif.checkNif(editText.getText().toString().trim().toUpperCase()) <= 0) {
                        result = false;
                    }

                    return result;
                }
                @Override
                public String getMessage(Context context) {
                    return getString(R.string.alert_message_dnierror);
                }
            });
        } else if (WappaBabiesContext.getNursery()!=null && WappaBabiesContext.getNursery().getIdPaisGua()==2) {
            // Country id 2 uses a text postal code keyboard in capitals and AR with +54; any other
            // id, or no nursery, keeps the layout's input type and picker defaults and adds no DNI
            // rule.
            postalCodeEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

            mobileCodePicker.setDefaultCountryUsingNameCode("AR");
            mobileCodePicker.setCountryForPhoneCode(54);
            phoneCodePicker.setDefaultCountryUsingNameCode("AR");
            phoneCodePicker.setCountryForPhoneCode(54);
            workPhoneCodePicker.setDefaultCountryUsingNameCode("AR");
            workPhoneCodePicker.setCountryForPhoneCode(54);
        }

        return fragmentLayout;
    }

    /**
     * If the context has no relative yet, loadData runs once more after 3000 ms; if it is still
     * null then, mRelative stays null, loadForm fills nothing and readForm returns null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (WappaBabiesContext.getInstance().getRelative()!=null) {
            loadData();
        } else {
            // Ejecuta despues de 3sg
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed call can run after the fragment is detached, which is why
                    // loadData and loadForm both check getActivity before using it.
                    loadData();
                }
            }, 3000);
        }
    }

    /**
     * Sets the menu after the data arrives because onCreateOptionsMenu may have run first; mMenu
     * is null until then and the menu is left to that callback.
     */
    private void loadData() {
        // Set user data
        mRelative = WappaBabiesContext.getInstance().getRelative();

        loadForm();

        // Controls Disabled
        if (getActivity()!=null) {
            // Outside the profile activity a loaded form is always shown read-only under the edit
            // menu.
            if (getActivity().getClass() != RelativeProfileActivity.class) {
                setEnabledControls(false);
                if (mMenu!=null) {
                    // Menu convert to Edit
                    mMenu.clear();
                    getActivity().getMenuInflater().inflate(R.menu.menu_edit, mMenu);
                }
            }
            // Inside the profile activity the menu becomes ok and the controls keep whatever state
            // they had.
            if (getActivity().getClass() == RelativeProfileActivity.class ) {
                if (mMenu!=null) {
                    // Menu convert to OK
                    mMenu.clear();
                    getActivity().getMenuInflater().inflate(R.menu.menu_ok, mMenu);
                }
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // mMenu holds this fragment's previous menu, so the old menu is cleared before this one
        // replaces it. Later menu swaps go through this reference.
        if (mMenu!=null) {
            mMenu.clear();
        }
        menu.clear();
        // Outside the profile activity the form is locked every time the menu is built, so a menu
        // rebuild puts an editing form back into read-only mode.
        if (getActivity().getClass() == RelativeProfileActivity.class) {
            inflater.inflate(R.menu.menu_ok, menu);
        } else {
            inflater.inflate(R.menu.menu_edit, menu);
            setEnabledControls(false);
        }
        mMenu = menu;
    }

    /**
     * The soft keyboard is hidden for every item before the action runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hide keyboard
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // Menu options
        if (item.getItemId() == R.id.action_ok || item.getItemId() == R.id.action_save) {
            // Save and ok only start validation; the outcome arrives in onValidationSucceeded or
            // onValidationFailed.
            validator.validate();
        } else if (item.getItemId() == R.id.action_edit) {
            // Edit relies on mMenu from onCreateOptionsMenu; it swaps in the save menu and unlocks
            // the inputs.
            mMenu.clear();
            getActivity().getMenuInflater().inflate(R.menu.menu_save, mMenu);
            setEnabledControls(true);
        }

        // The item is still passed to the superclass, so other handlers of the same ids run too.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Locks or unlocks the profile inputs; emailEditText and the password button are not in this
     * list, so their enabled state stays as the layout and onCreateView set it.
     */
    public void setEnabledControls(boolean enabled) {
        nameEditText.setEnabled(enabled);
        firstNameEditText.setEnabled(enabled);
        secondNameEditText.setEnabled(enabled);
        dniEditText.setEnabled(enabled);
        addressEditText.setEnabled(enabled);
        postalCodeEditText.setEnabled(enabled);
        numberEditText.setEnabled(enabled);
        floorEditText.setEnabled(enabled);
        cityEditText.setEnabled(enabled);
        provinceSpinner.setEnabled(enabled);
        nationalityEditText.setEnabled(enabled);
        phoneEditText.setEnabled(enabled);
        mobileEditText.setEnabled(enabled);
        workPhoneEditText.setEnabled(enabled);
        // Pickers use setCcpClickable rather than setEnabled, which stops the country selector
        // from opening while read-only.
        mobileCodePicker.setCcpClickable(enabled);
        phoneCodePicker.setCcpClickable(enabled);
        workPhoneCodePicker.setCcpClickable(enabled);
        birthdayDateDisplayPicker.setEnabled(enabled);
        genderSpinner.setEnabled(enabled);

        // Set hints and flags
        dniEditText.setHint(enabled ? getString(R.string.form_placeholder_optional) : null);
        addressEditText.setHint(enabled ? getString(R.string.form_placeholder_optional) : null);
        postalCodeEditText.setHint(enabled ? getString(R.string.form_placeholder_optional) : null);
        numberEditText.setHint(enabled ? getString(R.string.form_placeholder_optional) : null);
        floorEditText.setHint(enabled ? getString(R.string.form_placeholder_optional) : null);
        cityEditText.setHint(enabled ? getString(R.string.form_placeholder_optional) : null);
        provinceSpinner.setHint(enabled ? getString(R.string.form_placeholder_optional) : null);
        nationalityEditText.setHint(enabled ? getString(R.string.form_placeholder_optional) : null);
        phoneEditText.setHint(enabled ? getString(R.string.form_placeholder_optional) : null);
        mobileEditText.setHint(enabled ? getString(R.string.form_placeholder_optional) : null);
        workPhoneEditText.setHint(enabled ? getString(R.string.form_placeholder_optional) : null);
        birthdayDateDisplayPicker.setHint(enabled ? getString(R.string.form_placeholder_optional) : null);
        genderSpinner.setHint(enabled ? getString(R.string.form_placeholder_optional) : null);
        // Spinners keep showing their hint while editing and hide it when locked.
        provinceSpinner.setAlwaysShowHint(enabled);
        genderSpinner.setAlwaysShowHint(enabled);

        // Force change
        if (provinceSpinnerArrayAdapter!=null) {
            provinceSpinnerArrayAdapter.notifyDataSetChanged();
        }
        if (genderSpinnerArrayAdapter!=null) {
            genderSpinnerArrayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies each non-null field of mRelative, trimmed, into its view; null fields leave the
     * view's current text, so a reload never clears an existing value.
     */
    public void loadForm() {
        if (getActivity()!=null && mRelative !=null) {
            if (mRelative.getNombreFam()!=null) nameEditText.setText(mRelative.getNombreFam().trim());
            if (mRelative.getApellido1fam()!=null) firstNameEditText.setText(mRelative.getApellido1fam().trim());
            if (mRelative.getApellido2fam()!=null) secondNameEditText.setText(mRelative.getApellido2fam().trim());
            if (mRelative.getDniFam() != null) dniEditText.setText(mRelative.getDniFam().trim());
            if (mRelative.getEmailFam()!=null) emailEditText.setText(mRelative.getEmailFam().trim());
            if (mRelative.getDireccionFam()!=null) addressEditText.setText(mRelative.getDireccionFam().trim());
            if (mRelative.getCpFam()!=null) postalCodeEditText.setText(mRelative.getCpFam().trim());
            if (mRelative.getNumeroFam()!=null) numberEditText.setText(mRelative.getNumeroFam().trim());
            if (mRelative.getPisoFam()!=null) floorEditText.setText(mRelative.getPisoFam().trim());
            if (mRelative.getPoblacionFam()!=null) cityEditText.setText(mRelative.getPoblacionFam().trim());
            if ( mRelative.getNacionalidadFam()!=null) nationalityEditText.setText(mRelative.getNacionalidadFam().trim());

            // Telephone Pickers
            if (mRelative.getTelefonoFam()!=null) phoneCodePicker.setFullNumber(mRelative.getTelefonoFam().trim());
            if (mRelative.getMovilFam()!=null) mobileCodePicker.setFullNumber(mRelative.getMovilFam().trim());
            if (mRelative.getTelefono_trabajoFam()!=null) workPhoneCodePicker.setFullNumber(mRelative.getTelefono_trabajoFam().trim());

            // Gender spinner checker
            if (mRelative.getSexoFam()!=null && mRelative.getSexoFam().equalsIgnoreCase("M")) {
                genderSpinner.setSelection(1);
            } else if (mRelative.getSexoFam()!=null && mRelative.getSexoFam().equalsIgnoreCase("F")){
                genderSpinner.setSelection(2);
            }

            // Province spinner checker (provinces of the nursery's country)
            if (mRelative.getIdProFam()!=0 && WappaBabiesContext.getNursery()!=null && WappaBabiesContext.getNursery().getPais()!=null) {
                // A province id of 0 means none and leaves the spinner as is; otherwise
                // getIndexById turns the id into a spinner position.
                provinceSpinner.setSelection(WappaBabiesContext.getNursery().getPais().getIndexById(mRelative.getIdProFam()));
            }

            // Set date
            if (mRelative.getFecha_nacimientoFam()!=null) {
                // Calendar.MONTH is zero-based, so March gives 2, and it is passed unchanged to
                // setDate.
                Calendar cal = Calendar.getInstance();
                cal.setTime(mRelative.getFecha_nacimientoFam());
                ((DateDisplayPicker)birthdayDateDisplayPicker).setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            }
        }
    }

    /**
     * Writes the form into mRelative in place and returns it; a null mRelative returns null with
     * nothing read. Blank or whitespace-only text is stored as null rather than an empty string.
     */
    public Familiare readForm() {
        // Parse form
        if (mRelative !=null) {
            mRelative.setNombreFam(nameEditText.getText() == null || nameEditText.getText().toString().trim().isEmpty() ? null : nameEditText.getText().toString().trim());
            mRelative.setApellido1fam(firstNameEditText.getText() == null || firstNameEditText.getText().toString().trim().isEmpty() ? null : firstNameEditText.getText().toString().trim());
            mRelative.setApellido2fam(secondNameEditText.getText() == null || secondNameEditText.getText().toString().trim().isEmpty() ? null : secondNameEditText.getText().toString().trim());
            mRelative.setDniFam(dniEditText.getText() == null || dniEditText.getText().toString().trim().isEmpty() ? null : dniEditText.getText().toString().trim());
            mRelative.setNacionalidadFam(nationalityEditText.getText() == null || nationalityEditText.getText().toString().trim().isEmpty() ? null : nationalityEditText.getText().toString().trim());
            mRelative.setDireccionFam(addressEditText.getText() == null || addressEditText.getText().toString().trim().isEmpty() ? null : addressEditText.getText().toString().trim());
            mRelative.setCpFam(postalCodeEditText.getText() == null || postalCodeEditText.getText().toString().trim().isEmpty() ? null : postalCodeEditText.getText().toString().trim());
            mRelative.setNumeroFam(numberEditText.getText() == null || numberEditText.getText().toString().trim().isEmpty() ? null : numberEditText.getText().toString().trim());
            mRelative.setPisoFam(floorEditText.getText() == null || floorEditText.getText().toString().trim().isEmpty() ? null : floorEditText.getText().toString().trim());
            mRelative.setPoblacionFam(cityEditText.getText() == null || cityEditText.getText().toString().trim().isEmpty() ? null : cityEditText.getText().toString().trim());

            // Position 0 is stored as province id 0, meaning no province. Any other position is
            // looked up by the displayed province name. With no province list the id is kept.
            mRelative.setIdProFam(provinceSpinner.getSelectedItemPosition() < 0 ? mRelative.getIdProFam() : provinceSpinner.getSelectedItemPosition() == 0 ? 0 : WappaBabiesContext.getNursery().getPais().getIdByNombre(provinceSpinner.getSelectedItem().toString().trim()));

            // Phones come from the picker's full number with spaces and dashes removed, so "+34
            // 600 12-34-56" is stored as "+34600123456"; an empty field is stored as null even
            // though the picker still has a country code.
            mRelative.setTelefonoFam(phoneEditText.getText()==null || phoneEditText.getText().toString().trim().isEmpty() ? null : phoneCodePicker.getFullNumberWithPlus().toString().replace(" ","").replace("-", ""));
            mRelative.setMovilFam(mobileEditText.getText()==null || mobileEditText.getText().toString().trim().isEmpty() ? null : mobileCodePicker.getFullNumberWithPlus().toString().replace(" ","").replace("-", ""));
            mRelative.setTelefono_trabajoFam(workPhoneEditText.getText()==null || workPhoneEditText.getText().toString().trim().isEmpty() ? null : workPhoneCodePicker.getFullNumberWithPlus().toString().replace(" ","").replace("-", ""));
            mRelative.setEmailFam(emailEditText.getText().toString().trim().isEmpty() ? null : emailEditText.getText().toString().trim());

            // The selected item's text is compared with the localized male and female strings; the
            // hint or any other item stores null.
            if (getResources().getString(R.string.male_option).equals(genderSpinner.getSelectedItem().toString())) {
                mRelative.setSexoFam("M");
            } else if (getResources().getString(R.string.female_option).equals(genderSpinner.getSelectedItem().toString())) {
                mRelative.setSexoFam("F");
            } else {
                mRelative.setSexoFam(null);
            }

            // Get date
            mRelative.setFecha_nacimientoFam(((DateDisplayPicker)birthdayDateDisplayPicker).getDate());
        }
        // Returns the same instance that was read into, not a new one.
        return mRelative;
    }

    // Update request listener
    private Response.Listener<JSONObject> mUpdateListener = new Response.Listener<JSONObject>() {
        // A parsed JSON reply only stops the progress indicator; the context, controls and menu
        // are left as they are.
        @Override
        public void onResponse(JSONObject response) {
            setRefreshActionButtonState(false);
        }
    };

    // Update request error listener
    protected Response.ErrorListener mUpdateErrorListener = new Response.ErrorListener() {
        // Every error stops the progress indicator before its cause is checked.
        @Override
        public void onErrorResponse(VolleyError error) {
            setRefreshActionButtonState(false);
            // JSON error is a positive response
            if (error.getCause() instanceof JSONException) {
                // A JSONException cause means the reply body could not be parsed as JSON, and that
                // case is handled as success: the edited relative goes into the context and, after
                // OK, the controls lock and the edit menu returns.
                WappaBabiesContext.getInstance().setRelative(mRelative);
                if (getActivity()!=null) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.alert_message_updateuserok))
                            .setCancelable(true)
                            .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                // The lock and menu swap happen only when the user taps OK;
                                // cancelling the dialog leaves the form editable under the save
                                // menu.
                                public void onClick(DialogInterface dialog, int id) {
                                    // Controls Disabled
                                    setEnabledControls(false);

                                    // Menu convert to Edit
                                    mMenu.clear();
                                    getActivity().getMenuInflater().inflate(R.menu.menu_edit, mMenu);
                                }
                            })
                            .show();
                }
            } else {
                // Any other error shows VolleyErrorHelper's message and leaves the form editable
                // under the save menu, so the user can save again.
                if (getActivity()!=null) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.alert_title_error)
                            .setMessage(VolleyErrorHelper.getMessage(error, getActivity()))
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
            }
        }
    };

    /**
     * Checks each picker's full number with spaces and dashes removed against 13 characters,
     * counting the plus sign: "+34 600 123 456" becomes "+34600123456", 12 characters, and passes.
     * Only the first too-long number gets an error, checked in the order mobile, phone, work
     * phone, and nothing is saved in that case. The cast requires each phone field's grandparent
     * view to be a TextInputLayout.
     */
    @Override
    public void onValidationSucceeded() {
        // Max length validation of international phones
        if (mobileCodePicker.getFullNumberWithPlus().toString().replace(" ","").replace("-", "").length() > 13) {
            ((TextInputLayout) mobileEditText.getParent().getParent()).setError(getString(R.string.form_label_phonemaxerror));
        } else if (phoneCodePicker.getFullNumberWithPlus().toString().replace(" ", "").replace("-", "").length() > 13) {
            ((TextInputLayout) phoneEditText.getParent().getParent()).setError(getString(R.string.form_label_phonemaxerror));
        } else if (workPhoneCodePicker.getFullNumberWithPlus().toString().replace(" ","").replace("-", "").length() > 13) {
            ((TextInputLayout) workPhoneEditText.getParent().getParent()).setError(getString(R.string.form_label_phonemaxerror));
        } else {
            // Read data from forms
            mRelative = readForm();
            // In the profile activity nothing is sent to the server; the read relative is put in
            // the context and the next activity starts.
            if (getActivity().getClass() == RelativeProfileActivity.class) {
                WappaBabiesContext.getInstance().setRelative(mRelative);
                Intent intent = new Intent(getActivity(), RelativeValidatedAccountActivity.class);
                startActivity(intent);
            } else {
                // Progress dialog
                setRefreshActionButtonState(true);

                // Update request
                RequestManager.getInstance()
                        .doRequest()
                        .updateRelative(mRelative, mUpdateListener, mUpdateErrorListener);
            }
        }
    }

    /**
     * Each error requests focus on its view in turn, so focus ends on the last view in the list.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            view.requestFocus();
            String message = error.getCollatedErrorMessage(getActivity());
            // Display error messages
            if (view instanceof EditText) {
                // From Honeycomb the plain message is set; older versions wrap it in black font
                // HTML.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ((EditText) view).setError(message);
                } else {
                    ((EditText) view).setError(Html.fromHtml("<font color='black'>" + message + "</font>"));
                }
            } else {
                // Errors on views that are not EditText are shown as a long toast instead of an
                // inline error.
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
