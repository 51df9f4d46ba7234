/*
 * Lets the user speak an app name or a YouTube request and then acts on it. A button asks for the
 * microphone permission and starts the system speech-recognition activity, whose first result
 * comes back to onActivityResult. Text containing "youtube" opens the YouTube site or a YouTube
 * search. Other text is checked against the labels of installed packages; the packages whose
 * labels contain it are gathered in vct_pkg and shown as a list, and tapping a row launches that
 * app by its label after a confirmation dialog. The screen switches between the microphone panel
 * (rel_mic) and the result list, and each resume decides whether a banner ad is loaded or the ad
 * area is hidden.
 */
package com.quaranor.voiceassistant.ApplicationSearch;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.rodolfonavalon.shaperipplelibrary.ShapeRipple;
import com.rodolfonavalon.shaperipplelibrary.model.Circle;
import com.quaranor.voiceassistant.Contact.PojoAppName;
import com.quaranor.voiceassistant.R;
import com.quaranor.voiceassistant.QuaranorClass;
import com.quaranor.voiceassistant.QuaranorHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AppActivity extends Activity {

    // initializing variables
    AdRequest banner_adRequest;
    AdView ad_mob_banner_view;
    RelativeLayout rel_ad_layout;

    ShapeRipple ripple;
    /**
     * Request code passed to startActivityForResult and checked in onActivityResult, so only the
     * speech activity's result is handled there.
     */
    int REQUEST_OK = 1;
    Intent mRecognizerIntent;
    SpeechRecognizer mSpeechRecognizer;
    RecognitionListener mRecognitionListener;

    RelativeLayout rel_mic;
    ImageView search;
    ListView appList;
    List<AppList> installedApps;
    /**
     * Package names of the last search's matches, in installed-list order. openFromInstalledApp
     * clears and refills it, and a row tap reads it again, so row positions stay aligned with it
     * until the next search.
     */
    Vector<String> vct_pkg;

    ImageView searchAppBtn,launchAppBtn;
    ArrayList<String> thingsYouSaid;

    /**
     * Static handle to the latest instance, passed to the consent process in AdMobConsent.
     */
    public static Activity app_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app);

        app_activity = this;
        rel_mic = (RelativeLayout) this.findViewById(R.id.rel_mic);

        search = (ImageView) this.findViewById(R.id.search);
        // Goes back from the result list to the microphone panel so a new search can be spoken.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rel_mic.setVisibility(View.VISIBLE);
                appList.setVisibility(View.GONE);
                search.setVisibility(View.GONE);
            }
        });
        ripple = (ShapeRipple)findViewById(R.id.ripple);
        ripple.setRippleShape(new Circle());
        ripple.setRippleStrokeWidth(30); // specifies the stroke width of the ripple
        ripple.setRippleDuration(4000); // specifies the ripple duration in milliseconds
        ripple.setRippleCount(5); // specify the number of ripples
        ripple.setRippleColor(Color.parseColor("#ffffff"));

        launchAppBtn=(ImageView)findViewById(R.id.btn_launch_app);
        searchAppBtn=(ImageView)findViewById(R.id.btn_serarch_app);

        appList = (ListView)findViewById(R.id.main_list);
        installedApps=getInstalledApps();
        // The position indexes a list rebuilt from vct_pkg in the same order the adapter was
        // given. It therefore picks the tapped app as long as no new search ran in between.
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                new SweetAlertDialog(AppActivity.this, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("Info")
                        .setContentText("Your search directly open phone installed app.")
                        .setConfirmText("Yes,go for it!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                AppList app= getInstalledApps(vct_pkg).get(position);
                                String app_name=app.getName();
                                // The launch goes by the displayed label, not by the package, so
                                // runApp has to resolve the label again.
                                runApp(app_name);
                            }
                        })
                        .show();

            }
        });

        vct_pkg=new Vector<String>();
        searchAppBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        launchAppBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TedPermission.with(AppActivity.this)
                        .setPermissions(Manifest.permission.RECORD_AUDIO)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                QuaranorHelper.is_ad_closed=false;
                                // The recognizer is created here and torn down in
                                // onActivityResult; the recognition itself runs in the activity
                                // started below.
                                mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
                                mSpeechRecognizer.setRecognitionListener(mRecognitionListener);

                                // en_US asks for English results, which match the English keywords
                                // ("youtube", "open") checked later.
                                mRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                                mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en_US");
                                mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());

                                try {
                                    // Throws when no activity handles ACTION_RECOGNIZE_SPEECH; the
                                    // catch then shows a toast instead of letting the activity
                                    // crash.
                                    startActivityForResult(mRecognizerIntent, REQUEST_OK);
                                } catch (Exception e) {
                                    QuaranorClass.ShowErrorToast(AppActivity.this,"Your device is not registered with TextToSpeech engine, please register through your device settings!");
                                }
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                            }
                        })
                        .check();
            }
        });

        // This field is assigned after the button listener above, but it is only read when the
        // permission is granted at click time, so it is set by then. Of its callbacks, only
        // onResults does anything, and that is logging.
        mRecognitionListener = new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {

            }

            @Override
            public void onBeginningOfSpeech() {

            }

            @Override
            public void onRmsChanged(float rmsdB) {

            }

            @Override
            public void onBufferReceived(byte[] buffer) {

            }

            @Override
            public void onEndOfSpeech() {

            }

            @Override
            public void onError(int error) {

            }

            @Override
            public void onResults(Bundle results) {
                Log.d("SPEECH RESULTS",">>> onResults"+results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).toString());
            }

            @Override
            public void onPartialResults(Bundle partialResults) {

            }

            @Override
            public void onEvent(int eventType, Bundle params) {

            }
        };
    }

    /**
     * Lists the label and icon of every package without FLAG_SYSTEM. Labels and icons are loaded
     * through the PackageManager one package at a time, so the cost grows with the number of
     * installed packages.
     */
    private List<AppList> getInstalledApps() {
        List<AppList> res = new ArrayList<AppList>();
        List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
        for(int i=0;i<packs.size();i++) {
            PackageInfo p = packs.get(i);
            if ((!isSystemPackage(p))){
                String appName = p.applicationInfo.loadLabel(getPackageManager()).toString();
                Drawable icon = p.applicationInfo.loadIcon(getPackageManager());

                res.add(new AppList(appName, icon));
            }
        }
        return res;
    }

    /**
     * True when the FLAG_SYSTEM bit is set in the package's application flags.
     */
    private boolean isSystemPackage(PackageInfo pkgInfo) {
        return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    private boolean isSystemPackage1(PackageInfo pkgInfo) {
        return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // stop listening
        try {
            mSpeechRecognizer.stopListening();
            mSpeechRecognizer.cancel();
            mSpeechRecognizer.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A cancelled recognition returns a resultCode other than RESULT_OK, so nothing is read
        // from data in that case.
        if (requestCode == REQUEST_OK  && resultCode == RESULT_OK) {

            thingsYouSaid = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Takes the first hypothesis, which the recognizer ranks highest. Lowercasing it lets
            // it match the lowercased labels in openFromInstalledApp.
            String text = thingsYouSaid.get(0).toLowerCase();

            // Any phrase mentioning youtube goes to the browser. For example, "youtube music" (13
            // characters) becomes a YouTube search for " music".
            if(text.contains("youtube")){
                youtube(text);
            }
            else{
                openFromInstalledApp(text);
            }
        }
    }

    /**
     * Resolves a label back to a launcher activity; if no label matches, a toast reports that the
     * app was not found.
     */
    public void runApp(String the_app_name){
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> list = getPackageManager().queryIntentActivities(mainIntent, 0);

        for (ResolveInfo info : list) {
            // Compares the launcher label, or the label of its application as the list shows it,
            // as text and case-sensitive; the first launcher activity that matches is started.
            if (info.loadLabel(getPackageManager()).toString().equals(the_app_name) || info.activityInfo.applicationInfo.loadLabel(getPackageManager()).toString().equals(the_app_name)) {
                // Starts the package's default launch intent rather than the matched activity
                // itself.
                startActivity(getPackageManager().getLaunchIntentForPackage(info.activityInfo.applicationInfo.packageName));
                return;
            }
        }
        QuaranorClass.ShowErrorToast(AppActivity.this,"Application not found!");
    }

    /**
     * Text of up to 12 characters, such as "open youtube" (exactly 12), opens the home page.
     * Longer text has every "youtube" and "open" removed and the rest encoded as the query, so
     * "youtube funny cats" searches for " funny cats", sent as "%20funny%20cats".
     */
    private void youtube(String text){

        if(text.length()<=12){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com"));
            startActivity(intent);
        }
        else{
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/results?search_query="+Uri.encode(text.replaceAll("youtube","").replaceAll("open",""))));
            startActivity(intent);
        }
    }

    /**
     * Unlike getInstalledApps(), this scans every package, system ones included. Each label is
     * lowercased and trimmed so the lowercase spoken text can be compared with it directly.
     */
    private void openFromInstalledApp(String value){

        // Cleared first so the matches of the previous search are not kept.
        vct_pkg.clear();
        List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);

        ArrayList<PojoAppName> arrAppList=new ArrayList<PojoAppName>();
        ArrayList<String> arrAppName=new ArrayList<String>();
        for(PackageInfo pi : packs) {

            arrAppName.add(pi.applicationInfo.loadLabel(getPackageManager()).toString().toLowerCase().trim());

            Log.e("abcd1",""+pi.applicationInfo.loadLabel(getPackageManager()).toString().toLowerCase().trim());
            PojoAppName poj=new PojoAppName();
            poj.setAppName(pi.applicationInfo.loadLabel(getPackageManager()).toString().toLowerCase().trim());
            Log.e("abcd2",""+pi.applicationInfo.loadLabel(getPackageManager()).toString().toLowerCase().trim());
            poj.setPackagename(pi.packageName);
            Log.e("abcd3",""+pi.packageName);
            arrAppList.add(poj);
        }

        // Removes inner spaces so that "whats app" also matches a label "whatsapp".
        String joined = value.replaceAll(" ","").trim();
        // The gate needs an exact label match, either as spoken or with spaces removed. Only then
        // are partial matches collected, so "chrome" shows nothing unless some label is exactly
        // "chrome".
        if(!arrAppName.contains(value.trim())&&!arrAppName.contains(joined)){

            QuaranorClass.ShowErrorToast(AppActivity.this,"Application not installed!");
        }
        else{
            for(int i=0;i<arrAppList.size();i++){
                // Collects every label containing the spoken text, as spoken or with spaces
                // removed like the gate, so "chrome" also picks up "chrome beta".
                if(arrAppList.get(i).getAppName().contains(value.trim())||arrAppList.get(i).getAppName().contains(joined)){
                    Log.e("abcd4",""+value.trim());
                    vct_pkg.add(arrAppList.get(i).getPackagename());
                }
            }
            // Swaps the microphone panel for the result list and the search button.
            rel_mic.setVisibility(View.GONE);
            appList.setVisibility(View.VISIBLE);
            search.setVisibility(View.VISIBLE);
            AppAdapter ap=new AppAdapter(this, getInstalledApps(vct_pkg));
            appList.setAdapter(ap);

        }
    }

    /**
     * Keeps the order of vct: for each package name it scans the whole installed list and adds the
     * matching package's label and icon. Names that are no longer installed are skipped, so the
     * result can be shorter than vct.
     */
    private List<AppList> getInstalledApps(Vector<String> vct) {

        List<AppList> res = new ArrayList<AppList>();
        for(int j=0;j<vct.size();j++){
            Log.e("package12345",""+vct.get(j));

            List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
            for(int i=0;i<packs.size();i++) {
                PackageInfo p = packs.get(i);
                if(p.packageName.equals(vct.get(j))) {
                    String appName = p.applicationInfo.loadLabel(getPackageManager()).toString();
                    Drawable icon = p.applicationInfo.loadIcon(getPackageManager());
                    res.add(new AppList(appName, icon));
                }
            }
        }

        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the ad decision follows the current saved flags and network
        // state.
        AdMobConsent();
    }

    /**
     * Reads saved flags. When ads are not removed and the device is online, EEA users without
     * stored consent go through the consent process. Otherwise a banner loads only if
     * GOOGLE_PLAY_STORE_USERS_ONLY is set; in every other case the ad area is hidden.
     */
    private void AdMobConsent() {
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS");
        remove_ads=true;
        if (!remove_ads) {
            if (QuaranorClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY")) {
                            LoadAd();

                        } else {

                            rel_ad_layout = (RelativeLayout) this.findViewById(R.id.ad_layout);
                            rel_ad_layout.setVisibility(View.GONE);

                        }
                    } else {
                        QuaranorClass.DoConsentProcess(AppActivity.this, app_activity);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY")) {
                        LoadAd();
                    } else {
                        rel_ad_layout = (RelativeLayout) this.findViewById(R.id.ad_layout);
                        rel_ad_layout.setVisibility(View.GONE);
                    }
                }
            } else{

                rel_ad_layout = (RelativeLayout) this.findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else{
            rel_ad_layout = (RelativeLayout) this.findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // "npa" set to "1" is AdMob's non-personalized-ads extra; it is attached to the
            // request only when SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder()
                        .build();
            }

            // Builds the banner in code and adds it to ad_layout, full width and centered
            // horizontally. Any failure is only printed.
            ad_mob_banner_view = new AdView(AppActivity.this);
            ad_mob_banner_view.setAdSize(AdSize.SMART_BANNER);

            ad_mob_banner_view.setAdUnitId(QuaranorHelper.ad_mob_banner_ad_id);
            ad_mob_banner_view.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams lp_list = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp_list.addRule(RelativeLayout.CENTER_HORIZONTAL);

            rel_ad_layout = (RelativeLayout) this.findViewById(R.id.ad_layout);
            rel_ad_layout.addView(ad_mob_banner_view, lp_list);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen(){
        AppActivity.this.finish();
    }
}
