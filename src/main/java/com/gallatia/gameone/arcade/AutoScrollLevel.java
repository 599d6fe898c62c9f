/*
 * Parses one arcade level line: a speed number, a space, then rows of eight cells, where '-' is
 * empty and '0' to '7' is a cell value. Cells are stored column-first as level[column][row].
 */
package com.gallatia.gameone.arcade;

public class AutoScrollLevel{
	private byte[][] level;
	
	private int mWidth = 8;
	private int mHeight = 12;
	
	private float mSpeed = 0.4f;
	
	public AutoScrollLevel(byte[] levelData){		
		// The height also counts the speed prefix. For example, "0.4 " plus 96 cells is 100 bytes,
		// and 100 / 8 gives 12 rows.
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
		
		
		// If the line has no space, the whole line is read as the speed and k stays 0.
		mSpeed = Float.valueOf(sp);
		
		for(int i = 0; i < mHeight; i++){
			for(int j = 0; j < mWidth; j++){
				// Any other character keeps the -1 set above.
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
