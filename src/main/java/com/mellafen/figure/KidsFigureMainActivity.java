/*
 * Menu screen that opens one of two drawing activities by button: it passes MENUTYPE "SHAPE" to
 * FingerPaintWriteActivity or "ARROW" to FingerPaintArrow. On creation it advances the same
 * ad_count counter that FingerPaintArrow uses, then loads a banner ad.
 */
package com.mellafen.figure;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mellafen.drawing.FingerPaintWriteActivity;
import com.mellafen.kidsnumber.MainActivity;
import com.mellafen.kidsnumber.R;

public class KidsFigureMainActivity extends Activity implements View.OnClickListener{

	Button btn_figure1;
	Button btn_figure2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_figure);
		
		// Each creation of this screen counts toward the shared ad counter.
		checkInterstitialAd();		
		init();
		
		//AdView
		AdView ad = findViewById(R.id.ads_figureselect);
		AdRequest adRequest = new AdRequest.Builder().build();			
        ad.loadAd(adRequest);
	}
	
	public void init(){
		btn_figure1 = findViewById(R.id.btn_figure1);
		btn_figure1.setOnClickListener(this);
		
		btn_figure2 = findViewById(R.id.btn_figure2);
		btn_figure2.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Only the two figure buttons are handled; other ids do nothing.
		switch(v.getId()){
		case R.id.btn_figure1:
			Intent intentfinger = new Intent(getApplicationContext(), FingerPaintWriteActivity.class);
			intentfinger.putExtra("MENUTYPE", "SHAPE");
			startActivity(intentfinger);
			break;
			
		case R.id.btn_figure2:
			Intent intentarrow = new Intent(getApplicationContext(), FingerPaintArrow.class);
			// Must match the "ARROW" branch of FingerPaintArrow.menuSelect, which chooses the
			// arrow pictures.
			intentarrow.putExtra("MENUTYPE", "ARROW");
			startActivity(intentarrow);
			break;
		}
	}
	
	/**
	 * Same rule as FingerPaintArrow's copy: a stored count above 2 shows the ad and resets to 0,
	 * otherwise it adds one. The key and file are the same, so visits to both screens share one
	 * count.
	 */
	public void checkInterstitialAd(){
		int adCount = getPreferences("ad_count");
		if(adCount>2){	
			if(MainActivity.interstitialAd != null){
				MainActivity.interstitialAd.show();
			}
			adCount = 0;
		}
		else{
			adCount++;
		}
		
		MainActivity.adRefresh();
        savePreferences("ad_count", adCount);
	}
	
	private int getPreferences(String key){
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE); //"pref" is filename.
		return pref.getInt(key, 0);
	}
	
	private void savePreferences(String key, int value){
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE); // "pref" is filename.
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		editor.commit();
	}
}
