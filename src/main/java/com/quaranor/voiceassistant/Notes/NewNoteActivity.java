/*
 * Lets the user write a new note by typing or by dictation, and stores it through TagDatabase when
 * they confirm on leaving. onCreate opens the database, wires the keyboard and microphone buttons
 * and asks the speech service for its languages. Once RECORD_AUDIO is granted, the mic button
 * launches the recognizer activity, and onActivityResult appends the first result to the body.
 * Back shows a Yes/No dialog: Yes runs save() and then Insert(), No runs DiscardNote(), and each
 * ends in BackScreen() or ShowInterstitialAd(). onResume reruns the ad decision each time the
 * screen returns.
 */
package com.quaranor.voiceassistant.Notes;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.quaranor.voiceassistant.R;
import com.quaranor.voiceassistant.QuaranorClass;
import com.quaranor.voiceassistant.QuaranorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewNoteActivity extends Activity {

	/**
	 * Opened in onCreate and closed by Insert() or DiscardNote(); it must not be used after either
	 * has run.
	 */
	private TagDatabase dba;
	private EditText titleEdit;
	private EditText bodyEdit;
	BaseInputConnection textFieldInputConnection;
	ImageView micBtn;
	ImageView keyboard_btn;
	private InputMethodManager imm;
	private Toolbar toolbar;

	InterstitialAd ad_mob_interstitial;
	AdView ad_mob_banner_view;
	AdRequest interstitial_adRequest, banner_adRequest;
	RelativeLayout rel_ad_layout;

	/**
	 * Static handle to the live screen, set in onCreate and passed together with this to
	 * QuaranorClass.DoConsentProcess.
	 */
	public static Activity new_note_activity = null;

	/**
	 * Request code for the recognizer activity; onActivityResult reads results only when the
	 * returned code matches it.
	 */
	int REQUEST_OK = 1;
	/**
	 * Starts with "en" from onCreate and is then filled with language prefixes by
	 * LanguageDetailsChecker, so a service reporting "en-US" adds a second "en".
	 */
	private List<String> speechSupportedLangs = new ArrayList<>();
	private Map<String, String> langs = new HashMap<>();
	String langCode="en";
	RecognitionListener mRecognitionListener;
	Intent mRecognizerIntent;
	SpeechRecognizer mSpeechRecognizer;

	/**
	 * All recognition alternatives from the last successful dictation; only the first alternative
	 * reaches the body.
	 */
	ArrayList<String> thingsYouSaid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_note);
		new_note_activity = this;
		speechSupportedLangs.add("en");
		LanguageDetailsChecker languageDetailsChecker=new LanguageDetailsChecker();
		// Ordered broadcast whose result extras the speech service fills in;
		// languageDetailsChecker is the final receiver and is called asynchronously, after
		// onCreate has returned.
		this.sendOrderedBroadcast(new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS), null, languageDetailsChecker, null, 1, null, null);
		dba = new TagDatabase(this); // Create database for tag
		dba.DB_Open(); // Open database
		titleEdit = (EditText) findViewById(R.id.titleEdit);

		bodyEdit = (EditText) findViewById(R.id.bodyEdit);
		keyboard_btn=(ImageView) findViewById(R.id.keyboard);
		micBtn = (ImageView) findViewById(R.id.mic);
		textFieldInputConnection = new BaseInputConnection(
				bodyEdit, true);
		textFieldInputConnection = new BaseInputConnection(
				titleEdit, true);
		bodyEdit.setFocusable(true);
		// The body starts with a hidden cursor; the keyboard button makes it visible again once
		// the user asks to type.
		bodyEdit.setCursorVisible(false);
		// TYPE_NULL keeps the soft keyboard from opening when the body is tapped. The keyboard
		// button is the way to get it.
		bodyEdit.setInputType(InputType.TYPE_NULL);
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		InputMethodManager inputManager = (InputMethodManager)
				getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides any keyboard that opened with the window, so the screen starts without one.
		inputManager.hideSoftInputFromWindow(bodyEdit.getWindowToken(), 0);

		// Asks for the soft keyboard for the body and then the title, and moves focus to the body
		// with a visible cursor, which is needed because the body's TYPE_NULL input type keeps a
		// tap from opening the keyboard.
		keyboard_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(AnimationUtils.loadAnimation(NewNoteActivity.this, R.anim.viewpush));
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(bodyEdit, InputMethodManager.SHOW_IMPLICIT);
				imm.showSoftInput(titleEdit, InputMethodManager.SHOW_IMPLICIT);
				bodyEdit.requestFocus();
				bodyEdit.setCursorVisible(true);
			}

		});


		micBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				// RECORD_AUDIO is checked through TedPermission; recognition setup happens only in
				// onPermissionGranted, and a denial does nothing.
				TedPermission.with(NewNoteActivity.this)
						.setPermissions(Manifest.permission.RECORD_AUDIO)
						.setPermissionListener(new PermissionListener() {
							@Override
							public void onPermissionGranted() {
								QuaranorHelper.is_ad_closed=false;
								// A new recognizer is made on each tap and bound to
								// mRecognitionListener, which onCreate assigns after this click
								// listener but before any tap can happen.
								mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
								mSpeechRecognizer.setRecognitionListener(mRecognitionListener);
								mRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
								// The dictation language is fixed to English, whatever
								// LanguageDetailsChecker reports.
								mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en");
								mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());

								// Recognition runs only through the recognizer activity. Its
								// result fills the body, and onActivityResult releases the
								// in-process recognizer.
								try {
									startActivityForResult(mRecognizerIntent, REQUEST_OK);
								} catch (Exception e) {
									QuaranorClass.ShowErrorToast(NewNoteActivity.this, "Your device is not registered with TextToSpeech engine, please register through your device settings!");
								}

							}

							@Override
							public void onPermissionDenied(ArrayList<String> deniedPermissions) {

							}
						})
						.check();


			}
		});


		// Callbacks for the in-process recognizer; only onResults does anything, and it only logs
		// the recognized strings.
		this.mRecognitionListener = new RecognitionListener() {
			public void onBeginningOfSpeech() {
			}

			public void onBufferReceived(byte[] buffer) {
			}

			public void onEndOfSpeech() {
			}

			public void onError(int error) {
			}

			public void onEvent(int eventType, Bundle params) {
			}

			public void onPartialResults(Bundle partialResults) {
			}

			public void onReadyForSpeech(Bundle params) {
			}

			public void onResults(Bundle results) {
				Log.d("SPEECH RESULTS", ">>> onResults" + results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).toString());
			}

			public void onRmsChanged(float rmsdB) {
			}
		};
	}




	/**
	 * Final receiver of the language-details broadcast. It records the preferred language and adds
	 * each supported language to speechSupportedLangs, keeping only the part before the first
	 * hyphen, so "en-US" and "en-GB" both add "en" and duplicates are kept.
	 */
	public class LanguageDetailsChecker extends BroadcastReceiver {
		public String languagePreference;

		public void onReceive(Context context, Intent intent) {

			// getResultExtras(true) returns an empty bundle rather than null when no receiver set
			// extras, so the containsKey checks cover a speech service that did not answer.
			Bundle results = getResultExtras(true);
			if (results.containsKey(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE)) {
				this.languagePreference = results.getString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE);
			}
			if (results.containsKey(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES)) {
				ArrayList<String> supportedLanguages = results.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
				for (int j = 0; j < supportedLanguages.size(); j++) {

					speechSupportedLangs.add(supportedLanguages.get(j).split("-")[0]);



				}
			}
		}
	}

	/**
	 * A note needs both a title and a body; if either is empty, only an error toast is shown and
	 * nothing is written.
	 */
	private void save() {
		if (this.titleEdit.getText().length() == 0 || this.bodyEdit.getText().length() == 0) {
			QuaranorClass.ShowErrorToast(this, "Please insert note!");
		} else {
			Insert();
		}
	}

	/**
	 * Writes the current title and body as one new row through Insert_tag, which stamps it with
	 * the current time, and then clears both fields.
	 */
	protected void Insert() {
		this.dba.Insert_tag(this.titleEdit.getText().toString(), this.bodyEdit.getText().toString()); // Created new record to database with inserting title and body of note
		// The database is closed after this single insert, so another insert would need DB_Open()
		// to reopen it.
		this.dba.DB_Close(); // Close to database
		this.titleEdit.setText(""); // Clear title
		this.bodyEdit.setText(""); // Clear body
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Releases the recognizer made on the mic tap; if none was ever created, the resulting
		// exception is caught and logged, and the results below are still read.
		try {
			mSpeechRecognizer.stopListening();
			mSpeechRecognizer.cancel();
			mSpeechRecognizer.destroy();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Cancelled or failed recognition leaves the body unchanged.
		if (requestCode == REQUEST_OK && resultCode == RESULT_OK) {

			thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

			// Appends the top alternative after a space: a body of "buy milk" with the result
			// "call mom" gives "buy milk call mom", while an empty body gives " call mom" with a
			// leading space.
			bodyEdit.setText(bodyEdit.getText().toString() + " " + data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
			// Puts the caret after the appended text so further input continues at the end.
			bodyEdit.setSelection(bodyEdit.getText().length());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The ad decision runs each time the screen returns, including when the recognizer
		// activity closes.
		AdMobConsent();
	}



	/**
	 * In the nested branches, an offline device gets the ad area hidden and an EEA user without
	 * recorded consent is sent to the consent process. Otherwise ads load only when
	 * GOOGLE_PLAY_STORE_USERS_ONLY is set, and the area is hidden when it is not.
	 */
	private void AdMobConsent() {

		if (FastSave.getInstance().getBoolean("REMOVE_ADS") || true) {

			rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
			rel_ad_layout.setVisibility(View.GONE);
		}
		else
		{
			if(QuaranorClass.isOnline(this))
			{
				if(FastSave.getInstance().getBoolean("EEA_USER"))
				{
					if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"))
					{
						if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY"))
						{
							LoadAd();
						}
						else
						{
							rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
							rel_ad_layout.setVisibility(View.GONE);
						}
					}
					else
					{
						QuaranorClass.DoConsentProcess(this,new_note_activity);
					}
				}
				else
				{
					if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY"))
					{
						LoadAd();
					}
					else
					{
						rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
						rel_ad_layout.setVisibility(View.GONE);
					}
				}
			}
			else
			{
				rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
				rel_ad_layout.setVisibility(View.GONE);

			}
		}
	}


	private void LoadAd() {

		//load ad on banner and interstitial

		try {
			// The "npa"="1" extra asks AdMob for non-personalized ads; both the banner request and
			// the interstitial request get it when SHOW_NON_PERSONALIZE_ADS is set.
			Bundle npa_bundle = new Bundle();
			npa_bundle.putString("npa", "1");

			if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS") ){

				banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, npa_bundle).build();
				interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, npa_bundle).build();
			} else {
				banner_adRequest = new AdRequest.Builder().build();
				interstitial_adRequest = new AdRequest.Builder().build();
			}

//Banner
			AdView mAdView = new AdView(this);
			mAdView.setAdSize(AdSize.SMART_BANNER);
			mAdView.setAdUnitId(QuaranorHelper.ad_mob_banner_ad_id);
			mAdView.loadAd(banner_adRequest);
			RelativeLayout.LayoutParams adParams =
					new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
			adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
			// The banner is created in code and added to the ad_layout container at full width,
			// centered horizontally.
			rel_ad_layout.addView(mAdView, adParams);



// Interstitial
			ad_mob_interstitial = new InterstitialAd(this);
			ad_mob_interstitial.setAdUnitId(QuaranorHelper.ad_mob_interstitial_id);
			ad_mob_interstitial.loadAd(interstitial_adRequest);
			// Closing the interstitial finishes this screen, so once the ad is shown the exit
			// waits for this callback.
			ad_mob_interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {

				}

				@Override
				public void onAdFailedToLoad(int errorCode) {

				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();
					BackScreen();

				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();

				}
			});

		} catch (Exception e) {
			// Any failure while building or loading ads is only logged, and the note screen keeps
			// working without them.
			e.printStackTrace();
		}

	}


	@Override

	public void onBackPressed() {
		// Back does not call super, so leaving with Back goes through the save dialog.
		BackPressedDialog();

	}

	private void BackPressedDialog() {
		AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
		alert_box.setMessage("Do you want to save this note..");
		alert_box.setTitle("Note");
		// Not cancelable, so the dialog can be left only with Yes or No.
		alert_box.setCancelable(false);
		alert_box.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override

					public void onClick(DialogInterface dialog, int which) {
						// The exit below runs whether save() inserted the note or only showed its
						// empty-note toast.
						save();
						dialog.dismiss();
						if(FastSave.getInstance().getBoolean("REMOVE_ADS") || true)
						{
							BackScreen();
						}
						else
						{
							ShowInterstitialAd();
						}

					}
				});

		alert_box.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						DiscardNote();
						dialog.dismiss();
					}
				});

		alert_box.create().show();

	}

	private void DiscardNote() {
		// Closes the database opened in onCreate without writing anything, then clears the fields
		// before leaving.
		dba.DB_Close();
		titleEdit.setText(""); // Clear title
		bodyEdit.setText(""); // Clear body
		if(FastSave.getInstance().getBoolean("REMOVE_ADS") || true)
		{
			BackScreen();
		}
		else
		{
			ShowInterstitialAd();
		}

	}




	/**
	 * Shows the interstitial only if it was created and has finished loading, and otherwise
	 * finishes at once; when the ad is shown, finish happens in its onAdClosed.
	 */
	private void ShowInterstitialAd() {
		if(ad_mob_interstitial!=null) {
			if (ad_mob_interstitial.isLoaded()) {
				ad_mob_interstitial.show();
			} else {
				BackScreen();
			}
		}
			else {
				BackScreen();
			}

	}


	private void BackScreen() {

		finish();

	}
}
