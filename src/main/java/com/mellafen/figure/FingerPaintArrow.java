/*
 * Lets a child draw with a finger over a sequence of background pictures, chosen by the "MENUTYPE"
 * intent extra as ARROW, PLUSSTUDY or MINUSSTUDY. onCreate runs the interstitial counter first.
 * Then init builds the buttons and the shared mPaint, and menuSelect fills imgList and the answer
 * list. Finally MyView is laid over the layout. Strokes collect in the offscreen mBitmap through
 * mCanvas, which both MyView and onClick touch: page buttons wipe it, and pen buttons change
 * mPaint. currentCount indexes imgList and st_correct together.
 */
package com.mellafen.figure;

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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mellafen.kidsnumber.MainActivity;
import com.mellafen.kidsnumber.R;

import java.util.ArrayList;

public class FingerPaintArrow extends Activity implements
		View.OnClickListener, TextToSpeech.OnInitListener {
			ArrayList<String> ttsString;
			/**
			 * Answer strings for the study menus, held in the same order as imgList and read at
			 * currentCount; it stays empty for ARROW.
			 */
			ArrayList<String> st_correct;
					
			protected LinearLayout layout;
			MyView myView;
			FrameLayout bg01ll;
			Button btn_prev;
			Button btn_next;
			Button	btn_pensize0;
			Button	btn_pensize1;
			Button	btn_pensize2;
			Button	btn_pensize3;
			Button	btn_pen0;
			Button	btn_pen1;
			Button	btn_pen2;
			Button btn_pen3;
			Button btn_pen4;
			Button btn_erase;
			Button btn_correct;
			
			boolean isPaintBG = false;
			/**
			 * True while the eraser is selected; it makes MyView clear straight into the bitmap
			 * instead of drawing the live path on screen.
			 */
			boolean isErase = false;
			/**
			 * Index of the page shown, kept between 0 and totalImgCount by the prev/next
			 * wrap-around.
			 */
			int currentCount;
			/**
			 * Holds the last valid index, not the count: the 30 arrow images give 29.
			 */
			protected int totalImgCount;
			protected ArrayList<Integer> imgList;
			String menuType;
			
			private Paint       mPaint;
			private MaskFilter  mEmboss;
			private MaskFilter  mBlur;
			/**
			 * The offscreen layer and its canvas are created in the MyView constructor, so
			 * onClick's page buttons depend on MyView having been built in onCreate.
			 */
			private Bitmap      mBitmap;
			private Canvas      mCanvas;
			private Path        mPath;
			private Paint       mBitmapPaint;
			
			/**
			 * Thirty pages: the fifteen arrow_ images followed by the fifteen arrow1_ images.
			 */
			private int[] img_arrow = {	R.drawable.arrow_1, R.drawable.arrow_2, R.drawable.arrow_3,
										R.drawable.arrow_4, R.drawable.arrow_5, R.drawable.arrow_6,
										R.drawable.arrow_7, R.drawable.arrow_8, R.drawable.arrow_9,
										R.drawable.arrow_10, R.drawable.arrow_11, R.drawable.arrow_12,
										R.drawable.arrow_13, R.drawable.arrow_14, R.drawable.arrow_15,
										R.drawable.arrow1_1, R.drawable.arrow1_2, R.drawable.arrow1_3,
										R.drawable.arrow1_4, R.drawable.arrow1_5, R.drawable.arrow1_6,
										R.drawable.arrow1_7, R.drawable.arrow1_8, R.drawable.arrow1_9,
										R.drawable.arrow1_10, R.drawable.arrow1_11, R.drawable.arrow1_12,
										R.drawable.arrow1_13, R.drawable.arrow1_14, R.drawable.arrow1_15};
			private int[] img_plusstudy = {
					R.drawable.plus_study01, R.drawable.plus_study02, R.drawable.plus_study03,
					R.drawable.plus_study04, R.drawable.plus_study05, R.drawable.plus_study06,
					R.drawable.plus_study07, R.drawable.plus_study08, R.drawable.plus_study09,
					R.drawable.plus_study10, R.drawable.plus_study11, R.drawable.plus_study12,
					R.drawable.plus_study13, R.drawable.plus_study14, R.drawable.plus_study15,
					R.drawable.plus_study16, R.drawable.plus_study17, R.drawable.plus_study18,
					R.drawable.plus_study19, R.drawable.plus_study20, R.drawable.plus_study21,
					R.drawable.plus_study22, };

			/**
			 * One comma-separated answer per plus page, paired by index with img_plusstudy. Both
			 * hold 22 entries, and menuSelect reads this array with the image loop's index, so it
			 * must be at least as long.
			 */
			String[] st_correct_plus = {"5,7,9", "10,10,10", "9,2,6",
										"7,10,5", "10,7,9", "8,10,3",
										"5,19","7,25","5,34", "7,62",
										"9,19","9,27","8,77", "8,87",
										"58,49","47,99","60,90","30,80",
										"70,90","77,69","97,86","93,58"};
			private int[] img_minusstudy = {
					R.drawable.minus_study01, R.drawable.minus_study02, R.drawable.minus_study03,
					R.drawable.minus_study04, R.drawable.minus_study05, R.drawable.minus_study06,
					R.drawable.minus_study07, R.drawable.minus_study08, R.drawable.minus_study09,
					R.drawable.minus_study10, R.drawable.minus_study11, R.drawable.minus_study12,
					R.drawable.minus_study13, R.drawable.minus_study14, R.drawable.minus_study15,
					R.drawable.minus_study16, R.drawable.minus_study17, R.drawable.minus_study18,
					R.drawable.minus_study19};

			/**
			 * Paired by index with img_minusstudy; both hold 19 entries.
			 */
			String[] st_correct_minus = {"4,2,6", "4,3,8", "6,10,7",
										"10,5,8", "9,2,4", "6,2,3",
										"4,4,8", "77,14", "90,70","52,93", 
										"82,80","10,40","10,20", 
										"20,50","20,60","2,7","72,43",
										"32,30","7,5"};
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				this.setContentView(R.layout.fingerpaint_arrow);
				
				checkInterstitialAd();		
				// init must come before menuSelect, because the study branches there use mPaint,
				// btn_pensize0, btn_pensize3 and btn_correct.
				init();		
				menuType = getIntent().getStringExtra("MENUTYPE");		
				// The layout has to be found before menuSelect sets its background picture.
				layout = findViewById(R.id.iv_ll);	
				

				bg01ll = findViewById(R.id.bg01ll);				
				menuSelect(menuType);	
				// Building MyView allocates mBitmap and mCanvas; adding it to the layout puts the
				// drawing above the page background.
				myView = new MyView(getApplicationContext());
				layout.addView(myView);
				
				//AdView
				AdView ad = findViewById(R.id.ads_arrow);
				AdRequest adRequest = new AdRequest.Builder().build();			
		        ad.loadAd(adRequest);
			}
			
			
			
			public void init() {
				currentCount = 0;
				btn_prev = findViewById(R.id.btn_prev);
				btn_prev.setOnClickListener(this);	
				btn_next = findViewById(R.id.btn_next);
				btn_next.setOnClickListener(this);
				
				btn_pensize0 = findViewById(R.id.pen_size0);
				btn_pensize0.setOnClickListener(this);
				btn_pensize1 = findViewById(R.id.pen_size1);
				btn_pensize1.setOnClickListener(this);
				btn_pensize2 = findViewById(R.id.pen_size2);
				btn_pensize2.setOnClickListener(this);
				btn_pensize3 = findViewById(R.id.pen_size3);
				btn_pensize3.setOnClickListener(this);
				// Size 0 starts selected to match the stroke width of 25 set below.
				btn_pensize0.setSelected(true);
				
				btn_pen0 = findViewById(R.id.pen0);
				btn_pen0.setOnClickListener(this);
				btn_pen1 = findViewById(R.id.pen1);
				btn_pen1.setOnClickListener(this);
				btn_pen2 = findViewById(R.id.pen2);
				btn_pen2.setOnClickListener(this);
				btn_pen3 = findViewById(R.id.pen3);
				btn_pen3.setOnClickListener(this);
				btn_pen4 = findViewById(R.id.pen4);
				btn_pen4.setOnClickListener(this);
				// Pen 0 starts selected to match the opaque black set as the first paint color.
				btn_pen0.setSelected(true);
				btn_erase = findViewById(R.id.erase);
				btn_erase.setOnClickListener(this);
				
				
				mPaint = new Paint();
		        mPaint.setAntiAlias(true);
		        mPaint.setDither(true);
		        mPaint.setColor(0xFF000000);
		        // Stroke style with round joins and caps gives smooth, rounded finger lines.
		        mPaint.setStyle(Paint.Style.STROKE);
		        mPaint.setStrokeJoin(Paint.Join.ROUND);
		        mPaint.setStrokeCap(Paint.Cap.ROUND);
		        mPaint.setStrokeWidth(25);
		        
		        mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 },
		                                       0.4f, 6, 3.5f);

		        mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
				
				btn_correct = findViewById(R.id.btn_correct);
				btn_correct.setOnClickListener(this);						
				// Hidden by default; menuSelect shows it only for PLUSSTUDY and MINUSSTUDY, which
				// have answers.
				btn_correct.setVisibility(View.GONE);
				
			}
			
			
			@Override
			public void onClick(View v) {
				switch(v.getId()){
					case R.id.btn_prev:						
						currentCount--;						
						// Going back from the first page wraps to the last index: in ARROW, 0
						// becomes -1 and then 29.
						if(currentCount < 0){
							currentCount = totalImgCount;	
							layout.setBackgroundResource(imgList.get(currentCount));
						}else{
							layout.setBackgroundResource(imgList.get(currentCount));
						}
							
						// Wipes the whole drawing to transparent so marks from one page do not
						// carry onto the next.
						mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
						myView.invalidate();
						break;
					case R.id.btn_next:					
						currentCount++;	
						// Going past the last index wraps to page 0 and shows a toast saying it
						// returned to the first page.
						if(currentCount > totalImgCount){
							currentCount = 0;
							layout.setBackgroundResource(imgList.get(currentCount));
							Toast.makeText(this.getApplicationContext(), R.string.gofirstpage, Toast.LENGTH_SHORT).show();
						}else{							
							btn_prev.setEnabled(true);
							layout.setBackgroundResource(imgList.get(currentCount));
						}
						mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);	
						myView.invalidate();
						break;	
						
					case R.id.pen_size0:
						btn_pensize0.setSelected(true);
						btn_pensize1.setSelected(false);
						btn_pensize2.setSelected(false);
						btn_pensize3.setSelected(false);
						// The four sizes step by 35: 25, 60, 95 and 130.
						mPaint.setStrokeWidth(25);
						break;	
						
					case R.id.pen_size1:
						btn_pensize0.setSelected(false);
						btn_pensize1.setSelected(true);
						btn_pensize2.setSelected(false);
						btn_pensize3.setSelected(false);
						mPaint.setStrokeWidth(60);
						break;
						
					case R.id.pen_size2:
						btn_pensize0.setSelected(false);
						btn_pensize1.setSelected(false);
						btn_pensize2.setSelected(true);
						btn_pensize3.setSelected(false);
						mPaint.setStrokeWidth(95);
						break;
						
					case R.id.pen_size3:
						btn_pensize0.setSelected(false);
						btn_pensize1.setSelected(false);
						btn_pensize2.setSelected(false);
						btn_pensize3.setSelected(true);
						mPaint.setStrokeWidth(130);
						break;
						
					case R.id.pen0:
						btn_pen0.setSelected(true);
						btn_pen1.setSelected(false);
						btn_pen2.setSelected(false);
						btn_pen3.setSelected(false);						
						btn_pen4.setSelected(false);
						btn_erase.setSelected(false);
						// Each pen case deselects every other pen and the eraser, clears the
						// xfermode and restores full alpha, so a pen picked after the eraser
						// paints again.
						mPaint.setColor(Color.parseColor("#000000"));		
						mPaint.setXfermode(null);
				        mPaint.setAlpha(0xFF);   
				        isErase = false;
						break;
						
					case R.id.pen1:
						btn_pen0.setSelected(false);
						btn_pen1.setSelected(true);
						btn_pen2.setSelected(false);
						btn_pen3.setSelected(false);
						btn_pen4.setSelected(false);
						btn_erase.setSelected(false);
						mPaint.setColor(0xFFFF0000);	
						mPaint.setXfermode(null);
				        mPaint.setAlpha(0xFF);   
				        isErase = false;
						break;
						
					case R.id.pen2:
						btn_pen0.setSelected(false);
						btn_pen1.setSelected(false);
						btn_pen2.setSelected(true);
						btn_pen3.setSelected(false);
						btn_pen4.setSelected(false);
						btn_erase.setSelected(false);
						mPaint.setColor(0xFF0000FF);
						mPaint.setXfermode(null);
				        mPaint.setAlpha(0xFF);				        
				        isErase = false;
						break;
						
					case R.id.pen3:
						btn_pen0.setSelected(false);
						btn_pen1.setSelected(false);
						btn_pen2.setSelected(false);
						btn_pen3.setSelected(true);
						btn_pen4.setSelected(false);
						btn_erase.setSelected(false);
						mPaint.setColor(Color.GREEN);
						mPaint.setXfermode(null);
				        mPaint.setAlpha(0xFF);				        
				        isErase = false;
						break;
						
					case R.id.pen4:
						btn_pen0.setSelected(false);
						btn_pen1.setSelected(false);
						btn_pen2.setSelected(false);
						btn_pen3.setSelected(false);
						btn_pen4.setSelected(true);
						btn_erase.setSelected(false);
						mPaint.setColor(0xFFFFF700);
						mPaint.setXfermode(null);
				        mPaint.setAlpha(0xFF);  
				        isErase = false;
						break;
						
					case R.id.erase:
						btn_pen0.setSelected(false);
						btn_pen1.setSelected(false);
						btn_pen2.setSelected(false);
						btn_pen3.setSelected(false);
						btn_pen4.setSelected(false);
						btn_erase.setSelected(true);
						
						// With CLEAR mode, strokes committed to mBitmap punch transparent holes
						// that reveal the background; the pen color is left as it was.
						mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				        isErase = true;
						break;
						
					case R.id.btn_correct:
						// Shows the answer for the current page; the button is reachable only in
						// the study menus, where st_correct has an entry for every page.
						Toast.makeText(getApplicationContext(), "정답 : [" + st_correct.get(currentCount) + "]", Toast.LENGTH_LONG).show();	
						break;
								
					default:
						break;					
				}
			}

			public void menuSelect(String menu){
				// Fresh lists on each call, so nothing carries over from an earlier menu.
				imgList = new ArrayList<Integer>();
				ttsString = new ArrayList<String>();
				st_correct = new ArrayList<String>();
				if(menu.equals("ARROW")){			
					layout.setBackgroundResource(R.drawable.arrow_1);
					// Stores the last index, as prev/next expect.
					totalImgCount = img_arrow.length - 1;				
					for(int i =0; i < img_arrow.length; i++){
						imgList.add(img_arrow[i]);
					}
				}else if(menu.equals("PLUSSTUDY")){
					layout.setBackgroundResource(R.drawable.plus_study01);
					totalImgCount = img_plusstudy.length - 1;
					for(int i =0; i < img_plusstudy.length; i++){
						imgList.add(img_plusstudy[i]);
						// Adds the answer at the same index as its picture.
						st_correct.add(st_correct_plus[i]);
						// Resets the pen to the smallest width, marks size 0 and shows the answer
						// button; repeating this on every pass leaves the same end state as doing
						// it once.
						mPaint.setStrokeWidth(25);
						btn_pensize0.setSelected(true);
						btn_pensize3.setSelected(false);
						btn_correct.setVisibility(View.VISIBLE);
					}
				}else if(menu.equals("MINUSSTUDY")){
					layout.setBackgroundResource(R.drawable.minus_study01);
					totalImgCount = img_minusstudy.length-1;
					for(int i =0; i < img_minusstudy.length; i++){
						imgList.add(img_minusstudy[i]);
						st_correct.add(st_correct_minus[i]);
						mPaint.setStrokeWidth(25);
						btn_pensize0.setSelected(true);
						btn_pensize3.setSelected(false);
						btn_correct.setVisibility(View.VISIBLE);
					}
				}	
			}

			@Override
			public void onInit(int status) {
			}
			
	        /**
	         * Finger-drawing surface that keeps finished strokes in mBitmap and the stroke in
	         * progress in mPath.
	         */
	        public class MyView extends View {

		        private static final float MINP = 0.25f;
		        private static final float MAXP = 0.75f;
		        
		        private float mX, mY;
		        private static final float TOUCH_TOLERANCE = 4;

		        public MyView(Context c) {
		            super(c);
		            // The bitmap takes the full display size once; onSizeChanged leaves it as it
		            // is.
		            mBitmap = Bitmap.createBitmap(getWindowManager()
		                    .getDefaultDisplay().getWidth(), getWindowManager()
		                    .getDefaultDisplay().getHeight(), Bitmap.Config.ARGB_8888);
		            mCanvas = new Canvas(mBitmap);
		            mPath = new Path();
		            mBitmapPaint = new Paint(Paint.DITHER_FLAG);

		            // Starts fully transparent so the layout's background picture shows through.
		            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); 
		        }

		        @Override
		        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		            super.onSizeChanged(w, h, oldw, oldh);
		        }
		        @Override
		        protected void onDraw(Canvas canvas) {
		            // Finished strokes first, then the stroke in progress on top.
		            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
                    // In erase mode the live path is not drawn here; touch_move applies it
                    // straight to the bitmap instead.
                    if(!isErase){
                    	canvas.drawPath(mPath, mPaint);
		        	} 
		        }

		        private void touch_start(float x, float y) {
		            // Each touch-down starts a fresh path at the finger.
		            mPath.reset();
		            mPath.moveTo(x, y);
		            mX = x;
		            mY = y;
		        }

		        private void touch_move(float x, float y) {
		            
		        	// While erasing, each move commits the path so far to the bitmap so the
		        	// cleared area appears under the finger; redrawing the same CLEAR path again
		        	// changes nothing.
		        	if(isErase){
		        		mCanvas.drawPath(mPath, mPaint);
		        	}
		       

		            float dx = Math.abs(x - mX);
		            float dy = Math.abs(y - mY);
		            // Ignores moves under 4 pixels on both axes: from (100,100), a move to
		            // (103,102) is skipped, while one to (104,100) is added.
		            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
		                // Curves to the midpoint using the last point as the control, so (100,100)
		                // to (104,100) ends at (102,100), which smooths the line.
		                mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
		                mX = x;
		                mY = y;
		            }
		            
		        }

		        private void touch_up() {

		            // Finishes at the last accepted point, then commits the whole stroke to the
		            // bitmap.
		            mPath.lineTo(mX, mY);
		            // commit the path to our offscreen
		            mCanvas.drawPath(mPath, mPaint);
		            // kill this so we don't double draw
		            mPath.reset();
		        }

		        @Override
		        public boolean onTouchEvent(MotionEvent event) {
		            float x = event.getX();
		            float y = event.getY();
		            // Only down, move and up are handled; any other action is only consumed.
		            switch (event.getAction()) {
		            case MotionEvent.ACTION_DOWN:
		                touch_start(x, y);
		                invalidate();
		                break;
		            case MotionEvent.ACTION_MOVE:
		                touch_move(x, y);
		                invalidate();
		                break;
		            case MotionEvent.ACTION_UP:
		                touch_up();
		                invalidate();
		                break;
		            }
		            // Returning true keeps the rest of the gesture coming to this view.
		            return true;
		        }
		    }
			
			/**
			 * Changes only the color; the xfermode and the button selection stay as they are.
			 */
			public void colorChanged(int color) {
		        mPaint.setColor(color);
		    }
			
			public void checkInterstitialAd(){
				// Visit counter kept across launches in the "pref" file under "ad_count", shared
				// with KidsFigureMainActivity.
				int adCount = getPreferences("ad_count");
				// Stored 0, 1 and 2 step up to 3; a stored 3 shows the ad, if one is loaded, and
				// resets to 0. So every fourth pass shows it.
				if(adCount>2){	
					if(MainActivity.interstitialAd != null){
						MainActivity.interstitialAd.show();
					}
					adCount = 0;
				}
				else{
					adCount++;
				}
				
				// Called on every pass, whether or not an ad was shown.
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
				// commit writes synchronously, so the next read sees the new count.
				editor.commit();
			}
}
