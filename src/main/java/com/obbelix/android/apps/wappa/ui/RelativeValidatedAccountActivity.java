/*
 * Lets a relative set a new password, and accept the terms of use if not yet accepted, then sends
 * the updated relative to the server. The activity picks its title and warning dialog from the
 * shared relative in WappaBabiesContext: activation pending, password expired, or account reset.
 * Its PlaceholderFragment holds the form. The save menu item runs Saripaar validation, and success
 * rewrites salt, hash and dates on that shared relative before issuing the update. When the reply
 * is not JSON, the error listener stores the credentials and moves to SelectChildrenActivity.
 */
package com.obbelix.android.apps.wappa.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.obbelix.android.apps.wappa.BaseActivity;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.NurseryInfo;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.io.requestmanager.VolleyErrorHelper;
import com.obbelix.android.apps.wappa.toolbox.HashUtils;
import com.obbelix.android.apps.wappa.toolbox.HttpUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RelativeValidatedAccountActivity extends BaseActivity {
	
	/**
	 * Assigned only on a fresh start; after a recreation the restored fragment lives in the
	 * fragment manager and this field stays null.
	 */
	private PlaceholderFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_default );

		// Find our toolbar
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setContentInsetStartWithNavigation(0);
		// A logo is requested only for a selected nursery flagged for one. The URL uses the first
		// nursery entry of the relative, so a relative with a non-empty list is needed.
		if ((WappaBabiesContext.getInstance().getNursery() != null) && (WappaBabiesContext.getInstance().getNursery().isLogoGua())){
	    	String logoUrl =  HttpUtils.logoPathUrl(WappaBabiesContext.getInstance().getRelative().getNurseryeInfoList().get(0).getDatabase());
	    	
	    	Response.Listener<Bitmap> responseListener = new Response.Listener<Bitmap>() {  
	    		
	    		public void onResponse(final Bitmap imgResponse) {
	    			toolbar.setLogo(new BitmapDrawable(getResources(), imgResponse));
	    		}
	    	};
	    	
	    	Response.ErrorListener errorListener = new Response.ErrorListener() {
	    		@Override    
	    		public void onErrorResponse(VolleyError error) {
	    			toolbar.setLogo(null);
	    		}
	    	};
	    	
	    	ImageRequest imageRequest = new ImageRequest(logoUrl, responseListener, 80, 80, ImageView.ScaleType.CENTER, Bitmap.Config.RGB_565, errorListener);
	    	RequestManager.getInstance().doRequest().addImageRequest(imageRequest);
	    } else {
	    	toolbar.setLogo(null);
	    }
		
		// Must precede the getSupportActionBar calls below.
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Branches are tested in order. Terms not yet accepted means activation step two, even
		// when the password date is old. Otherwise an expired password shows the expiry dialog.
		// Any other case, including a null relative, falls through to the account reset dialog.
		if (WappaBabiesContext.getInstance().getRelative() != null && !WappaBabiesContext.getInstance().getRelative().getTerminosFam()){
			getSupportActionBar().setTitle(R.string.title_activity_activate_account);
			getSupportActionBar().setSubtitle(R.string.subtitle_activity_step2);
		} else if ((WappaBabiesContext.getInstance().getRelative() != null) &&
				(WappaBabiesContext.getInstance().getRelative().getFecha_PasswordFam() != null) &&
				(daysValidAccount(WappaBabiesContext.getInstance().getRelative().getFecha_PasswordFam()) <= 0) ){
			getSupportActionBar().setTitle(R.string.form_title_passexpired);
			getSupportActionBar().setSubtitle(null);
			AlertDialog dialog = new AlertDialog.Builder( RelativeValidatedAccountActivity.this )
			.setTitle( R.string.alert_title_attention )
			.setMessage( R.string.alert_message_passwordexpired )
			.setPositiveButton(android.R.string.ok, null)
			.show();
		} else {
			getSupportActionBar().setTitle(R.string.form_title_releaseaccount);
			getSupportActionBar().setSubtitle(null);
			AlertDialog dialog = new AlertDialog.Builder( RelativeValidatedAccountActivity.this )
			.setTitle( R.string.alert_title_attention )
			.setMessage( R.string.alert_message_resetaccount )
			.setPositiveButton(android.R.string.ok, null)
			.show();
		}
		
		// We first check for cases where this fragment is exists, for example 
		// after a rotation, so we don't create twice...
		if (savedInstanceState == null) {
			fragment =  PlaceholderFragment.newInstance(new Bundle());
			getSupportFragmentManager().beginTransaction().add(R.id.sample_content_fragment, fragment).commit();
		}
	}
	
	/**
	 * Returns the whole days left from now until one year and one day after date. A null date
	 * gives 0, which the caller reads as expired. For a date ten days ago in a 365-day year, the
	 * end lies 356 days ahead, so 356 is returned. Integer division drops partial days, so 23
	 * hours left gives 0, and once the end has passed the value turns negative.
	 */
	public static int daysValidAccount(Date date) {
        if (date != null){
        	Calendar cal1 = Calendar.getInstance();
            cal1.setTime(new Date());
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(date);
            cal2.add(Calendar.YEAR, 1);
            cal2.add(Calendar.DATE, 1);
            return (int) ( (cal2.getTimeInMillis() - cal1.getTimeInMillis()) / (1000 * 60 * 60 * 24));
        } else return 0;
    }
	
	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends VolleyFragment implements Validator.ValidationListener {
		
		/**
		 * Built in the constructor against this fragment, so Saripaar reads the annotated EditText
		 * fields below and reports back through onValidationFailed or onValidationSucceeded.
		 */
		private Validator validator;

		/**
		 * Must be non-empty, at least six characters long, and match the mixed-case alphanumeric
		 * scheme.
		 */
		@NotEmpty(messageResId = R.string.alert_message_fieldrequired)
		@Password(min = 6, scheme = Password.Scheme.ALPHA_NUMERIC_MIXED_CASE, messageResId = R.string.alert_message_passworderror)
		private EditText mNewPasswordEditText;

		@NotEmpty(messageResId = R.string.alert_message_fieldrequired)
		@ConfirmPassword(messageResId = R.string.alert_message_diferentpassword)
		private EditText mConfirmPasswordEditText;
		
		/**
		 * Its visibility doubles as a flag. GONE means the terms were already accepted, and the
		 * error listener uses this to choose its final dialog.
		 */
		private TextView mTermsTextView;
		private TextView mTermsTitleTextView;

		public PlaceholderFragment() {
			super();
			validator = new Validator(this);
			validator.setValidationListener(this);
		}

		/**
		 * Returns a new instance of this fragment with the given arguments.
		 */
		public static PlaceholderFragment newInstance(Bundle arguments) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			// A null bundle leaves the arguments unset.
			if ( arguments != null ) {
				fragment.setArguments( arguments );
			}
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate( R.layout.fragment_relative_validate_account, container, false );
			
			// These fields must be bound before validate runs, because the validator reads the
			// annotated ones.
			mNewPasswordEditText = (EditText) rootView.findViewById( R.id.newPasswordEditText );
			mConfirmPasswordEditText = (EditText) rootView.findViewById( R.id.confirmPasswordEditText );
			mTermsTextView = (TextView) rootView.findViewById(R.id.terms_textView);
			mTermsTitleTextView = (TextView) rootView.findViewById(R.id.termsTitle_textView);
			
			return rootView;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// The terms text is built only while the relative has not accepted the terms;
			// otherwise both terms views are hidden.
			if (WappaBabiesContext.getInstance().getRelative() != null && !WappaBabiesContext.getInstance().getRelative().getTerminosFam()){
				// Pieces 2, 4, 42 and 6 become links. Their positions are found below with indexOf
				// in this joined string, which picks the first occurrence of each piece.
				String strTerms = new String(getResources().getString(R.string.text_termsofuse1) + " " + getResources().getString(R.string.text_termsofuse2) + " " + getResources().getString(R.string.text_termsofuse3) + " " + getResources().getString(R.string.text_termsofuse4) + ", " + getResources().getString(R.string.text_termsofuse42) + getResources().getString(R.string.text_termsofuse5) + " " + getResources().getString(R.string.text_termsofuse6) + ".");
				
				SpannableString partSpannable = new SpannableString(strTerms);

				// Each link opens WebActivity with a page address under urlweb and the first
				// nursery's database under bbdd.
				ClickableSpan aviso_legal = new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(getActivity(), WebActivity.class);
						intent.putExtra("urlweb", "https://www.nursery-app.example/aviso-legal");
						intent.putExtra("bbdd", ((NurseryInfo) WappaBabiesContext.getInstance().getRelative().getNurseryeInfoList().get(0)).getDatabase());
						startActivity(intent);
					}
				};
				// The span runs from the piece's first index to that index plus the piece's
				// length.
				partSpannable.setSpan(aviso_legal, strTerms.indexOf(getResources().getString(R.string.text_termsofuse2)), strTerms.indexOf(getResources().getString(R.string.text_termsofuse2)) + getResources().getString(R.string.text_termsofuse2).length(), 0);

				ClickableSpan politica_privacidad = new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(getActivity(), WebActivity.class);
						intent.putExtra("urlweb", "https://www.nursery-app.example/politica-de-privacidad");
						intent.putExtra("bbdd", ((NurseryInfo) WappaBabiesContext.getInstance().getRelative().getNurseryeInfoList().get(0)).getDatabase());
						startActivity(intent);
					}
				};
				partSpannable.setSpan(politica_privacidad, strTerms.indexOf(getResources().getString(R.string.text_termsofuse4)), strTerms.indexOf(getResources().getString(R.string.text_termsofuse4)) + getResources().getString(R.string.text_termsofuse4).length(), 0);

				ClickableSpan data_protection = new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(getActivity(), WebActivity.class);
						intent.putExtra("urlweb", "https://www.nursery-app.example/autorizacion-datos");
						intent.putExtra("bbdd", ((NurseryInfo) WappaBabiesContext.getInstance().getRelative().getNurseryeInfoList().get(0)).getDatabase());
						startActivity(intent);
					}
				};
				partSpannable.setSpan(data_protection, strTerms.indexOf(getResources().getString(R.string.text_termsofuse42)), strTerms.indexOf(getResources().getString(R.string.text_termsofuse42)) + getResources().getString(R.string.text_termsofuse42).length(), 0);

				ClickableSpan politica_cookies = new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(getActivity(), WebActivity.class);
						intent.putExtra("urlweb", "https://www.nursery-app.example/politica-de-cookies");
						intent.putExtra("bbdd", ((NurseryInfo) WappaBabiesContext.getInstance().getRelative().getNurseryeInfoList().get(0)).getDatabase());
						startActivity(intent);
					}
				};
				partSpannable.setSpan(politica_cookies, strTerms.indexOf(getResources().getString(R.string.text_termsofuse6)), strTerms.indexOf(getResources().getString(R.string.text_termsofuse6)) + getResources().getString(R.string.text_termsofuse6).length(), 0);

				// LinkMovementMethod is what lets taps reach the ClickableSpans; without it the
				// text shows, but the links do nothing.
				mTermsTextView.setMovementMethod(LinkMovementMethod.getInstance());
				mTermsTextView.setText(partSpannable);
			} else {
				mTermsTextView.setVisibility(View.GONE);
				mTermsTitleTextView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			super.onCreateOptionsMenu(menu, inflater);
			// The previously stored menu is cleared along with the new one, so save items do not
			// pile up when the menu is rebuilt. The new menu is then stored for the next call.
			if (mMenu != null){ 
				mMenu.clear();
			}
			menu.clear();
			inflater.inflate( R.menu.menu_save, menu );
			mMenu = menu;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Only the save item hides the keyboard and starts validation; every item is then
			// passed on to the superclass.
			if ( item.getItemId() == R.id.action_save ) {
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				validator.validate();
			}
			return super.onOptionsItemSelected(item);
		}

		@Override
		public void onValidationFailed(List<ValidationError> errors) {
			// Each failing view takes focus in turn, so the last error in the list ends up
			// focused. EditText errors show inline, and other views get a long toast.
			for (ValidationError error : errors) {
				View view = error.getView();
				view.requestFocus();
				String message = error.getCollatedErrorMessage(getActivity());

				// Display error messages 
				if (view instanceof EditText) {
					// Before Honeycomb, the error text is wrapped in a black font tag through
					// Html.fromHtml.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						((EditText) view).setError(message);
					} else ((EditText) view).setError(Html.fromHtml("<font color='black'>" + message + "</font>"));
				} else {
					Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		public void onValidationSucceeded() {
			// With no relative in the context, nothing is changed or sent.
			if ( WappaBabiesContext.getInstance().getRelative() != null ) {
				String oldHash = HashUtils.CalculateHashedPassword(WappaBabiesContext.getInstance().getRelative().getSaltFam(), mNewPasswordEditText.getText().toString().trim());
				String newSalt = HashUtils.generateSalt();
				// The new password is trimmed and hashed with a freshly generated salt, so leading
				// or trailing spaces are not part of the stored hash.
				String newHashedPassword = HashUtils.CalculateHashedPassword(newSalt, mNewPasswordEditText.getText().toString().trim());
				
				// The shared relative is changed in place before the request. The update sends
				// that object, and the error listener later reads the email and hash from it.
				WappaBabiesContext.getInstance().getRelative().setTerminosFam(true);
				WappaBabiesContext.getInstance().getRelative().setSaltFam(newSalt);
				WappaBabiesContext.getInstance().getRelative().setPasswordFam(newHashedPassword);
				// The failed-login count is reset, and both the password and login dates are set
				// to now, which restarts the validity window measured by daysValidAccount.
				WappaBabiesContext.getInstance().getRelative().setLogin_incorrectoFam(0);
				WappaBabiesContext.getInstance().getRelative().setFecha_PasswordFam(new Date());
				WappaBabiesContext.getInstance().getRelative().setLast_loginFam(new Date());

				// Turns the refresh state on; each listener below turns it off again.
				setRefreshActionButtonState(true);
				RequestManager.getInstance().doRequest().updateRelative(WappaBabiesContext.getInstance().getRelative(), mUpdateListener, mUpdateErrorListener);
			}
		}
		
		/**
		 * Update listener.
		 */
		private Response.Listener<JSONObject> mUpdateListener = new Response.Listener<JSONObject>() { 
			@Override
			public void onResponse(JSONObject jsonObject) {
				setRefreshActionButtonState(false);
			}
		};
		
		/**
		 * Error listener.
		 */
		protected Response.ErrorListener mUpdateErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The reply may arrive after the fragment has left its activity, and in that case
				// nothing is done.
				if (getActivity() == null) {
					return;
				}
				setRefreshActionButtonState(false);
				if (error.getCause() instanceof JSONException){
					// A non-JSON reply means the update went through: store the new credentials
					SharedPreferences preferences = getActivity().getSharedPreferences("WappaBabiesPreferences", 0);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("emailUser", WappaBabiesContext.getInstance().getRelative().getEmailFam());
					editor.putString("hashUser", WappaBabiesContext.getInstance().getRelative().getPasswordFam());
					editor.commit();
					// A hidden terms view means the terms were already accepted, so this was a
					// password change; otherwise registration is finished.
					if (mTermsTextView.getVisibility() == View.GONE){
						AlertDialog dialog = new AlertDialog.Builder( getActivity() )
						.setTitle( null )
						.setMessage( R.string.alert_message_passwordconfirm )
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(getActivity(), SelectChildrenActivity.class);
								// NEW_TASK with CLEAR_TASK clears the task, so
								// SelectChildrenActivity becomes its only activity and Back cannot
								// return to this form.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
							}
						})
						.show();
					} else {
						AlertDialog dialog = new AlertDialog.Builder( getActivity() )
						.setTitle( R.string.alert_title_finishregister )
						.setMessage( R.string.alert_message_finishregister )
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(getActivity(), SelectChildrenActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
							}
						})
						.show();
					}
				} else {
					// Any other failure shows the message that VolleyErrorHelper derives from the
					// error.
					AlertDialog dialog = new AlertDialog.Builder( getActivity() )
					.setTitle( R.string.alert_title_error )
					.setMessage( VolleyErrorHelper.getMessage(error, getActivity()) )
					.setPositiveButton(android.R.string.ok, null)
					.show();
				}
			}
		};

	}

}
