/*
 * Shows the contact card of the nursery held in WappaBabiesContext: an address in two text lines,
 * call, mobile, email and web buttons, divider lines between the visible buttons, and a static
 * Google map centred on the geocoded address with a marker. Data reaches the views by two paths.
 * onActivityCreated calls loadData(), which sets the toolbar and then calls loadData(Centro).
 * getMapAsync leads to onMapReady, then setUpMap, then loadData(Centro) again once mGoogleMap
 * exists. When CALL_PHONE is missing, the call buttons ask for it with a request code that
 * onRequestPermissionsResult uses to pick which button's number to dial.
 */
package com.obbelix.android.apps.wappa.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.Centro;
import com.obbelix.android.apps.wappa.toolbox.IntentUtils;

import java.util.List;
import java.util.Locale;

public class ContactFragment extends VolleyFragment implements OnMapReadyCallback {

    /**
     * Request code that ties a CALL_PHONE permission result back to the telephone button; it must
     * differ from MY_PERMISSIONS_REQUEST_CALL_MOVIL so onRequestPermissionsResult can tell the two
     * apart.
     */
    private final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    /**
     * Request code for a permission request started by the mobile button.
     */
    private final int MY_PERMISSIONS_REQUEST_CALL_MOVIL = 2;

    private TextView mAddress1TextView;

    private TextView mAddress2TextView;

    public Button mTelephoneButton;

    public Button mMovilButton;

    public Button mEmailButton;

    public Button mWebButton;

    /**
     * Separator views between the contact buttons, which run in the order telephone, email, web,
     * mobile; loadData(Centro) shows each one only when the button it follows and at least one
     * later button have data.
     */
    private View mLine1;

    private View mLine2;

    private View mLine3;

    /**
     * Null until onMapReady stores it; the camera and marker code in loadData(Centro) needs it
     * set.
     */
    private GoogleMap mGoogleMap;

    /*
     * Metodo para el ciclo de vida de los objetos.
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    /*
     * Metodo para el ciclo de vida de los objetos.
     * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Carga de datos
        if (WappaBabiesContext.getInstance().getChildren() != null) {
            loadData();

        } else {
            // Pequeña espera por seguridad
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 3000);
        }

    }

    private void loadData() {

        // The toolbar belongs to the hosting activity, so it is only touched while the fragment is
        // attached. The subtitle is the nursery text from getChildren(), or null, which means no
        // subtitle, when there is no children data.
        if (this.getActivity() != null) {
            Toolbar toolbar = (Toolbar) this.getActivity().findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.title_activity_contact));
            // Subtitle
            String data = null;
            if (WappaBabiesContext.getInstance().getChildren() != null) {
                data = WappaBabiesContext.getInstance().getChildren().getNursery();
            }
            toolbar.setSubtitle(data);
        }

        // Without a nursery in the context nothing is filled in here; onMapReady gives a second
        // chance through setUpMap.
        if (WappaBabiesContext.getInstance().getNursery() != null) {
            loadData(WappaBabiesContext.getInstance().getNursery());
        }

    }

    /*
    * (non-Javadoc)
    *
    * @see android.app.Fragment#onCreateView(android.view.LayoutInflater,
    * android.view.ViewGroup, android.os.Bundle)
    */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_contact, container, false);
        // Link to its headers
        mAddress1TextView = (TextView) view.findViewById(R.id.address1_TextView);
        mAddress2TextView = (TextView) view.findViewById(R.id.address2_TextView);
        mTelephoneButton = (Button) view.findViewById(R.id.contact_telephone_button);
        mMovilButton = (Button) view.findViewById(R.id.contact_movil_button);
        mEmailButton = (Button) view.findViewById(R.id.contact_email_button);
        mWebButton = (Button) view.findViewById(R.id.contact_web_button);

        mLine1 = (View) view.findViewById(R.id.line1);
        mLine2 = (View) view.findViewById(R.id.line2);
        mLine3 = (View) view.findViewById(R.id.line3);

        // The map is a child fragment in fragment_contact; getMapAsync calls onMapReady on this
        // fragment once the map is available, and that call then draws the address.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(com.obbelix.android.apps.wappa.R.id.map);
        mapFragment.getMapAsync(this);

        // Call listeners are only attached on devices with telephony, so on other devices tapping
        // the telephone and mobile buttons does nothing.
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            mTelephoneButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // With the permission already granted the number is dialled at once; otherwise
                    // the request is made and the call happens in onRequestPermissionsResult.
                    // Spaces are stripped before dialling, so a label "91 123 45 67" becomes
                    // "911234567".
                    if (mTelephoneButton.getText() != null) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {

                            requestPermissions(new String[] {Manifest.permission.CALL_PHONE},
                                    MY_PERMISSIONS_REQUEST_CALL_PHONE);

                        } else {

                            startActivity(IntentUtils.callPhone(
                                    mTelephoneButton.getText().toString().replace(" ", "")));

                        }
                    }

                }
            });

            mMovilButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Same flow as the telephone button, but the request code
                    // MY_PERMISSIONS_REQUEST_CALL_MOVIL makes the result dial the mobile number.
                    if (mMovilButton.getText() != null) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {

                            requestPermissions(new String[] {Manifest.permission.CALL_PHONE},
                                    MY_PERMISSIONS_REQUEST_CALL_MOVIL);

                        } else {
                            startActivity(IntentUtils.callPhone(
                                    mMovilButton.getText().toString().replace(" ", "")));

                        }
                    }

                }

            });

        }

        mEmailButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The email intent gets the button text with spaces removed and two empty strings
                // for the other IntentUtils.sendEmail arguments. resolveActivity checks that some
                // installed app can handle it; if none can, an alert is shown instead of starting
                // an activity with no handler.
                Intent intent = IntentUtils.sendEmail(
                        mEmailButton.getText().toString().replace(" ", ""), "", "");

                if (getActivity().getPackageManager()
                        .resolveActivity(intent, 0) != null) {
                    startActivity(Intent.createChooser(intent, getActivity().getString(R.string.text_select)));
                } else {
                    if (getActivity() != null) {
                        new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.alert_title_attention)
                        .setMessage(R.string.alert_message_email)
                        .setPositiveButton(android.R.string.ok, null).show();
                    }
                }


            }

        });

        mWebButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same check as the email button: the link opens in a chooser only when an app
                // resolves it; otherwise the web alert is shown.
                Intent intent = IntentUtils.openLink(mWebButton.getText().toString().replace(" ", ""));

                if (getActivity().getPackageManager()
                        .resolveActivity(intent, 0) != null) {
                    startActivity(Intent.createChooser(intent, getActivity().getString(R.string.text_select)));
                } else {
                    if (getActivity() != null) {
                        new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.alert_title_attention)
                        .setMessage(R.string.alert_message_web)
                        .setPositiveButton(android.R.string.ok, null).show();
                    }
                }

            }

        });

        return view;

    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onRequestPermissionsResult(int,
     * java.lang.String[], int[])
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Both cases read the number from the button again, so the call uses whatever text the
        // button shows when the user answers the dialog. A denied or interrupted request has no
        // granted first entry, and nothing is dialled.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startActivity(IntentUtils.callPhone(
                            mTelephoneButton.getText().toString().replace(" ", "")));

                }
                return;
            }
            case MY_PERMISSIONS_REQUEST_CALL_MOVIL: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startActivity(IntentUtils.callPhone(
                            mMovilButton.getText().toString().replace(" ", "")));

                }
                return;
            }
        }
    }

    /** Load data from children object. */
    public void loadData(Centro nursery) {


        // Builds the geocoder query by joining the non-null parts with ", ": getDireccionGua,
        // getPoblacionGua, the name looked up for a non-zero getIdProGua, and getCpGua. With
        // values "A", "B", id 0 and "C" the query is "A, B, C"; a null first part leaves a leading
        // comma, as in ", B, C". The name lookup goes through the nursery in WappaBabiesContext,
        // not through the parameter.
        String address = new StringBuilder()
                .append(nursery.getDireccionGua() != null ? nursery.getDireccionGua() : "")
                .append(nursery.getPoblacionGua() != null ? ", " + nursery.getPoblacionGua() : "")
                .append(nursery.getIdProGua() != 0
                        ? ", " + WappaBabiesContext.getInstance().getNursery().getPais()
                        .getNombreById(nursery.getIdProGua()) : "")
                .append(nursery.getCpGua() != null ? ", " + nursery.getCpGua() : "").toString();

        // geocoder to local language
        try {
            Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
            List<Address> addressesList = geocoder.getFromLocationName(address.replace("\u00ba", ""), 1);
            // Only the first match is used: the camera animates to it at zoom 15 with no bearing
            // or tilt, and a marker titled getNombreGua is added with its info window already
            // open. When nothing matches, the map is left as it is.
            if (addressesList.size() > 0) {

                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()

                        .target(new LatLng(addressesList.get(0).getLatitude(), addressesList.get(0).getLongitude()))
                        .zoom(15)
                        .bearing(0)
                        .tilt(0)
                        .build()));

                // Add a marker
                mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(addressesList.get(0).getLatitude(), addressesList.get(0).getLongitude()))
                    .title(nursery.getNombreGua())).showInfoWindow();

            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Other data
        mAddress1TextView.setText(new StringBuilder()
                .append(nursery.getDireccionGua() != null ? nursery.getDireccionGua().trim() : "").toString());
        mAddress2TextView.setText(new StringBuilder()
                .append(nursery.getPoblacionGua() != null ? nursery.getPoblacionGua().trim() : "")
                .append(nursery.getIdProGua() != 0
                        ? " (" + WappaBabiesContext.getInstance().getNursery().getPais()
                        .getNombreById(nursery.getIdProGua()) + ")" : "")
                .append(" \u00b7 CP: ").append(
                        nursery.getCpGua() != null ? nursery.getCpGua().trim() : "").toString());
        // Telephones
        if (nursery.getTelefonoGua() != null) {
            // A button is only switched to visible and given its trimmed text when its value is
            // non-null. Nothing here hides a button again, so otherwise its visibility comes from
            // the layout or from an earlier call.
            mTelephoneButton.setVisibility(View.VISIBLE);
            mTelephoneButton.setText(nursery.getTelefonoGua().trim());
        }
        if (nursery.getMovilGua() != null) {
            mMovilButton.setVisibility(View.VISIBLE);
            mMovilButton.setText(nursery.getMovilGua().trim());
        }
        // Emails
        if (nursery.getEmailGua() != null) {
            mEmailButton.setVisibility(View.VISIBLE);
            mEmailButton.setText(nursery.getEmailGua().trim());
        }
        // Web pages
        if (nursery.getWebGua() != null) {
            mWebButton.setVisibility(View.VISIBLE);
            mWebButton.setText(nursery.getWebGua().trim());
        }

        // Lines
        // line1: telephone
        if (nursery.getTelefonoGua() != null
                && (nursery.getEmailGua() != null
                || nursery.getWebGua() != null
                || nursery.getMovilGua() != null)) {
            // A line shows when its own button has data and a later button does too. For example,
            // with only telephone and web data, line1 is visible and line2 and line3 are gone.
            mLine1.setVisibility(View.VISIBLE);
        } else {
            mLine1.setVisibility(View.GONE);
        }

        // line2: email
        if (nursery.getEmailGua() != null
                && (nursery.getWebGua() != null || nursery.getMovilGua() != null)) {
            mLine2.setVisibility(View.VISIBLE);
        } else {
            mLine2.setVisibility(View.GONE);
        }

        // line3: web
        if (nursery.getWebGua() != null && nursery.getMovilGua() != null) {
            mLine3.setVisibility(View.VISIBLE);
        } else {
            mLine3.setVisibility(View.GONE);
        }

    }

    @Override
    public void onMapReady(GoogleMap map) {

        // The map is stored before setUpMap, which uses mGoogleMap straight away.
        mGoogleMap = map;
        setUpMap();

    }

    /**
     * Clears the map, disables its controls and gestures and loads the nursery data onto it.
     * <p>
     * This should only be called when we are sure that {@link #mGoogleMap} is not null.
     */
    public void setUpMap() {

        // Clears any existing markers from the GoogleMap.
        mGoogleMap.clear();
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        mGoogleMap.getUiSettings().setScrollGesturesEnabled(false);
        mGoogleMap.getUiSettings().setAllGesturesEnabled(false);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        mGoogleMap.getUiSettings().setTiltGesturesEnabled(false);
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);

        // Runs loadData(Centro) now that the map exists, so the camera and marker are placed even
        // if the earlier call from onActivityCreated ran before the map was ready; clear() above
        // removes markers left by earlier calls on this map.
        if (WappaBabiesContext.getInstance().getNursery() != null) {
            loadData(WappaBabiesContext.getInstance().getNursery());
        }

    }

}
