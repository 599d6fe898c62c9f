/*
 * Draws a preview of one level: a stretched background, then either a grid of bubble bitmaps, a
 * centred "Coming Soon!" or "Locked" message, or nothing, and always the one-based level number
 * near the bottom. The setLevel methods pick what onDraw paints, and onSizeChanged works out sizes
 * from the view width and sets mReady; onDraw paints nothing before that. The context must be a
 * ClassicActivity, because the constructors cast it and onDraw reads its bitmaps.
 */
package com.gallatia.gameone.classic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.gallatia.gameone.ClassicActivity;

public class LevelSelector extends View {
	
	private final Paint mPaint = new Paint();
	
	/**
	 * Grid is indexed [column][row]: onDraw reads 8 columns by 12 rows, and -1 marks an empty
	 * cell.
	 */
	byte[][] mData = null;
	/**
	 * A positive value draws the grid from mData, -1 shows "Coming Soon!", -2 shows "Locked", and
	 * any other value shows only the level number.
	 */
	int flag = 0;
	int level = 0;
	public Bitmap tBmp = null;

	float mLeft = 0;
	float mTop = 0;
	float mBubbleSize = 0;
	float mFontSize = 0;
	
	int mWidth = 0;
	int mHeight = 0;

	boolean mReady = false;

    private ClassicActivity mContext;

	public LevelSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = (ClassicActivity)context;
	}

	public LevelSelector(Context context, AttributeSet attrs, int defStyle) {   
		super(context, attrs, defStyle);
		this.mContext = (ClassicActivity)context;
	}
	
	/**
	 * Clears the grid, so a positive flag here would leave onDraw with no data to read.
	 */
	public void setLevel(int level, int flag){
		this.mData = null;
		this.flag = flag;
		this.level = level;
	}
	
	public void setLevel(int level, byte[][] data){
		this.flag = 1;
		this.mData = data;
		this.level = level;
	}
			
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;

		Log.w("LevelSelectorActivity", "Width: "+mWidth);
		
		// For a width of 480: scale is 3 and the font is 60; 480/9 is integer division, giving 53
		// for the bubble size and both margins, so 8 columns end at 53 + 8*53 = 477.
		float widthScale = mWidth/160f;
		mFontSize = 20*widthScale;
		
		mBubbleSize = mWidth/9; 
		mLeft = mWidth/9;
		mTop = mWidth/9;
		
		mReady = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(mReady){
			
			canvas.drawBitmap(mContext.background2, null, new RectF(0, 0, mWidth, mHeight), mPaint);  
			
			if(flag > 0) {
								
		        for(int k = 0; k < 12; k++){
					for(int m = 0; m < 8; m++) {
						if(mData[m][k] != -1) {
								
							int left = 0;
							
							int top = 0;
							// odd rows are shifted half a bubble to the left
							if(k % 2 == 0) {
								left = (int)(mLeft+m * mBubbleSize);
								top = (int)(mTop+k * mBubbleSize);
							} else {
								// With size 53, column 2 of row 3 gives left = 53 - 26.5 + 106 =
								// 132.5, which is cut to 132, and top = 53 + 3*53 = 212.
								left = (int)(mLeft -mBubbleSize / 2f + m * mBubbleSize);
								top = (int)(mTop +k * mBubbleSize);
							}
							
							// Values 0 to 7 map to bubble_1 through bubble_8; any other non-empty
							// value draws nothing.
							int bubbleType = mData[m][k];
							if(bubbleType == 0) {
				            	canvas.drawBitmap(mContext.bubble_1, null, new RectF(left, top, left + mBubbleSize, top + mBubbleSize), mPaint); 
							} else if(bubbleType == 1){
			            		canvas.drawBitmap(mContext.bubble_2, null, new RectF(left, top, left + mBubbleSize, top + mBubbleSize), mPaint); 
							} else if(bubbleType == 2){
			            		canvas.drawBitmap(mContext.bubble_3, null, new RectF(left, top, left + mBubbleSize, top + mBubbleSize), mPaint);  					
							} else if(bubbleType == 3){
			            		canvas.drawBitmap(mContext.bubble_4, null, new RectF(left, top, left + mBubbleSize, top + mBubbleSize), mPaint); 					
							} else if(bubbleType == 4){
			            		canvas.drawBitmap(mContext.bubble_5, null, new RectF(left, top, left + mBubbleSize, top + mBubbleSize), mPaint); 					
							} else if(bubbleType == 5){
			            		canvas.drawBitmap(mContext.bubble_6, null, new RectF(left, top, left + mBubbleSize, top + mBubbleSize), mPaint);					
							} else if(bubbleType == 6){
			            		canvas.drawBitmap(mContext.bubble_7, null, new RectF(left, top, left + mBubbleSize, top + mBubbleSize), mPaint);   					
							} else if(bubbleType == 7){
			            		canvas.drawBitmap(mContext.bubble_8, null, new RectF(left, top, left + mBubbleSize, top + mBubbleSize), mPaint);  					
							}
							
						}
					}
				}
				
			} else if(flag == -1) {
				Paint textPaint = new Paint();
				textPaint.setColor(Color.WHITE);
				textPaint.setTextSize(mFontSize);
				textPaint.setAntiAlias(true);
				
				float len = textPaint.measureText("Coming Soon!");
				
				// The text is centred horizontally by subtracting half its measured width, and
				// mHeight/2 is its baseline, not its middle.
				canvas.drawText("Coming Soon!", mWidth/2-len/2f, (mHeight)/2,  textPaint);
			} else if(flag == -2) {
				Paint textPaint = new Paint();
				textPaint.setColor(Color.WHITE);
				textPaint.setTextSize(mFontSize);
				textPaint.setAntiAlias(true);
				
				float len = textPaint.measureText("Locked");
				
				canvas.drawText("Locked", mWidth/2-len/2f, (mHeight)/2,  textPaint);
			}
			
			Paint textPaint = new Paint();
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize(mFontSize);
			textPaint.setAntiAlias(true);
			
			// Level is stored zero-based, so level 0 shows as "1", with its baseline one font
			// height above the bottom.
			float len = textPaint.measureText(String.valueOf(level+1));
			
			canvas.drawText(String.valueOf(level+1), mWidth/2-len/2f, mHeight-mFontSize,  textPaint);
		}
	}	

}
