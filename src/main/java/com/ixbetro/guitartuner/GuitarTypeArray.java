/*
 * Holds fixed tuning tables: for each guitar type key 0 to 4, a map from string index to note name
 * and frequency in Hz, all filled in the constructor. getInstance lazily builds one shared
 * instance under the class lock, and the accessors look up the type's map first and then the
 * string index within it. Index 0 holds the highest note of each type; types 0 to 4 have 6, 7, 4,
 * 5 and 6 strings.
 */
package com.ixbetro.guitartuner;

import java.util.HashMap;

public final class GuitarTypeArray {

	/**
	 * Inner, non-static class pairing a note name with its frequency in Hz.
	 */
	private final class GuitarString
	{
		public String mName;
		public double mFrequency;
		public GuitarString(String name, double frequency)
		{
			mName = name;
			mFrequency = frequency;
		}
	};

	private static GuitarTypeArray _instance = null;
	/**
	 * Public, so callers can build separate instances besides the shared one; each builds its own
	 * tables.
	 */
	public GuitarTypeArray()
	{
		HashMap<Integer,GuitarString> strings = new HashMap<Integer,GuitarString>();
		strings.put(0, new GuitarString("E4", 329.6));
		strings.put(1, new GuitarString("B3", 246.9));
		strings.put(2, new GuitarString("G3", 196.0));
		strings.put(3, new GuitarString("D3", 146.8));
		strings.put(4, new GuitarString("A2", 110.0));
		strings.put(5, new GuitarString("E2", 82.4));
		mGuitarsArray.put(0, strings);		

		strings = new HashMap<Integer,GuitarString>();
		strings.put(0, new GuitarString("E5", 659.26));
		strings.put(1, new GuitarString("B4", 493.88));
		strings.put(2, new GuitarString("G4", 392));
		strings.put(3, new GuitarString("D4", 293.66));
		strings.put(4, new GuitarString("A3", 220));
		strings.put(5, new GuitarString("E3", 164.81));
		strings.put(6, new GuitarString("B2", 123.47));
		mGuitarsArray.put(1, strings);		

		strings = new HashMap<Integer,GuitarString>();
		strings.put(0, new GuitarString("G3", 196));
		strings.put(1, new GuitarString("D3", 146.83));
		strings.put(2, new GuitarString("A2", 110));
		strings.put(3, new GuitarString("E2", 82.407));
		mGuitarsArray.put(2, strings);		

		strings = new HashMap<Integer,GuitarString>();
		strings.put(0, new GuitarString("G3", 196));
		strings.put(1, new GuitarString("D3", 146.83));
		strings.put(2, new GuitarString("A2", 110));
		strings.put(3, new GuitarString("E2", 82.407));
		strings.put(4, new GuitarString("B1", 61.735));
		mGuitarsArray.put(3, strings);		

		strings = new HashMap<Integer,GuitarString>();
		strings.put(0, new GuitarString("E4", 329.63));
		strings.put(1, new GuitarString("G3", 196));
		strings.put(2, new GuitarString("D3", 146.83));
		strings.put(3, new GuitarString("A2", 110));
		strings.put(4, new GuitarString("E2", 82.407));
		strings.put(5, new GuitarString("B1", 61.735));
		mGuitarsArray.put(4, strings);		
	};

	public static synchronized GuitarTypeArray getInstance()
	{
		if (_instance == null)
			_instance = new GuitarTypeArray();
		return _instance;
	};

	/**
	 * Returns the entry count of the type's map, for example 7 for type 1.
	 */
	public int getStringsCount(int guitarType)
	{
		HashMap<Integer,GuitarString> strings = mGuitarsArray.get(guitarType);
		return strings.size();
	};

	/**
	 * Returns null when the index is not in the type's map, for example getName(2, 4), since type
	 * 2 only has indices 0 to 3.
	 */
	public String getName(int guitarType, int nstr)
	{
		HashMap<Integer,GuitarString> strings = mGuitarsArray.get(guitarType);
		GuitarString guitarString = strings.get(nstr);

		if (guitarString != null)
			return guitarString.mName;

		return null;
	};

	/**
	 * Example: getFrequency(0, 5) returns 82.4 for the E2 string.
	 */
	public double getFrequency(int guitarType, int nstr)
	{
		HashMap<Integer,GuitarString> strings = mGuitarsArray.get(guitarType);
		GuitarString guitarString = strings.get(nstr);

		return guitarString.mFrequency;
	};

	/**
	 * Outer key is the guitar type, inner key the string index; field initializers run before the
	 * constructor body, so this map exists when the constructor fills it.
	 */
	protected  HashMap<Integer,HashMap<Integer,GuitarString>> mGuitarsArray = 
		new HashMap<Integer,HashMap<Integer,GuitarString>>();

};
