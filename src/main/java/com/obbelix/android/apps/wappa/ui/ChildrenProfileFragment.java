/*
 * Shows one child's record (Alumno) in an editable form, validates it and either passes it to the
 * health step or sends it to the server. loadChildren takes a clone of the child held by
 * WappaBabiesContext into mChildren, and loadData copies that record into the controls. The save
 * or OK menu item calls validator.validate(). On success readChildrenFrom writes the controls back
 * into mChildren, which then goes to the context and ChildrenHealthActivity when hosted by
 * ChildrenProfileActivity, and otherwise to RequestManager.updateChildren. The options menu,
 * tracked in mMenu, switches between a read-only state with an edit item and an editable state
 * with a save item, and setEnabledControls is kept in step with it.
 */
package com.obbelix.android.apps.wappa.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.Alumno;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.io.requestmanager.VolleyErrorHelper;
import com.obbelix.android.apps.wappa.ui.view.DateDisplayPicker;
import com.obbelix.android.apps.wappa.ui.view.SpinnerWithHint;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives Saripaar validation results for the annotated fields. Only the name and first surname
 * are validated: each must be non-empty and at least 3 characters long, and every other field is
 * optional.
 */
public class ChildrenProfileFragment extends VolleyFragment implements Validator.ValidationListener {
    /*CONTROLS*/
    @NotEmpty(messageResId = R.string.alert_message_fieldrequired)
    @Length(min = 3, messageResId = R.string.alert_message_3_min_characters)
    private EditText nameEditText;
    @NotEmpty(messageResId = R.string.alert_message_fieldrequired)
    @Length(min = 3, messageResId = R.string.alert_message_3_min_characters)
    private EditText firstNameEditText;
    private EditText secondNameEditText;
    private EditText nationalityEditText;
    /**
     * Declared as EditText but cast to DateDisplayPicker in loadData and readChildrenFrom, so the
     * view behind birthdayDateDisplayPicker in the layout must be a DateDisplayPicker.
     */
    private EditText birthdayDateDisplayPicker;
    private EditText birthPlaceEditText;
    private EditText addressEditText;
    private EditText numberEditText;
    private EditText floorEditText;
    private EditText postalCodeEditText;
    private EditText cityEditText;
    private SpinnerWithHint provinceSpinner;
    private ArrayAdapter<String> provinceSpinnerArrayAdapter;
    private SpinnerWithHint genderSpinner;
    private ArrayAdapter<CharSequence> genderSpinnerArrayAdapter;

    /**
     * Working copy of the child. Edits are written into this clone, and the context receives it
     * only through setChildren on success or in the error listener.
     */
    private Alumno mChildren;
    private Validator validator;
    /**
     * The menu this instance built last.
     */
    private Menu mMenu;
    /**
     * Becomes true after the first menu build. After that, onCreateOptionsMenu rebuilds only when
     * handed the same Menu object again.
     */
    private boolean isLoad = false;

    /**
     * The Validator is built in the constructor because it reads the annotations on this
     * fragment's fields. This fragment is also its listener, so results come back to
     * onValidationSucceeded and onValidationFailed.
     */
    public ChildrenProfileFragment() {
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    /**
     * A null Bundle leaves the fragment with no arguments instead of setting null.
     */
    public static ChildrenProfileFragment newInstance(Bundle args) {
        ChildrenProfileFragment fragment = new ChildrenProfileFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * If the context has no child yet, loadChildren is retried once after 3000 ms. The delayed
     * call only sets mChildren. The controls are filled by the next loadData call, which comes
     * from onResume or onSelectFragment.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (WappaBabiesContext.getInstance().getChildren() != null) {
            loadChildren();
        } else {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadChildren();
                }
            }, 3000);
        }
    }

    /**
     * Leaves mChildren unchanged when the context still has no child.
     */
    private void loadChildren() {
        if (WappaBabiesContext.getInstance().getChildren() != null) {
            mChildren = WappaBabiesContext.getInstance().getChildren().clone();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_children_profile, container,
                false);
        nameEditText = (EditText) rootView.findViewById(R.id.nameEditText);
        firstNameEditText = (EditText) rootView.findViewById(R.id.firstNameEditText);
        secondNameEditText = (EditText) rootView.findViewById(R.id.secondNameEditText);
        genderSpinner = (SpinnerWithHint) rootView.findViewById(R.id.genderSpinner);
        nationalityEditText = (EditText) rootView.findViewById(R.id.nationalityEditText);
        birthdayDateDisplayPicker = (EditText) rootView.findViewById(R.id.birthdayDateDisplayPicker);
        birthPlaceEditText = (EditText) rootView.findViewById(R.id.birthplaceEditText);
        addressEditText = (EditText) rootView.findViewById(R.id.addressEditText);
        numberEditText = (EditText) rootView.findViewById(R.id.numberEditText);
        floorEditText = (EditText) rootView.findViewById(R.id.floorEditText);
        postalCodeEditText = (EditText) rootView.findViewById(R.id.postCodeEditText);
        cityEditText = (EditText) rootView.findViewById(R.id.cityEditText);
        provinceSpinner = (SpinnerWithHint) rootView.findViewById(R.id.provinceSpinner);

        //ADAPTER FOR GENDER SPINNER
        genderSpinnerArrayAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.gender_values,
                android.R.layout.simple_spinner_item);
        // loadData selects position 1 for "M" and 2 for "F", so those positions of gender_values
        // must hold the male and female entries. readChildrenFrom instead matches the selected
        // text against male_option and female_option.
        genderSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner that you created.
        genderSpinner.setAdapter((genderSpinnerArrayAdapter));

        // The province list comes from the nursery's country. Without a nursery or country,
        // provinceSpinnerArrayAdapter stays null, and setEnabledControls checks for that.
        if (WappaBabiesContext.getInstance().getNursery() != null && WappaBabiesContext.getInstance().getNursery().getPais() != null) {
            provinceSpinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, WappaBabiesContext.getInstance().getNursery().getPais().getProvinciasPais());
            // Specify the layout to use when the spinner opens a list of choice.
            provinceSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Apply the adapter to the spinner.
            provinceSpinner.setAdapter(provinceSpinnerArrayAdapter);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the case where the delayed load in onActivityCreated has not yet found a child.
        if(mChildren == null){
            loadChildren();
        }
        // Inside ChildrenProfileActivity the form is always editable, so a menu built earlier is
        // reset to the OK item on each resume.
        if (getActivity().getClass() == ChildrenProfileActivity.class && mMenu != null) {
            mMenu.clear();
            getActivity().getMenuInflater().inflate(R.menu.menu_ok, mMenu);
        }
        loadData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Build the menu only once, unless it is called again for the same menu
        if (!isLoad || menu.equals(mMenu)) {
            super.onCreateOptionsMenu(menu, inflater);
            // The previous menu and the given one are both cleared so items from an earlier state
            // do not remain.
            if (mMenu != null) {
                mMenu.clear();
            }
            menu.clear();
            // In ChildrenProfileActivity the form opens editable with an OK item. Anywhere else it
            // opens read-only with an edit item. setEnabledControls touches the views, so
            // onCreateView must have run first.
            if (getActivity().getClass() == ChildrenProfileActivity.class) {
                inflater.inflate(R.menu.menu_ok, menu);
            } else {
                inflater.inflate(R.menu.menu_edit_children, menu);
                setEnabledControls(false);
            }
            mMenu = menu;
            isLoad = true;
        }
    }

    /**
     * The keyboard is hidden before any item is handled. The result of super is returned whichever
     * branch ran, including when neither id matched.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            /*
        * HIDE THE KEYBOARD
        * */
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        //SAVE CHILDREN
        if (item.getItemId() == R.id.action_ok || item.getItemId() == R.id.action_save_children) {
            // Nothing is saved here. The outcome arrives through onValidationSucceeded or
            // onValidationFailed.
            validator.validate();

            //EDIT PROFILE
        } else if (item.getItemId() == R.id.action_edit_children) {
            // Needs mMenu, which onCreateOptionsMenu sets. The edit item swaps the menu to the
            // save item and unlocks the fields.
            mMenu.clear();
            getActivity().getMenuInflater().inflate(R.menu.menu_save_children, mMenu);
            setEnabledControls(true);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by the pager when this tab is chosen. It re-clones the context's child, so unsaved
     * edits in mChildren are dropped, and it expects the context to hold a child.
     */
    @Override
    public void onSelectFragment() {
        mChildren = WappaBabiesContext.getInstance().getChildren().clone();
        loadData();
    }

    /**
     * Fields that are null in the record leave their control's text as it was, not blanked. The
     * birth place is the only text that is written without trimming.
     */
    public void loadData() {
        if (getActivity() == null || mChildren == null) {
            return;
        }
        if (mChildren.getNombreAlu() != null) nameEditText.setText(mChildren.getNombreAlu().trim());
        if (mChildren.getApellido1alu() != null) firstNameEditText.setText(mChildren.getApellido1alu().trim());
        if (mChildren.getApellido2alu() != null) secondNameEditText.setText(mChildren.getApellido2alu().trim());
        if (mChildren.getDireccionAlu() != null) addressEditText.setText(mChildren.getDireccionAlu().trim());
        if (mChildren.getCpAlu() != null) postalCodeEditText.setText(mChildren.getCpAlu().trim());
        if (mChildren.getNumeroAlu() != null) {
            numberEditText.setText(mChildren.getNumeroAlu().trim());
        }
        if (mChildren.getPisoAlu() != null) floorEditText.setText(mChildren.getPisoAlu().trim());
        if (mChildren.getPoblacionAlu() != null) cityEditText.setText(mChildren.getPoblacionAlu().trim());
        if (mChildren.getNacionalidadAlu() != null) nationalityEditText.setText(mChildren.getNacionalidadAlu().trim());
        if (mChildren.getLocalidad_nacimientoAlu() != null) {
            birthPlaceEditText.setText(mChildren.getLocalidad_nacimientoAlu());
        }
        // Any value other than "M" or "F", or null, leaves the gender spinner on its current
        // position.
        if (mChildren.getSexoAlu() != null && mChildren.getSexoAlu().equalsIgnoreCase("M")) {
            genderSpinner.setSelection(1);
        } else if (mChildren.getSexoAlu() != null && mChildren.getSexoAlu().equalsIgnoreCase("F")) {
            genderSpinner.setSelection(2);
        }
        // Id 0 means no province. Otherwise the id is mapped to its position in the nursery
        // country's list, when that country is known.
        if (mChildren.getIdProAlu() != 0 && WappaBabiesContext.getInstance().getNursery() != null && WappaBabiesContext.getInstance().getNursery().getPais() != null) {
            provinceSpinner.setSelection(WappaBabiesContext.getInstance().getNursery().getPais().getIndexById(mChildren.getIdProAlu()));
        }
        // Calendar months start at 0, and that value is passed to setDate as it is. For example, a
        // date of 15 March gives setDate(year, 2, 15).
        if (mChildren.getFecha_nacimientoAlu() != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mChildren.getFecha_nacimientoAlu());
            ((DateDisplayPicker) birthdayDateDisplayPicker).setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        }
    }

    /**
     * Locks or unlocks every control together. The "optional" hint is shown only while editing,
     * and no hint is set on the two required name fields. notifyDataSetChanged makes both spinners
     * redraw with the new hint settings.
     */
    public void setEnabledControls(boolean isEnabled) {
        nameEditText.setEnabled(isEnabled);
        firstNameEditText.setEnabled(isEnabled);
        secondNameEditText.setEnabled(isEnabled);
        genderSpinner.setEnabled(isEnabled);
        nationalityEditText.setEnabled(isEnabled);
        birthdayDateDisplayPicker.setEnabled(isEnabled);
        birthPlaceEditText.setEnabled(isEnabled);
        addressEditText.setEnabled(isEnabled);
        numberEditText.setEnabled(isEnabled);
        floorEditText.setEnabled(isEnabled);
        postalCodeEditText.setEnabled(isEnabled);
        cityEditText.setEnabled(isEnabled);
        provinceSpinner.setEnabled(isEnabled);
        nationalityEditText.setHint(isEnabled ? getString(R.string.form_placeholder_optional) : null);
        birthdayDateDisplayPicker.setHint(isEnabled ? getString(R.string.form_placeholder_optional) : null);
        birthPlaceEditText.setHint(isEnabled ? getString(R.string.form_placeholder_optional) : null);
        addressEditText.setHint(isEnabled ? getString(R.string.form_placeholder_optional) : null);
        numberEditText.setHint(isEnabled ? getString(R.string.form_placeholder_optional) : null);
        floorEditText.setHint(isEnabled ? getString(R.string.form_placeholder_optional) : null);
        postalCodeEditText.setHint(isEnabled ? getString(R.string.form_placeholder_optional) : null);
        cityEditText.setHint(isEnabled ? getString(R.string.form_placeholder_optional) : null);
        provinceSpinner.setHint(isEnabled ? getString(R.string.form_placeholder_optional) : null);
        genderSpinner.setHint(isEnabled ? getString(R.string.form_placeholder_optional) : null);
        provinceSpinner.setAlwaysShowHint(isEnabled);
        genderSpinner.setAlwaysShowHint(isEnabled);
        if (provinceSpinnerArrayAdapter != null) {
            provinceSpinnerArrayAdapter.notifyDataSetChanged();
        }
        genderSpinnerArrayAdapter.notifyDataSetChanged();
    }

    /**
     * Each text is trimmed, and a blank text is stored as null instead of "". Returns null without
     * reading anything when mChildren is null.
     */
    public Alumno readChildrenFrom() {
        if (mChildren != null) {
            mChildren.setNombreAlu(nameEditText.getText().toString().trim().isEmpty() ? null : nameEditText.getText().toString().trim());
            mChildren.setApellido1alu(firstNameEditText.getText().toString().trim().isEmpty() ? null : firstNameEditText.getText().toString().trim());
            mChildren.setApellido2alu(secondNameEditText.getText().toString().trim().isEmpty() ? null : secondNameEditText.getText().toString().trim());
            mChildren.setNacionalidadAlu(nationalityEditText.getText().toString().trim().isEmpty() ? null : nationalityEditText.getText().toString().trim());
            mChildren.setDireccionAlu(addressEditText.getText().toString().trim().isEmpty() ? null : addressEditText.getText().toString().trim());
            mChildren.setCpAlu(postalCodeEditText.getText().toString().trim().isEmpty() ? null : postalCodeEditText.getText().toString().trim());
            mChildren.setNumeroAlu(numberEditText.getText().toString().trim().isEmpty() ? null : numberEditText.getText().toString().trim());
            mChildren.setPisoAlu(floorEditText.getText().toString().trim().isEmpty() ? null : floorEditText.getText().toString().trim());
            mChildren.setPoblacionAlu(cityEditText.getText().toString().trim().isEmpty() ? null : cityEditText.getText().toString().trim());
            // Position 0 is the hint and stores 0 for no province. Any other position maps the
            // province name back to its id. With no province list the id is kept.
            if (provinceSpinner.getSelectedItemPosition() == 0) {
                mChildren.setIdProAlu(0);
            } else if (provinceSpinner.getSelectedItemPosition() > 0) {
                // Reaching this branch means the province adapter was set, so the nursery and its
                // country were present when the view was created.
                mChildren.setIdProAlu(WappaBabiesContext.getInstance().getNursery().getPais().getIdByNombre(provinceSpinner.getSelectedItem().toString().trim()));
            }
            mChildren.setLocalidad_nacimientoAlu(birthPlaceEditText.getText().toString().trim().isEmpty() ? null : birthPlaceEditText.getText().toString().trim());
            // Gender is matched on the displayed text. A selection that matches neither the male
            // nor the female label, such as the hint, stores null.
            if (getResources().getString(R.string.male_option).equals(genderSpinner.getSelectedItem().toString())) {
                mChildren.setSexoAlu("M");
            } else if (getResources().getString(R.string.female_option).equals(genderSpinner.getSelectedItem().toString())) {
                mChildren.setSexoAlu("F");
            } else {
                mChildren.setSexoAlu(null);
            }
            mChildren.setFecha_nacimientoAlu(((DateDisplayPicker) birthdayDateDisplayPicker).getDate());
        }
        return mChildren;
    }

    @Override
    public void onValidationSucceeded() {
        // readChildrenFrom returns mChildren itself. This assignment keeps the same object and
        // updates it with the form values.
        mChildren = readChildrenFrom();
        // Inside ChildrenProfileActivity the record is only placed in the context for the next
        // step, with no request made. Anywhere else it is sent to the server.
        if (getActivity().getClass() == ChildrenProfileActivity.class) {
            WappaBabiesContext.getInstance().setChildren(mChildren);
            Intent intent = new Intent(getActivity(), ChildrenHealthActivity.class);
            startActivity(intent);
        } else {
            // Turns the refresh state on. Both update listeners turn it off again.
            setRefreshActionButtonState(true);
            RequestManager.getInstance().doRequest().updateChildren(mChildren, mUpdateListener, mUpdateErrorListener);
        }
    }

    /**
     * Each failing view requests focus in turn, so the last error's view ends up focused.
     * EditTexts show the message inline, and any other view shows it as a long toast.
     */
    @Override
    public void onValidationFailed(final List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            view.requestFocus();
            String message = error.getCollatedErrorMessage(getActivity());

            if (view instanceof EditText) {
                // Display error messages ;)
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    ((EditText) view).setError(message);
                } else {
                    ((EditText) view).setError(Html.fromHtml("<font color='black'>" + message + "</font>"));
                }
            } else {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * On a successful response only the refresh state is reset. The context and the menu are left
     * as they are.
     */
    private Response.Listener<JSONObject> mUpdateListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(final JSONObject jsonObject) {
            setRefreshActionButtonState(false);
        }
    };
    /**
     * An error whose cause is a JSONException is handled as a completed update. The record is
     * stored in the context, the HomeActivity toolbar subtitle is refreshed, and a confirmation
     * dialog is shown.
     */
    protected Response.ErrorListener mUpdateErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            setRefreshActionButtonState(false);
            if (error.getCause() instanceof JSONException) {
                WappaBabiesContext.getInstance().setChildren(mChildren);
                if (getActivity() != null && getActivity().getClass() == HomeActivity.class) {
                    Toolbar toolbar = ((Toolbar) getActivity().findViewById(R.id.toolbar));
                    toolbar.setSubtitle(WappaBabiesContext.getInstance().getChildren().getNombreCompletoAlu());
                }
                if (getActivity() != null) {
                    // Pressing OK returns the form to read-only, with the edit item, using the
                    // mMenu built earlier.
                    new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.alert_message_updateprofile)).setCancelable(true).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setEnabledControls(false);
                            mMenu.clear();
                            getActivity().getMenuInflater().inflate(R.menu.menu_edit_children, mMenu);
                        }
                    }).show();
                }
            } else {
                // For any other error, the text comes from VolleyErrorHelper and the form stays
                // editable, so the user can retry.
                if (getActivity() != null) {
                    new AlertDialog.Builder(getActivity()).setTitle(R.string.alert_title_error).setMessage(VolleyErrorHelper.getMessage(error, getActivity())).setPositiveButton(android.R.string.ok, null).show();
                }
            }
        }
    };
}
