package com.obbelix.android.apps.wappa.toolbox;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Intents handed to other apps: phone, e-mail, browser, gallery and camera.
 */
public class IntentUtils {

    /**
     * Dials the number straight away (needs the CALL_PHONE permission).
     */
    public static Intent callPhone(String phone) {
        return new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
    }

    public static Intent sendEmail(String email, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    /**
     * A link without a scheme, such as "www.example.com", is opened as http.
     */
    public static Intent openLink(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * Picks one image; the result's getData() is its content Uri.
     */
    public static Intent pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    /**
     * The camera app writes the photo straight to fileName, a file of the app's external DCIM folder,
     * through the FileProvider the manifest declares (res/xml/file_paths.xml names that folder "dcim").
     */
    public static Intent photoCapture(String fileName) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.parse("content://com.obbelix.android.apps.wappa.fileprovider/dcim/" + new File(fileName).getName()));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}
