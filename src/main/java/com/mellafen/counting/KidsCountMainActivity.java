/*
 * Shows one of ten counting pictures at a time and speaks the count of the picture shown. onCreate
 * first advances the shared interstitial counter, then init fills two parallel lists of pictures
 * and spoken words, then loads the banner. currentCount is the one index that onClick moves, and
 * both the picture and the spoken word are read from it. The two lists must therefore keep the
 * same length and order.
 */
package com.mellafen.counting;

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

/**
 * Steps through ten counting pictures with prev and next buttons that wrap at either end; the
 * speaker button says the count of the current picture aloud in Korean.
 */
public class KidsCountMainActivity extends Activity implements View.OnClickListener, TextToSpeech.OnInitListener
{

	ImageView imageView;
	Button btn_prev, btn_next, btn_speaker1;
	/**
	 * currentCount indexes both imgList and ttsString1, and the wrapping in onClick keeps it
	 * within 0..totalImgCount.
	 */
	int currentCount, totalImgCount;

	private TextToSpeech mTTS;
	ArrayList<Integer> imgList;
	ArrayList<String> ttsString1;

	/**
	 * The order here must match the word order in tts_btn1, since init pairs them by index and the
	 * speaker reads the word at the picture's index.
	 */
	private int[] img_btn =
	{ R.drawable.count01, R.drawable.count02, R.drawable.count03, R.drawable.count04, R.drawable.count05, R.drawable.count06,
			R.drawable.count07, R.drawable.count08, R.drawable.count09, R.drawable.count10 };

	private String[] tts_btn1 =
	{ "하나", "둘", "세엣", "네엣", "다섯", "여섯", "일곱", "여덟", "아홉", "열" };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kidsplus);

		// Runs on every creation of this screen, recreation included, so each one advances the
		// stored ad counter once.
		checkInterstitialAd();

		init();

		AdView ad = findViewById(R.id.ads_plus);
		AdRequest adRequest = new AdRequest.Builder().build();
		ad.loadAd(adRequest);

	}

	public void init()
	{

		// This activity is the init listener, but onInit does nothing, so the language is set on
		// each speak instead.
		mTTS = new TextToSpeech(getApplicationContext(), this);
		currentCount = 0;

		btn_prev = findViewById(R.id.btn_prev);
		btn_prev.setOnClickListener(this);

		btn_next = findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);

		btn_speaker1 = findViewById(R.id.btn_speaker1);
		btn_speaker1.setOnClickListener(this);

		imageView = findViewById(R.id.iv_word);

		imgList = new ArrayList<Integer>();
		ttsString1 = new ArrayList<String>();

		// Must agree with currentCount 0 set above, so the first picture shown is the one the
		// speaker describes.
		imageView.setBackgroundResource(R.drawable.count01);
		// Highest valid index, not a count: with 10 images this is 9, and both navigation
		// branches wrap against it.
		totalImgCount = img_btn.length - 1;

		for(int i = 0; i < img_btn.length; i++)
		{
			imgList.add(img_btn[i]);
			ttsString1.add(tts_btn1[i]);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{

		case R.id.btn_speaker1:
			// The Korean locale is set on every press because onInit sets none; QUEUE_FLUSH drops
			// any speech still playing, so only the current count is heard.
			mTTS.setLanguage(Locale.KOREA);
			mTTS.speak(ttsString1.get(currentCount), TextToSpeech.QUEUE_FLUSH, null);
			break;

		case R.id.btn_prev:

			currentCount--;

			// Stepping back from the first picture wraps to the last, index 9.
			if(currentCount < 0)
			{
				currentCount = totalImgCount;
				imageView.setBackgroundResource(imgList.get(currentCount)); // 현재 그림 변경
			}
			else
			{
				imageView.setBackgroundResource(imgList.get(currentCount)); // 현재 그림 변경
			}
			break;

		case R.id.btn_next:

			// Stepping forward from the last picture, index 9, gives 10, which exceeds
			// totalImgCount and wraps to 0 with a toast that the book starts over.
			currentCount++;

			if(currentCount > totalImgCount)
			{
				currentCount = 0;
				imageView.setBackgroundResource(imgList.get(currentCount)); // 현재 그림 변경
				Toast.makeText(getApplicationContext(), R.string.gofirstpage, Toast.LENGTH_SHORT).show();
			}
			else
			{
				btn_prev.setEnabled(true);
				imageView.setBackgroundResource(imgList.get(currentCount)); // 현재 그림 변경
			}
			break;
		}
	}

	@Override
	public void onInit(int status)
	{}

	@Override
	protected void onDestroy()
	{
		// Releases the speech engine as the screen goes away; PictureBookTest checks that
		// recreating the screen shuts the old engine down.
		mTTS.shutdown();
		super.onDestroy();
	}

	public void checkInterstitialAd()
	{
		// The counter lives in the "pref" file and defaults to 0. Successive creations move it
		// 0→1→2→3; on the next, 3 > 2, so the interstitial shows if one is loaded and the count
		// resets to 0, giving one show every fourth time.
		int adCount = getPreferences("ad_count");

		if(adCount > 2)
		{
			if(MainActivity.interstitialAd != null)
			{
				MainActivity.interstitialAd.show();
			}
			adCount = 0;
		}
		else
		{
			adCount = adCount + 1;
		}

		// Called on every pass, whether or not the ad showed, before the new count is saved.
		MainActivity.adRefresh();
		savePreferences("ad_count", adCount);
	}

	private int getPreferences(String key)
	{
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		return pref.getInt(key, 0);
	}

	private void savePreferences(String key, int value)
	{
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		// commit writes synchronously, so the new count is stored before onCreate continues; tests
		// read it right after the screen is set up.
		editor.commit();
	}

}
