package com.mellafen.drawing;

import com.mellafen.figure.FingerPaintArrow;
import com.mellafen.kidsnumber.R;

import java.util.ArrayList;

/**
 * Tracing screen of FingerPaintArrow for the number pictures (MENUTYPE "NUMBER") and the shape
 * pictures (MENUTYPE "SHAPE"). These sets have no answers, so the answer button stays hidden.
 */
public class FingerPaintWriteActivity extends FingerPaintArrow {

			private int[] img_number = {
					R.drawable.num1, R.drawable.num2, R.drawable.num3, R.drawable.num4, R.drawable.num5,
					R.drawable.num6, R.drawable.num7, R.drawable.num8, R.drawable.num9, R.drawable.num10};
			private int[] img_shape = {
					R.drawable.shape01, R.drawable.shape02, R.drawable.shape03, R.drawable.shape04,
					R.drawable.shape05, R.drawable.shape06, R.drawable.shape07, R.drawable.shape08,
					R.drawable.shape09, R.drawable.shape10};

			/**
			 * Only "NUMBER" and "SHAPE" are handled here; any other menu goes to FingerPaintArrow
			 * unchanged. The list is rebuilt rather than appended to, and totalImgCount is the
			 * last index, 9 for ten pictures.
			 */
			@Override
			public void menuSelect(String menu){
				int[] img;
				if(menu.equals("NUMBER")){
					img = img_number;
				}else if(menu.equals("SHAPE")){
					img = img_shape;
				}else{
					super.menuSelect(menu);
					return;
				}
				imgList = new ArrayList<Integer>();
				layout.setBackgroundResource(img[0]);
				totalImgCount = img.length - 1;
				for(int i =0; i < img.length; i++){
					imgList.add(img[i]);
				}
			}
}
