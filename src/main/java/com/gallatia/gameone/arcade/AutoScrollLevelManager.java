/*
 * Holds every arcade level of a level file, one level per line, and tracks which one is current.
 * Only the index goes into a Bundle; the levels come from the data passed to the constructor.
 */
package com.gallatia.gameone.arcade;

import android.os.Bundle;

import java.util.Vector;

public class AutoScrollLevelManager {
	
	private Vector<AutoScrollLevel> levelList = null;
	private int currentLevel; 
	
	/**
	 * The starting index is not range-checked here. The getters below fall back to defaults when
	 * the index is past the list.
	 */
	public AutoScrollLevelManager(byte[] levelData, int level) {
		String leveldatastring = new String(levelData);
		currentLevel = level;
		levelList = new Vector<AutoScrollLevel>();
		
		// Each line is trimmed so that a trailing carriage return or spaces do not reach the level
		// parser.
		String[] levels = leveldatastring.split("\n");
		for(int i=0; i<levels.length; i++){
			levelList.add(new AutoScrollLevel(levels[i].trim().getBytes()));
		}
	}
	
	public void saveState(Bundle map){
		map.putInt("LevelManager-auto-currentLevel", currentLevel);
	}
	
	public void restoreState(Bundle map){
		// A missing key gives 0, the first level.
		currentLevel = map.getInt("LevelManager-auto-currentLevel");
	}
	
	public byte[][] getCurrentLevel(){
		if(currentLevel < levelList.size()) return levelList.elementAt(currentLevel).getOriginLevel();
		else return null;
	}
	
	/**
	 * Wraps from the last level to the first. For example, with 5 levels, index 4 moves to 0.
	 */
	public void goToNextLevel(){
		currentLevel++;
		if(currentLevel >= levelList.size()){
			currentLevel  = 0;
		}
	}
	
	public void goToLevel(int level){
		// Any out-of-range index, including a negative one, selects level 0.
		if(level >=0 && level < levelList.size()){
			currentLevel = level;
		}
		else 
			currentLevel = 0;
	}
	
	public void goToFirstLevel(){
		currentLevel = 0;
	}
	
	public int getLevelIndex(){
		return currentLevel;
	}
	
	/**
	 * Past the list, the height falls back to 12 rows and the speed to 0.04f.
	 */
	public int getCurrentLevelHeight(){
		if(currentLevel < levelList.size())
			return levelList.elementAt(currentLevel).getHeight();
		else return 12;
	}
	
	public float getCurrentSpeed(){
		if(currentLevel < levelList.size())
			return levelList.elementAt(currentLevel).getSpeed();
		else return 0.04f;
	}
}
