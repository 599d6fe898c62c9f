/*
 * Holds the challenge levels, one per line of the given data, and the index of the current one.
 * Only the index is saved to and restored from a Bundle, under its own key.
 */
package com.gallatia.gameone.challenges;

import android.os.Bundle;

import java.util.Vector;

public class ChallengeScrollLevelManager {
	
	private Vector<ChallengeScrollLevel> levelList = null;
	private int currentLevel; 
	
	public ChallengeScrollLevelManager(byte[] levelData, int level) {
		String leveldatastring = new String(levelData);
		currentLevel = level;
		levelList = new Vector<ChallengeScrollLevel>();
		
		// Lines are split on '\n' and trimmed before parsing, so a carriage return does not reach
		// ChallengeScrollLevel.
		String[] levels = leveldatastring.split("\n");
		for(int i=0; i<levels.length; i++){
			levelList.add(new ChallengeScrollLevel(levels[i].trim().getBytes()));
		}
	}
	
	public void saveState(Bundle map){
		map.putInt("LevelManager-challenge-currentLevel", currentLevel);
	}
	
	public void restoreState(Bundle map){
		// A missing key gives 0, the first level.
		currentLevel = map.getInt("LevelManager-challenge-currentLevel");
	}
	
	public byte[][] getCurrentLevel(){
		if(currentLevel < levelList.size()) return levelList.elementAt(currentLevel).getOriginLevel();
		else return null;
	}
	
	/**
	 * Moving past the last level returns to index 0.
	 */
	public void goToNextLevel(){
		currentLevel++;
		if(currentLevel >= levelList.size()){
			currentLevel  = 0;
		}
	}
	
	public void goToFirstLevel(){
		currentLevel = 0;
	}
	
	public int getLevelIndex(){
		return currentLevel;
	}
	
	/**
	 * When the index is past the list, these getters return 12 rows and speed 0.04f instead of
	 * reading a level.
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
