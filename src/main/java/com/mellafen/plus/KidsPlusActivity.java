/*
 * Shows a carousel of twelve addition pictures with previous and next buttons that wrap around,
 * and a speaker button that reads the current sum aloud in Korean through text-to-speech. init
 * fills parallel lists of drawable ids and spoken phrases, so the single index currentCount
 * selects both the picture and its phrase. Each time the screen is created, it also advances a
 * counter kept in private preferences, shows MainActivity's shared interstitial ad when the
 * counter runs over, and loads a banner ad.
 */
package com.mellafen.plus;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mellafen.kidsnumber.MainActivity;
import com.mellafen.kidsnumber.R;

import java.util.ArrayList;
import java.util.Locale;

public class KidsPlusActivity extends Activity implements View.OnClickListener, TextToSpeech.OnInitListener {
	private int [] img_btn = {R.drawable.plus01, R.drawable.plus02, R.drawable.plus03
			, R.drawable.plus04, R.drawable.plus05, R.drawable.plus06
			, R.drawable.plus07,R.drawable.plus08,R.drawable.plus09
			,R.drawable.plus10,R.drawable.plus11,R.drawable.plus12
			};
	
	/**
	 * Each phrase matches the image at the same index in img_btn, and init reads this array up to
	 * img_btn.length.
	 */
	private String [] tts_btn1 = {"일...더하기...일은........이","사...더하기...일은........오","육...더하기...이는........팔","육...더하기...삼은........구","칠...더하기...삼은........십","오...더하기...오는........십","십...더하기...오는........십오","십...더하기...칠은........십칠","십이...더하기...이는........십사","삼십사...더하기...오는........삼십구","십삼...더하기...십일은........이십사","십사...더하기...이십삼은........삼십칠"};
	

	ArrayList<Integer> imgList;
	ArrayList <String> ttsString1;
	
	Button btn_next;
	Button btn_prev;
	
	Button btn_speaker1; // tts 사운드 btn
	ImageView imageView;
	private TextToSpeech mTTS;
	
	int currentCount;
	/**
	 * Holds the last valid index, which is 11 for twelve images, not the number of images.
	 */
	int totalImgCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kidsplus);
		checkInterstitialAd();
		
		init();
		
		AdView ad = findViewById(R.id.ads_plus);
		AdRequest adRequest = new AdRequest.Builder().build();
		ad.loadAd(adRequest);
	

	}

	public void init(){ // 초기화
		mTTS = new TextToSpeech(getApplicationContext(), this);
		
		// 현재 출력되는 이미지의 번호
		currentCount = 0;
		
		// 버튼 할당
		btn_prev = findViewById(R.id.btn_prev);
		btn_prev.setOnClickListener(this);
		btn_next = findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		btn_speaker1 = findViewById(R.id.btn_speaker1);
		btn_speaker1.setOnClickListener(this);
		
		// 단어 출력 이미지뷰
		imageView = findViewById(R.id.iv_word);
		
		// 이미지번호와 Tts String 담을 list 생성
		imgList = new ArrayList<Integer>();
		ttsString1 = new ArrayList<String>();
		// 첫번째 이미지 출력
		imageView.setBackgroundResource(R.drawable.plus01);
		// 이미지의 총 갯수 설정
		totalImgCount =  img_btn.length-1;
		
	      // Both lists are filled with the same index, so imgList.get(n) and ttsString1.get(n)
	      // always describe the same slide.
	      for (int i = 0; i < img_btn.length; i++) {
	    	  imgList.add(img_btn[i]);
	    	  ttsString1.add(tts_btn1[i]);
		      }
		
		
		
	}

	@Override
	public void onClick(View v) {
		
		 switch (v.getId()) {
		 
		 case R.id.btn_speaker1:
                // QUEUE_FLUSH drops any phrase still being spoken, so repeated taps restart speech
                // instead of queueing it.
                mTTS.setLanguage(Locale.KOREA);
                mTTS.speak(ttsString1.get(currentCount), TextToSpeech.QUEUE_FLUSH, null);
		        break;
		 
	     case R.id.btn_prev:
		          // current 변수가 현재 출력되고 있는 이미지의 번호임
		          currentCount--;
		          // Going back from index 0 gives -1, which wraps to totalImgCount, the last
		          // slide.
		          if(currentCount<0){
		        	  currentCount = totalImgCount;
		        	  imageView.setBackgroundResource(imgList.get(currentCount));
		          }
		         else
		        	  imageView.setBackgroundResource(imgList.get(currentCount));
		       break;
		 case R.id.btn_next:
	          // 이미지 배열번호증가, 마지막 이후엔 처음으로
			 currentCount++;
	          
	          // Going forward from 11 gives 12, which wraps to slide 0 and shows a toast.
	          if(currentCount > totalImgCount){
			        currentCount = 0;
			       imageView.setBackgroundResource(imgList.get(currentCount));
			       Toast.makeText(getApplicationContext(), R.string.gofirstpage, Toast.LENGTH_SHORT).show();
	          }else{
	        	  btn_prev.setEnabled(true);
	        	  imageView.setBackgroundResource(imgList.get(currentCount));
	          }
	       
		       break;
		 }
	
		
	}

	@Override
	public void onInit(int status) {
		
	}

	@Override
	protected void onDestroy() {
		// Releases the engine created in init before the activity goes away.
		mTTS.shutdown();
		super.onDestroy();
	}
	public void checkInterstitialAd() {

		int target_count = getPreferences("ad_count");
		int setCounter;

		// The counter goes 0, 1, 2, 3 over successive openings. When it is read as 3, the ad is
		// shown and the counter is reset to 0, so an ad appears on every fourth opening if one is
		// loaded.
		if (target_count > 2) {
			if (MainActivity.interstitialAd != null) {
				MainActivity.interstitialAd.show();
			}
			setCounter = 0;
		} else {
			setCounter = target_count + 1;
		}
		MainActivity.adRefresh();
		savePreferences("ad_count", setCounter);
	}

	
	private int getPreferences(String name) {
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		// Returns 0 when the key has never been saved, so the count starts from zero.
		return pref.getInt(name, 0);
	}

	  private void savePreferences(String name, int value) {
	  SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);

	  SharedPreferences.Editor editor = pref.edit();
	  editor.putInt(name, value);
	  // commit writes synchronously, so the new count is stored before checkInterstitialAd
	  // returns.
	  editor.commit();

	 }
}
