/*
 * Edits a pet post's title, description and image, and saves it through the app's request manager.
 * The post arrives as the "pet" parcelable argument and prefills the form in onCreateView, which
 * loads any existing remote image through the shared ImageLoader. Tapping the camera button opens
 * a context menu to pick a gallery image or take a photo; both paths end with a temporary JPEG in
 * the app's external DCIM folder that is decoded, rotated, shown and kept in bitmap. Saving
 * validates the two required text fields, then either uploads the new bitmap and updates the post
 * from the upload callback, or updates the post directly.
 */
package com.obbelix.android.apps.wappa.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.Mascota;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.io.requestmanager.VolleyErrorHelper;
import com.obbelix.android.apps.wappa.toolbox.ExifUtils;
import com.obbelix.android.apps.wappa.toolbox.HttpUtils;
import com.obbelix.android.apps.wappa.toolbox.IntentUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment for editing a pet post.
 */

public class EditPetFragment extends VolleyFragment implements Validator.ValidationListener {

    public static final String TAG = EditPetFragment.class.getSimpleName();

    /**
     * Only these two fields are checked by the Validator; the image requirement is checked
     * separately in onValidationSucceeded.
     */
    @NotEmpty(messageResId = R.string.alert_message_fieldrequired)
    private EditText mTitleEditText;
    @NotEmpty(messageResId = R.string.alert_message_fieldrequired)
    private EditText mDescriptionEditText;
    private ImageView mImageView;
    private ImageView mButtonImageView;

    /**
     * onCreateView reassigns this from the arguments each time the view is built, replacing the
     * copy cached by newInstance.
     */
    private Mascota mPet;

    private Validator validator;

    /**
     * Bitmap of a newly chosen image; it stays null until an image is picked or captured, and a
     * non-null value is what makes saving upload a file.
     */
    private Bitmap bitmap = null;
    /**
     * Path of the last chosen image, which is always the fixed path returned by getFileName.
     */
    private String fileName = null;

    public static EditPetFragment newInstance(Bundle arguments) {

        EditPetFragment f = new EditPetFragment();

        if (arguments != null) {
            f.setArguments(arguments);
            if (arguments.getParcelable("pet") != null)
                f.mPet = arguments.getParcelable("pet");
        }

        return f;
    }


    /**
     * Runs after the image upload succeeds: it calls the request manager's removeFromCache, then
     * sends the post update, so the update always follows the upload and carries the image path
     * already set on mPet.
     */
    private Response.Listener<String> mUploadListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {

            RequestManager.getInstance().doRequest().removeFromCache();
            RequestManager.getInstance().doRequest().updatePet(mPet, mUpdateListener, mUpdateErrorListener);
        }
    };

    // Create the listener.
    private Response.Listener<JSONObject> mUpdateListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            // A successful update only stops the refresh indicator; the screen stays open.
            setRefreshActionButtonState(false);
        }
    };

    // Create the listener.
    protected Response.ErrorListener mUpdateErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            setRefreshActionButtonState(false);
            // A JSONException cause is handled like a completed save: once the dialog's OK is
            // pressed, the activity finishes with RESULT_OK and no data intent. Any other error
            // shows the message from VolleyErrorHelper and leaves the screen open.
            if (error.getCause() instanceof JSONException) {
                if (getActivity() != null) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.alert_message_update_pet)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            getActivity().setResult(Activity.RESULT_OK, null);
                                            getActivity().finish();
                                        }
                                    }).show();
                }
            } else {
                if (getActivity() != null) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.alert_title_error)
                            .setMessage(VolleyErrorHelper.getMessage(error, getActivity()))
                            .setPositiveButton(android.R.string.ok, null).show();
                }
            }
        }
    };

    /**
     * The validator is created once per fragment instance, not each time the view is rebuilt.
     */
    public EditPetFragment() {

        validator = new Validator(this);
        validator.setValidationListener(this);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        // Uses the activity's inflater; the menu's gallery and take-photo items are handled in
        // onContextItemSelected.
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.menu_context_camera, menu);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {


        // Request code 1 means a gallery pick and 2 a camera capture; onActivityResult branches on
        // these same numbers. The camera writes its photo directly to the temporary file path.
        switch (item.getItemId()) {
            case R.id.galery:

                startActivityForResult(IntentUtils.pickImage(), 1);

                return true;
            case R.id.take_photo:

                startActivityForResult(IntentUtils.photoCapture(getFileName()), 2);

                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so any image shown before is kept.
        if (resultCode == Activity.RESULT_OK) {

            mImageView.setVisibility(View.VISIBLE);

            if (requestCode == 1) {

                // The picked content is copied into the temporary file, so both sources end up at
                // the same path that the decode and orientation steps below read.
                try {

                    InputStream inputStream =
                            getActivity().getContentResolver().openInputStream(data.getData());
                    FileOutputStream fileOutputStream =
                            new FileOutputStream(getFileName());
                    copyStream(inputStream, fileOutputStream);
                    fileOutputStream.close();
                    inputStream.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                fileName = getFileName();

            } else if (requestCode == 2) {

                fileName = getFileName();

            }

            // Decodes the temporary file with 960 passed as the size argument to ExifUtils, then
            // rotates the result by its EXIF orientation before showing it.
            bitmap = ExifUtils.decodeBitmapFromPath(fileName, 960);
            bitmap = ExifUtils.rotateBitmap(bitmap, ExifUtils.getExifOrientation(
                    ExifUtils.getExifOrientation(fileName)));

            mImageView.setImageBitmap(bitmap);



        }

    }

    /**
     * Because the name is fixed, each new image overwrites the previous one; the fragment must be
     * attached, since the path goes through getActivity().
     */
    private String getFileName() {

        return getActivity().getApplicationContext().
                getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath() + "/" + "tempImage.jpg";

    }

    /**
     * Copies in 1 KB chunks until read returns -1, writing only the bytes actually read, so a
     * final partial chunk of 300 bytes writes just 300. Neither stream is closed here.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_edit_pet, container, false);

        mTitleEditText = (EditText) rootView.findViewById(R.id.title_EditText);
        mDescriptionEditText = (EditText) rootView.findViewById(R.id.description_editText);
        mImageView = (ImageView) rootView.findViewById(R.id.imageView);
        mButtonImageView = (ImageView) rootView.findViewById(R.id.camera_imageView);

        registerForContextMenu(mButtonImageView);

        // A plain tap opens the context menu registered above, so the user sees the image-source
        // choices without a long press.
        mButtonImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                getActivity().openContextMenu(v);

            }
        });

        // Dims the button to half opacity while pressed and restores it on release or cancel. Returning
        // false lets the click still reach the click listener.
        mButtonImageView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Below Honeycomb setAlpha is not available, so a zero-length animation
                        // with fillAfter holds the dimmed alpha instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            v.setAlpha((float) 0.5);
                        } else {
                            AlphaAnimation alpha = new AlphaAnimation((float) 0.5, (float) 0.5);
                            alpha.setDuration(0); // Make animation instant
                            alpha.setFillAfter(true);
                            v.startAnimation(alpha);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            v.setAlpha((float) 1);
                        } else {
                            AlphaAnimation alpha = new AlphaAnimation((float) 1, (float) 1);
                            alpha.setDuration(0); // Make animation instant
                            alpha.setFillAfter(true);
                            v.startAnimation(alpha);
                        }
                        break;
                }

                return false;
            }
        });

        mPet = getArguments().getParcelable("pet");

        if (mPet.getTitlePost() != null && !mPet.getTitlePost().isEmpty())
            mTitleEditText.setText(mPet.getTitlePost().trim());
        if (mPet.getTextPost() != null && !mPet.getTextPost().isEmpty())
            mDescriptionEditText.setText(mPet.getTextPost().trim());
        // An existing remote image is requested with its path URL-encoded; a load error leaves the
        // view visible without a bitmap, and a response with a null bitmap, such as the immediate
        // call on a cache miss, is skipped.
        if (mPet.getImagePost() != null && !mPet.getImagePost().isEmpty()) {

            mImageView.setVisibility(View.VISIBLE);

            RequestManager.getInstance().doRequest().getImageLoader().get(
                    HttpUtils.encodePathUrl(mPet.getImagePost()),
                    new ImageLoader.ImageListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Nothing
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                            if (response.getBitmap() != null)
                                mImageView.setImageBitmap(response.getBitmap());
                        }
                    });
        } else {
            mImageView.setVisibility(View.GONE);
        }

        return rootView;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        mMenu.clear();
        menuInflater.inflate(R.menu.menu_save, menu);
        mMenu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_save) {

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

        // A post must keep an existing image or have a newly chosen bitmap; otherwise nothing is
        // saved and an attention dialog is shown.
        if ((mPet.getImagePost() != null && !mPet.getImagePost().isEmpty()) || bitmap != null) {

            mPet.setTitlePost(mTitleEditText.getText().toString().trim());
            mPet.setTextPost(mDescriptionEditText.getText().toString().trim());

            // The refresh state is switched on before any request and switched off by the update
            // listeners.
            setRefreshActionButtonState(true);

            if (bitmap != null) {
                // A new image is stored under a path built from the child's Bbdd, its group id and
                // the post id: Bbdd "x", group 3 and post 12 give "/x/3/pets/pet_12.jpg". The
                // upload runs first and the update is chained from mUploadListener, while upload
                // errors go to mErrorListener, not mUpdateErrorListener.
                mPet.setImagePost("/" +
                        WappaBabiesContext.getInstance().getChildren().getBbdd() + "/" +
                        WappaBabiesContext.getInstance().getChildren()
                                .getAlumnGroup().getIdGruAgr() + "/pets/" + "pet_" +
                        mPet.getIdPost() + ".jpg");
                RequestManager.getInstance().doRequest().uploadFile(mPet.getImagePost(),
                        bitmap, mUploadListener, mErrorListener);
            } else
                RequestManager.getInstance().doRequest().updatePet(mPet,
                        mUpdateListener, mUpdateErrorListener);

        } else {
            if (getActivity() != null) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.alert_title_attention)
                        .setMessage(R.string.alert_message_imagepet)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onValidationFailed(List<ValidationError> errors) {

        // Each failing view is focused in turn, so the last one keeps focus; below Honeycomb the
        // inline error text is wrapped in black font HTML before it is set.
        for (ValidationError error : errors) {
            View view = error.getView();
            view.requestFocus();
            String message = error.getCollatedErrorMessage(getActivity());
            if (view instanceof EditText) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    ((EditText) view).setError(message);
                else
                    ((EditText) view).setError(Html.fromHtml(
                            "<font color='black'>" + message + "</font>"));

            } else {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }

    }

}
