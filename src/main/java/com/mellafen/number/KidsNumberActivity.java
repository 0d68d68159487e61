/*
 * Combines a carousel of ten number pictures, each with its Korean name spoken on request, with a
 * finger-drawing layer laid over the picture. The inner MyView draws into the activity's offscreen
 * mBitmap through mCanvas, using the paint, path and erase flag held by the activity. Because that
 * state is shared, onClick can change the pen width, switch between pen and eraser, and wipe the
 * drawing whenever the page changes. onCreate must run init() before creating MyView, since
 * drawing and touch handling use mPaint, which init() builds. The same shared-preference counter
 * as the subtraction screen decides when an interstitial ad is shown.
 */
package com.mellafen.number;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mellafen.kidsnumber.MainActivity;
import com.mellafen.kidsnumber.R;

import java.util.ArrayList;
import java.util.Locale;

public class KidsNumberActivity extends Activity implements View.OnClickListener, TextToSpeech.OnInitListener
{

	ImageView imageView;
	Button btn_prev, btn_next, btn_speaker1, btn_speaker2, btn_pensize0, btn_pensize1, btn_pensize2, btn_pen0,
			btn_erase;
	int currentCount, totalImgCount;

	private TextToSpeech mTTS;
	ArrayList<Integer> imgList;
	ArrayList<String> ttsString1;
	ArrayList<String> ttsString2;

	private int[] img_btn =
	{ R.drawable.num1, R.drawable.num2, R.drawable.num3, R.drawable.num4, R.drawable.num5, R.drawable.num6,
			R.drawable.num7, R.drawable.num8, R.drawable.num9, R.drawable.num10 };

	private String[] tts_btn1 =
	{ "하나", "둘", "세엣", "네엣", "다섯", "여섯", "일곱", "여덟", "아홉", "열" };

	private MaskFilter mEmboss, mBlur;
	
	// 실제 화면에 출력하는 뷰
	public class MyView extends View 
	{
        private static final float MINP = 0.25f;
        private static final float MAXP = 0.75f;

        /**
         * Minimum movement in pixels on either axis before a move extends the path; smaller moves
         * are ignored until the finger has gone this far from the last stored point.
         */
        private static final float TOUCH_TOLERANCE = 4;
        /**
         * Last point added to the path; it becomes the control point of the next curve.
         */
        private float mX, mY;

        // 내부 화면을 구성할 캔버스
        public MyView(Context c) 
        {
            super(c);
            // 초기화 부분
            mBitmap = Bitmap.createBitmap(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight(), Bitmap.Config.ARGB_8888);
            // mBitmap is sized to the full display rather than to the view, and mCanvas writes
            // into it; finished strokes are committed here and survive redraws.
            mCanvas = new Canvas(mBitmap);
            mPath = new Path();
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);
            // Starts the layer fully transparent, so the picture behind the view shows through.
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) 
        {
            super.onSizeChanged(w, h, oldw, oldh);
        }

        // 화면 출력을 수행하는 부분
        // onDraw 메소드가 직접 화면을 출력하는 것이 아니고, invalidate가 호출될 경우 OS가 onDraw 실행하는 것이다.
        @Override
        protected void onDraw(Canvas canvas) 
        {
            // bitmap안에 있는 이미지를 0, 0 위치에 보여줌
        	canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        	// While erasing, the live path is not drawn on screen; touch_move applies it to the
        	// bitmap instead, so the cleared area appears when the bitmap is redrawn.
        	if(!isErase)
        	{
        		canvas.drawPath(mPath, mPaint);
        	}
        }

        // 사용자가 스크린을 터치했을 때 수행되는 프로세스
        private void touch_start(float x, float y) 
        {
            // path의 객체를 Reset
            mPath.reset();
            // path의 커서를 이동
            mPath.moveTo(x, y);
            // 마지막 X, Y 좌표값 저장
            mX = x;
            mY = y;
        }

        // 사용자가 스크린에 대고 움직였을 경우 수행되는 프로세스
        private void touch_move(float x, float y) 
        {
        	// In erase mode the path so far is committed to the bitmap on every move, so clearing
        	// follows the finger instead of waiting for touch_up.
        	if(isErase)
        	{
        		mCanvas.drawPath(mPath, mPaint);
        	}
            
            // 현재 좌표와 예전 좌표 차이의 절대값
            float dx = Math.abs(x - mX);
            // Trace: with the stored point at (10,10), a move to (20,10) gives dx 10, so a curve
            // with control (10,10) ending at the midpoint (15,10) is added and (20,10) is stored;
            // a move to (12,11) gives dx 2 and dy 1, both under 4, so nothing changes.
            float dy = Math.abs(y - mY);

            // 허용오차보다 같거나 클경우 실행
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) 
            {
            	// quadTo로 path에 선을 연결
            	mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
                mX = x;
                mY = y;
            }
        }

        // ACTION_UP 발생시 수행되는 프로세스
        private void touch_up() 
        {
            // path 선을 완성한뒤 최종적으로 캔버스에 그려줌
            mPath.lineTo(mX, mY);
            // commit the path to our offscreen
            mCanvas.drawPath(mPath, mPaint);
            // kill this so we don't double draw
            mPath.reset();
        }

        // 터치를 감지하는 메소드
        @Override
        public boolean onTouchEvent(MotionEvent event) 
        {
            // 좌표를 구한다.
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) 
            {
	            // 실제 사람의 손가락이 눌렸을 경우 ACTION_DOWN 발생
	            case MotionEvent.ACTION_DOWN:
	            	// 내부에서 선언한 메소드
	                touch_start(x, y);
	                // onDraw 발생
	                invalidate();
	                break;
	                
	            // 누른 상태에서 드래그가 발생하면 ACTION_MOVE 발생
	            case MotionEvent.ACTION_MOVE:
	                touch_move(x, y);
	                invalidate();
	                break;
	                
	            // 터치를 때면 발생하는 이벤트    
	            case MotionEvent.ACTION_UP:
	                touch_up();
	                invalidate();
	                break;
            }
            // Returning true for every action keeps the view receiving the MOVE and UP events that
            // follow DOWN.
            return true;
        }
    }

	LinearLayout layout;
	MyView myView;
	
	private Paint mPaint;
	private Canvas mCanvas;
	private Bitmap mBitmap;
	private Path mPath;
	private Paint mBitmapPaint;

	/**
	 * Read by MyView and set by onClick; true while the eraser is selected.
	 */
	boolean isErase = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kidsnumber);

		checkInterstitialAd();
		init();

		layout = findViewById(R.id.iv_ll);
		// Created after init(), so mPaint exists by the first draw or touch.
		myView = new MyView(getApplicationContext());
		layout.addView(myView);
		
		AdView ad = findViewById(R.id.ads_kidsnumber);
		AdRequest adRequest = new AdRequest.Builder().build();
		ad.loadAd(adRequest);

	}

	public void init()
	{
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
		ttsString2 = new ArrayList<String>();

		imageView.setBackgroundResource(R.drawable.num1);
		// With 10 pictures this is 9, the last index onClick may use.
		totalImgCount = img_btn.length - 1;

		for(int i = 0; i < img_btn.length; i++)
		{
			imgList.add(img_btn[i]);
			ttsString1.add(tts_btn1[i]);
		}

		btn_pensize0 = findViewById(R.id.pen_size0);
		btn_pensize0.setOnClickListener(this);
		btn_pensize1 = findViewById(R.id.pen_size1);
		btn_pensize1.setOnClickListener(this);
		btn_pensize2 = findViewById(R.id.pen_size2);
		btn_pensize2.setOnClickListener(this);
		
		// The starting width of 60 set below matches pen_size1, which is why that button starts
		// selected.
		btn_pensize1.setSelected(true);
		
		btn_pen0 = findViewById(R.id.pen0);
		btn_pen0.setOnClickListener(this);
		btn_pen0.setSelected(true);
		btn_erase = findViewById(R.id.erase);
		btn_erase.setOnClickListener(this);
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(0xFF000000);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(60);

		 mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 },
                 0.4f, 6, 3.5f);

		 mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
		
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{

		case R.id.btn_speaker1:
			mTTS.setLanguage(Locale.KOREAN);
			mTTS.speak(ttsString1.get(currentCount), TextToSpeech.QUEUE_FLUSH, null);
			break;

		case R.id.btn_prev:

			currentCount--;

			// From index 0 the index wraps to 9; going forward past 9 wraps to 0 and shows a
			// toast.
			if(currentCount < 0)
			{
				currentCount = totalImgCount;
				imageView.setBackgroundResource(imgList.get(currentCount)); // 현재 그림 변경
			}
			else
			{
				imageView.setBackgroundResource(imgList.get(currentCount)); // 현재 그림 변경
			}
			// Wipes the whole drawing layer on a page change, so tracing from one number does not
			// stay over the next; invalidate then redraws the empty layer.
			mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			myView.invalidate();
			break;

		case R.id.btn_next:

			currentCount++;

			if(currentCount > totalImgCount)
			{
				currentCount = 0;
				imageView.setBackgroundResource(imgList.get(currentCount));		// 현재 그림 변경
				Toast.makeText(getApplicationContext(), R.string.gofirstpage, Toast.LENGTH_SHORT).show();
			}
			else
			{
				btn_prev.setEnabled(true);
				imageView.setBackgroundResource(imgList.get(currentCount)); 	// 현재 그림 변경
			}
			mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			myView.invalidate();
			break;
		// Widths are 25, 60 and 95; each size button selects itself and deselects the other two,
		// so only one is shown as chosen.
		case R.id.pen_size0:
			btn_pensize0.setSelected(true);
			btn_pensize1.setSelected(false);
			btn_pensize2.setSelected(false);
			mPaint.setStrokeWidth(25);
			break;
		case R.id.pen_size1:
			btn_pensize0.setSelected(false);
			btn_pensize1.setSelected(true);
			btn_pensize2.setSelected(false);
			mPaint.setStrokeWidth(60);
			break;
		case R.id.pen_size2:
			btn_pensize0.setSelected(false);
			btn_pensize1.setSelected(false);
			btn_pensize2.setSelected(true);
			mPaint.setStrokeWidth(95);
			break;
		case R.id.pen0:
			btn_pen0.setSelected(true);
			btn_erase.setSelected(false);
			// Erase mode leaves the CLEAR mode on the shared paint, so returning to the pen
			// removes it and restores opaque black.
			mPaint.setColor(Color.parseColor("#000000"));
			mPaint.setXfermode(null);
			mPaint.setAlpha(0xFF);
			isErase = false;
			break;
		case R.id.erase:
			btn_pen0.setSelected(false);
			btn_erase.setSelected(true);
			// With CLEAR the paint colour has no effect; strokes committed with this paint turn
			// bitmap pixels transparent.
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			isErase = true;
			break;
		}
	}

	@Override
	public void onInit(int status)
	{}

	@Override
	protected void onDestroy()
	{
		// Releases the speech engine before the activity is torn down.
		mTTS.shutdown();
		super.onDestroy();
	}

	/**
	 * Uses the same file and key as the subtraction screen: values 0 to 2 are raised by one, and
	 * on reading 3 the ad is shown if MainActivity.interstitialAd is not null and 0 is stored.
	 */
	public void checkInterstitialAd()
	{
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
		
		MainActivity.adRefresh();
		savePreferences("ad_count", adCount);
	}

	private int getPreferences(String key)
	{
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		// Gives 0 when the key was never saved.
		return pref.getInt(key, 0);
	}

	private void savePreferences(String key, int value)
	{
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		// Synchronous write, so the count is stored before onCreate continues.
		editor.commit();
	}

}
