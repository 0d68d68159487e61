/*
 * Hosts the app's main menu, where eight buttons each open a learning screen, some passing a
 * MENUTYPE extra that selects the mode. On creation it prepares a shared interstitial ad, wires
 * the buttons and loads a banner. When a network connection is active, it also fetches ad JSON in
 * a background task, picks an entry by device language and shows it in a CustomDialog that links
 * to the advertised store page. Pressing back opens an AdDialog whose OK finishes the activity and
 * whose cancel only closes the dialog. The click listeners read packageName, mCustomDialog and
 * adDialog, so they act on whatever the latest fetch and dialog creation stored.
 */
package com.mellafen.kidsnumber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mellafen.SweetAlert.SweetAlertDialog;
import com.mellafen.counting.KidsCountMainActivity;
import com.mellafen.drawing.FingerPaintWriteActivity;
import com.mellafen.figure.FingerPaintArrow;
import com.mellafen.figure.KidsFigureMainActivity;
import com.mellafen.minus.KidsMinusActivity;
import com.mellafen.number.KidsNumberActivity;
import com.mellafen.plus.KidsPlusActivity;

import java.io.IOException;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Static so adRefresh can reload it without a MainActivity reference. It is set by initAds and
     * null until then.
     */
    public static InterstitialAd interstitialAd;

    Button btn1_1, btn1_2, btn1_3, btn1_4;
    Button btn2_1, btn2_2, btn2_3, btn2_4;

    /**
     * Filled by onPostExecute from the fetched JSON. packageName later becomes the id query
     * parameter of the store link.
     */
    private String imgURL = "";
    private String description = "";
    private String packageName = "";

    CustomDialog mCustomDialog;
    AdDialog adDialog;
    SweetAlertDialog alertDialog;
    SweetAlertDialog downDialog;

    private View.OnClickListener ivClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Appends packageName as the id query parameter to the store details address, so
            // tapping the image opens the advertised app's page.
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details").buildUpon().appendQueryParameter("id", packageName).build());
            startActivity(marketIntent);
        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // mCustomDialog is assigned just before show in onPostExecute, so it is set by the
            // time this button can be tapped.
            mCustomDialog.dismiss();
        }
    };

    private View.OnClickListener adOKClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Confirming in the back-press dialog closes the main menu.
            finish();
        }
    };

    private View.OnClickListener adCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Declining only hides the dialog and keeps the user on the menu.
            adDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs first so the static interstitial is set before the menu becomes usable.
        initAds();

        init();

        ConnectivityManager cm = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means no connection. "Connecting" also counts as connected, so the
        // fetch can still fail, and the task then ends without showing anything.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if ( isConnected ) {
            new getAdInforAsyncTask().execute();
        }

        AdView ad = findViewById(R.id.ads_kidsmain);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Start loading the ad in the background.
        ad.loadAd(adRequest);

    }

    /**
     * Every button shares this activity as its listener, and onClick tells them apart by view id.
     */
    public void init(){
        btn1_1 = findViewById(R.id.btn1_1);
        btn1_1.setOnClickListener(this);
        btn1_2 = findViewById(R.id.btn1_2);
        btn1_2.setOnClickListener(this);
        btn1_3 = findViewById(R.id.btn1_3);
        btn1_3.setOnClickListener(this);
        btn1_4 = findViewById(R.id.btn1_4);
        btn1_4.setOnClickListener(this);

        btn2_1 = findViewById(R.id.btn2_1);
        btn2_1.setOnClickListener(this);
        btn2_2 = findViewById(R.id.btn2_2);
        btn2_2.setOnClickListener(this);
        btn2_3 = findViewById(R.id.btn2_3);
        btn2_3.setOnClickListener(this);
        btn2_4 = findViewById(R.id.btn2_4);
        btn2_4.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // FingerPaintArrow is opened by both btn2_2 and btn2_4, distinguished only by the
        // PLUSSTUDY or MINUSSTUDY extra. btn1_1 likewise passes NUMBER to the writing screen.
        switch(v.getId()) {
            case R.id.btn1_1 :
                Intent intent1_1 = new Intent(getApplicationContext(), FingerPaintWriteActivity.class);
                intent1_1.putExtra("MENUTYPE", "NUMBER");
                startActivity(intent1_1);
                break;
            case R.id.btn1_2 :
                Intent intent1_2 = new Intent(getApplicationContext(), KidsNumberActivity.class);
                startActivity(intent1_2);
                break;
            case R.id.btn1_3 :
                Intent intent1_3 = new Intent(getApplicationContext(), KidsCountMainActivity.class);
                startActivity(intent1_3);
                break;
            case R.id.btn1_4 :
                Intent intent1_4 = new Intent(getApplicationContext(), KidsFigureMainActivity.class);
                startActivity(intent1_4);
                break;
            case R.id.btn2_1 :
                Intent intent2_1 = new Intent(getApplicationContext(), KidsPlusActivity.class);
                startActivity(intent2_1);
                break;
            case R.id.btn2_2 :
                Intent intent2_2 = new Intent(getApplicationContext(), FingerPaintArrow.class);
                intent2_2.putExtra("MENUTYPE", "PLUSSTUDY");
                startActivity(intent2_2);
                break;
            case R.id.btn2_3 :
                Intent intent2_3 = new Intent(getApplicationContext(), KidsMinusActivity.class);
                startActivity(intent2_3);
                break;
            case R.id.btn2_4 :
                Intent intent2_4 = new Intent(getApplicationContext(), FingerPaintArrow.class);
                intent2_4.putExtra("MENUTYPE", "MINUSSTUDY");
                startActivity(intent2_4);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Builds a new AdDialog on every back press instead of calling super, so back never leaves
        // the activity directly. Only the dialog's OK button does.
        adDialog = new AdDialog(this, adOKClickListener, adCancelClickListener);
        adDialog.show();
    }

    /**
     * Fetches the ad JSON off the UI thread in doInBackground and applies it in onPostExecute.
     * Each step catches its own failures, so errors end quietly with no dialog.
     */
    public class getAdInforAsyncTask extends AsyncTask<String, Void, String> {

        Retrofit retrofit = null;
        AD_API_Interface.ADInfoInterface service = null;
        Call<ResponseBody> call = null;
        ResponseBody body = null;
        JSONObject jsonObject = null;
        JSONArray jsonArray = null;

        @Override
        protected String doInBackground(String... params) {
            // The base URL comes from the private "pref" preferences under ad_base_url, falling
            // back to the default. Retrofit requires it to end with a slash so the relative
            // ad_information.json path resolves beneath it.
            retrofit = new Retrofit.Builder()
                    .baseUrl(getSharedPreferences("pref", MODE_PRIVATE).getString("ad_base_url", "https://ads.example/")).build();

            service = retrofit.create(AD_API_Interface.ADInfoInterface.class);

            call = service.getAdInformation();

            try {
                // execute runs the request synchronously on this worker thread. body() is null for
                // an unsuccessful response, and the next step then hits the caught
                // NullPointerException.
                body = call.execute().body();
            } catch ( IOException e ) {
                e.printStackTrace();
            } catch ( NullPointerException e ) {
                e.printStackTrace();
            }

            String jsonResult = null;

            try {
                // Reads the whole body as text. If body is null the NullPointerException is caught
                // and null is returned, which onPostExecute handles as a failure.
                jsonResult = body.string();
            } catch ( IOException e ) {
                e.printStackTrace();
            } catch ( NullPointerException e ) {
                e.printStackTrace();
            }

            return jsonResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                jsonObject = new JSONObject(result);
                // Malformed JSON or a missing "ad" array throws JSONException, which is caught
                // below, so no dialog appears.
                jsonArray = jsonObject.getJSONArray("ad");

                // Entries sit in fixed array slots: index 5 for a Korean locale, index 4
                // otherwise. An array too short for the index throws JSONException and nothing is
                // shown.
                if ( Locale.getDefault().getLanguage().equals("ko") ) {
                    imgURL = jsonArray.getJSONObject(5).getString("imgURL");
                    description = jsonArray.getJSONObject(5).getString("description");
                    packageName = jsonArray.getJSONObject(5).getString("package");
                }else {
                    imgURL = jsonArray.getJSONObject(4).getString("imgURL");
                    description = jsonArray.getJSONObject(4).getString("description");
                    packageName = jsonArray.getJSONObject(4).getString("package");
                }

                // Don't advertise this app itself; fall back to the alternate entries.
                if ( getPackageName().equals(packageName)) {
                    // The alternate slots are index 7 for Korean and 6 otherwise. The substitute
                    // is not checked against this app's package again.
                    if ( Locale.getDefault().getLanguage().equals("ko") ) {
                        imgURL = jsonArray.getJSONObject(7).getString("imgURL");
                        description = jsonArray.getJSONObject(7).getString("description");
                        packageName = jsonArray.getJSONObject(7).getString("package");
                    }else {
                        imgURL = jsonArray.getJSONObject(6).getString("imgURL");
                        description = jsonArray.getJSONObject(6).getString("description");
                        packageName = jsonArray.getJSONObject(6).getString("package");
                    }
                }

                // Logs the chosen entry so the locale and self-package fallback choice can be
                // checked in logcat.
                Log.i("AD_API_Interface", "img url : " + imgURL + " desc : " + description + " package : " + packageName);

                // Runs on the UI thread in onPostExecute, so the dialog can be created and shown
                // here, unless the menu has been closed meanwhile. This happens only after all
                // three fields have been read.
                if ( !isFinishing() ) {
                    mCustomDialog = new CustomDialog(MainActivity.this, imgURL, ivClickListener, cancelClickListener);
                    mCustomDialog.show();
                }
            } catch ( JSONException e ) {
                e.printStackTrace();
            } catch ( NullPointerException e ) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the interstitial with the unit id from resources and starts loading it immediately.
     * The listener only defers to the default onAdLoaded.
     */
    protected void initAds() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_interstitial));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reloads the shared interstitial if initAds has already run, and otherwise does nothing. Each
     * call installs a new listener in place of the previous one.
     */
    public static void adRefresh () {
        AdRequest adRequest = new AdRequest.Builder().build();
        if ( interstitialAd != null ) {
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
