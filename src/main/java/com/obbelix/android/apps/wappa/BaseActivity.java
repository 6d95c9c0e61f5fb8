package com.obbelix.android.apps.wappa;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's screens: an AppCompatActivity, so each screen can use its layout's
 * toolbar as the support action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
