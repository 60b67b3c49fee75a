/*
 * Holds one shared, mutable filename string that every caller reaches through getInstance.
 */
package com.sytaFen.SeeMyWorld;

//Singleton current filter file name.
public class SingletonCurrentPreset {
	
	public String filename = "";
	
	private SingletonCurrentPreset() {		
	}
	private static SingletonCurrentPreset instance;
	
	/**
	 * Creates the instance on first call and returns it afterwards.
	 */
	public static SingletonCurrentPreset getInstance() {
		if (instance == null) {
			instance = new SingletonCurrentPreset();
		}
		return instance;
	}
}
