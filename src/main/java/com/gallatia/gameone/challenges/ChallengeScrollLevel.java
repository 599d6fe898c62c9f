/*
 * Parses one challenge level line in the same format as arcade levels: a speed, a space, then
 * eight-cell rows of '-' or '0' to '7'. Cells are stored as level[column][row].
 */
package com.gallatia.gameone.challenges;

import android.util.Log;

public class ChallengeScrollLevel{
	
	private byte[][] level;
	
	private int mWidth = 8;
	private int mHeight = 12;
	
	private float mSpeed = 0.4f;
	
	public ChallengeScrollLevel(byte[] levelData){		
		// The height counts the speed prefix as well. For example, "0.5 " plus 96 cells is 100
		// bytes, giving 100 / 8 = 12 rows.
		mHeight = levelData.length / mWidth;
		
		this.level = new byte[mWidth][mHeight];
		
		for(int i = 0; i < mHeight; i++){
			for(int j = 0; j < mWidth; j++){
				this.level[j][i] = -1;
			}
		}
		
		// speed prefix is terminated by a space
		int k = 0;
		String sp = "";
		for(int i=0; i<levelData.length; i++){
			if( levelData[i] == ' '){
				k = i+1;
				break;
			}
			sp += (char)levelData[i];
		}

		
		mSpeed = Float.valueOf(sp);
		
		// Logs the parsed speed at warning level under the tag AutoScrollLevel.
		Log.w("AutoScrollLevel", "string: " + mSpeed);
		for(int i = 0; i < mHeight; i++){
			for(int j = 0; j < mWidth; j++){
				// Characters other than '-' and '0' to '7' keep the -1 set above.
				if(levelData[k] == '-')
					this.level[j][i] = -1;
				else if(levelData[k] >= '0' && levelData[k] <= '7')
					this.level[j][i] = (byte)(levelData[k] - '0');
				k++;
			}
		}
	}
	
	public byte[][] getOriginLevel() {
		return level;
	}
	
	public int getWidth(){
		return mWidth;
	}
	
	public int getHeight(){
		return mHeight;
	}
	
	public float getSpeed(){
		return mSpeed;
	}
}
