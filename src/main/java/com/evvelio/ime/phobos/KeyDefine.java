/*
 * Builds per-locale key lookup tables for an input method by reading a raw XML resource of Key
 * tags. getKeyDefinition and getZyPortraitQwertyKeyDefinition choose a resource from
 * ImeSetting.gActiveLocale, open it into the shared inputStream field and call one private loader.
 * That loader feeds the stream to the reused pull parser and builds a 256-slot char array indexed
 * by character code, with a key number in each slot. It also records every Key tag as a string in
 * gKeypadData and finally replaces ImeSetting.qKeyDifinition. The stream must be set before a
 * loader runs, because loaders read only the field.
 */
package com.evvelio.ime.phobos;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class KeyDefine {

	/**
	 * Lookup order for non-ASCII radicals in the CJ loader: the entry at index i is stored in slot
	 * 0xA0 + i, so the 26 entries fill slots 0xA0..0xB9, and reordering entries moves their slots.
	 */
	private int[] twCjTable ={ 0x65E5 ,0x6708 ,0x91D1 ,0x6728 ,0x6C34 ,0x706B ,0x571F ,0x7AF9 ,0x6208 ,0x5341 ,
	                           0x5927 ,0x4E2D ,0x4E00 ,0x5F13 ,0x4EBA ,0x5FC3 ,0x624B ,0x53E3 ,0x5C38 ,0x5EFF ,
	                           0x5C71 ,0x5973 ,0x7530 ,0x96E3 ,0x535C ,0x91CD};
	/**
	 * Same position rule as twCjTable: 5 entries give slots 0xA0..0xA4.
	 */
	private int[] twStTable ={ 0x4E00 ,0x4E28 ,0x4E3F ,0x4E36 ,0xFF8C };
	
	private XmlPullParserFactory pullParserFactory = null;
	/**
	 * Created once in the constructor and reused by every loader; setInput on each call restarts
	 * parsing on the new stream.
	 */
	private XmlPullParser pullParser = null;
	/**
	 * Shared between the public entry points, which open and close it, and the loaders, which only
	 * read it. After a load the field still holds the closed stream until the next call replaces
	 * it.
	 */
	private InputStream inputStream = null;
	
	/**
	 * constructor method
	 */
	public KeyDefine () {

		// If the factory or parser cannot be created, the exception is swallowed and pullParser
		// stays null.
		try {
			pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware (true);
			pullParser = pullParserFactory.newPullParser ();
		}
		catch (XmlPullParserException e) {
		}
	}

	/**
	 * Zero character array
	 */
	private void zeroCharArray (char []charArray) {
		// A null array is ignored.
		if (charArray != null) {
			for (int loopCnt = 0 ; loopCnt < charArray.length ; loopCnt++) {
				charArray [loopCnt] = 0;
			}	
		}
	}

	/**
	 * Initialize Zhuyin 12-keys definition
	 */
	private void getTwZy_12 (ImeSetting pSetting) {
		// Slots are indexed by character code and hold the key number from a Key tag; slots never
		// assigned stay 0.
		char[] KeyDef = new char[256];

		zeroCharArray (KeyDef);
		try {
			pullParser.setInput (inputStream, null);					
			
			// reset this parameter
			pSetting.gKeypadData.clear ();
			
			// Reads the first event. The loop handles the current event and advances only at its
			// end, so each event, including the first, is seen exactly once.
			int eventType = pullParser.next ();
			for (;;) {
				if (eventType == XmlPullParser.END_DOCUMENT)
					break;
				
				String tagName = pullParser.getName ();		// for debug

				if (eventType == XmlPullParser.START_TAG) {
					tagName = pullParser.getName ();		// for debug
					// Only Key start tags are used; other tags and text are skipped whatever their
					// nesting.
					if (tagName.compareTo ("Key") == 0) {
						// Attributes are read by position, not by name. The first must be the key
						// number as a decimal integer for Integer.parseInt, and the second the
						// characters on that key. A Key tag with fewer than two attributes makes
						// getAttributeValue throw.
						String xmlAttr = pullParser.getAttributeValue (0);
						String xmlData = pullParser.getAttributeValue (1);
						if ((xmlAttr != null) && (xmlData != null)) {
							// Keeps the raw pair, e.g. key 2 with data "abc" becomes "2::abc".
							pSetting.gKeypadData.add (xmlAttr + "::" + xmlData);
							for (int loopCnt = 0 ; loopCnt < xmlData.length () ; loopCnt++) {
								char xmlCharData = xmlData.charAt (loopCnt);
								if (xmlCharData <= 0x7F) {
									// A character listed on several keys ends up with the key read
									// last.
									KeyDef [xmlCharData] = ((char)Integer.parseInt (xmlAttr));
								}
								else {
									// Zhuyin symbols are stored at 0xA0..0xC4
									if ((xmlCharData >= 0x3105) && (xmlCharData <= 0x3129)) {
										// Example: 0x3110 - 0x3065 = 0xAB. Characters above 0x7F
										// outside this range are dropped.
										KeyDef [xmlCharData - 0x3065] = ((char)Integer.parseInt (xmlAttr));
									}
								}
							}
						}						
					}
				}
				eventType = pullParser.next ();
			}
		}
		catch (IOException e) {
		}
		catch (XmlPullParserException e) {
		}
		// Assigned after the try, so a read or parse error still publishes the slots filled before
		// it, along with a partial gKeypadData.
		pSetting.qKeyDifinition = KeyDef;
	}

	/**
	 * Initialize Zhuyin portrait QWERTY key definition
	 */
	private void getTwZy_PortraitQwerty (ImeSetting pSetting) {
		// Same layout as the Zhuyin 12-key table, plus slots for tone marks.
		char[] KeyDef = new char[256];

		zeroCharArray (KeyDef);
		try {
			pullParser.setInput (inputStream, null);					
			
			// reset this parameter
			pSetting.gKeypadData.clear ();
			
			int eventType = pullParser.next ();
			for (;;) {
				if (eventType == XmlPullParser.END_DOCUMENT)
					break;
				
				String tagName = pullParser.getName ();		// for debug

				if (eventType == XmlPullParser.START_TAG) {
					tagName = pullParser.getName ();		// for debug
					if (tagName.compareTo ("Key") == 0) {
						String xmlAttr = pullParser.getAttributeValue (0);
						String xmlData = pullParser.getAttributeValue (1);
						if ((xmlAttr != null) && (xmlData != null)) {
							pSetting.gKeypadData.add (xmlAttr + "::" + xmlData);
							for (int loopCnt = 0 ; loopCnt < xmlData.length () ; loopCnt++) {
								char xmlCharData = xmlData.charAt (loopCnt);
								if (xmlCharData <= 0x7F) {
									KeyDef [xmlCharData] = ((char)Integer.parseInt (xmlAttr));
								}
								else {
									if ((xmlCharData >= 0x3105) && (xmlCharData <= 0x3129)) {
										KeyDef [xmlCharData - 0x3065] = ((char)Integer.parseInt (xmlAttr));
									}
									else {
										// tone marks
										if (xmlCharData == PredictProcess.zyToneTable [0]) {
											// The first tone mark is stored 40 below its code and
											// the rest 600 below theirs. The resulting slot
											// depends on the values in PredictProcess.zyToneTable
											// and must lie in 0..255.
											KeyDef [xmlCharData - 40] = ((char)Integer.parseInt (xmlAttr));
										} else {
											// Scans from index 1 without stopping at a match, so a
											// code repeated in the table is written once per
											// repeat to the same slot.
											for (int loopCnt2 = 1; loopCnt2 < PredictProcess.zyToneTable.length; loopCnt2++) {
												if (xmlCharData == PredictProcess.zyToneTable [loopCnt2]) {
													KeyDef [xmlCharData - 600] = ((char)Integer.parseInt (xmlAttr));
												}
											}
										}
									}
								}
							}
						}						
					}
				}
				eventType = pullParser.next ();
			}
		}
		catch (IOException e) {
		}
		catch (XmlPullParserException e) {
		}
		pSetting.qKeyDifinition = KeyDef;
	}
	/**
	 * Initialize English 12-keys definition
	 */
	private void getEnUs_12 (Context pContext, ImeSetting pSetting) {
		char[] KeyDef = new char[256];

		zeroCharArray (KeyDef);		
		try {						
			pullParser.setInput (inputStream, null);					
			
			// reset this parameter
			pSetting.gKeypadData.clear ();
			
			int eventType = pullParser.next ();
			for (;;) {
				if (eventType == XmlPullParser.END_DOCUMENT)
					break;

				String tagName = pullParser.getName ();		// for debug
				if (eventType == XmlPullParser.START_TAG) {
					tagName = pullParser.getName ();		// for debug
					if (tagName.compareTo ("Key") == 0) {
						String xmlAttr = pullParser.getAttributeValue (0);
						String xmlData = pullParser.getAttributeValue (1);
						if ((xmlAttr != null) && (xmlData != null)) {
							pSetting.gKeypadData.add (xmlAttr + "::" + xmlData);
							for (int loopCnt = 0 ; loopCnt < xmlData.length () ; loopCnt++) {
								char xmlCharData = xmlData.charAt (loopCnt);
								// Letters are case-folded: key 2 with data "abc" sets slots 'a',
								// 'b', 'c' and 'A', 'B', 'C' to 2.
								if ((xmlCharData >= 'A') && (xmlCharData <= 'Z')) {
									KeyDef [xmlCharData] = ((char)Integer.parseInt (xmlAttr));
									KeyDef [xmlCharData + 0x0020] = ((char)Integer.parseInt (xmlAttr)); // Lower Case
								}
								else {
									if ((xmlCharData >= 'a') && (xmlCharData <= 'z')) {
										KeyDef [xmlCharData] = ((char)Integer.parseInt (xmlAttr));
										KeyDef [xmlCharData - 0x0020] = ((char)Integer.parseInt (xmlAttr)); // Upper case
									}
									else {
										// The apostrophe's own slot is set to 0, and its key
										// number goes to slot 0x92 instead; 0x00>>>0 is just 0.
										if (xmlCharData == '\'') {
											KeyDef [xmlCharData] = 0x00>>>0;
											KeyDef [0x92] = ((char)Integer.parseInt (xmlAttr));
										}
										else {
											// Any other character is indexed directly by its code,
											// which therefore must be below 256.
											KeyDef[xmlCharData] = ((char)Integer.parseInt(xmlAttr));
										}
									}
								}
							}
						}
					}
				}
				eventType = pullParser.next ();
			}
		}
		catch (IOException e) {
		}
		catch (XmlPullParserException e) {
		}
		pSetting.qKeyDifinition = KeyDef;
	}

	/**
	 * Initialize Pinyin 12-keys definition
	 */
	private void getTwPy_12 (ImeSetting pSetting) {
		char[] KeyDef = new char[256];

		zeroCharArray (KeyDef);
		try {
			pullParser.setInput (inputStream, null);					
			
			// reset this parameter
			pSetting.gKeypadData.clear ();
			
			int eventType = pullParser.next ();
			for (;;) {
				if (eventType == XmlPullParser.END_DOCUMENT)
					break;

				String tagName = pullParser.getName ();		// for debug
				if (eventType == XmlPullParser.START_TAG) {
					tagName = pullParser.getName ();		// for debug
					if (tagName.compareTo ("Key") == 0) {
						String xmlAttr = pullParser.getAttributeValue (0);
						String xmlData = pullParser.getAttributeValue (1);
						if ((xmlAttr != null) && (xmlData != null)) {
							pSetting.gKeypadData.add (xmlAttr + "::" + xmlData);
							for (int loopCnt = 0 ; loopCnt < xmlData.length () ; loopCnt++) {
								char xmlCharData = xmlData.charAt (loopCnt);
								// Same case folding as the English loader, but the apostrophe gets
								// no special slot.
								if ((xmlCharData >= 'A') && (xmlCharData <= 'Z')) {
									KeyDef [xmlCharData] = ((char)Integer.parseInt (xmlAttr));
									KeyDef [xmlCharData + 0x0020] = ((char)Integer.parseInt (xmlAttr)); // Lower Case
								}
								else {
									if ((xmlCharData >= 'a') && (xmlCharData <= 'z')) {
										KeyDef [xmlCharData] = ((char)Integer.parseInt (xmlAttr));
										KeyDef [xmlCharData - 0x0020] = ((char)Integer.parseInt (xmlAttr)); // Upper case
									}
									else {
										KeyDef [xmlCharData] = ((char)Integer.parseInt (xmlAttr));
									}
								}
							}
						}
					}
				}
				eventType = pullParser.next ();
			}
		}
		catch (IOException e) {
		}
		catch (XmlPullParserException e) {
		}
		pSetting.qKeyDifinition = KeyDef;
	}

	/**
	 * Initialize CJ 12-keys definition
	 */
	private void getTwCj_12 (ImeSetting pSetting) {
		char[] KeyDef = new char[256];

		zeroCharArray (KeyDef);
		try {
			pullParser.setInput (inputStream, null);					
			
			// reset this parameter
			pSetting.gKeypadData.clear ();
			
			int eventType = pullParser.next ();
			for (;;) {
				if (eventType == XmlPullParser.END_DOCUMENT)
					break;
				
				String tagName = pullParser.getName ();		// for debug

				if (eventType == XmlPullParser.START_TAG) {
					tagName = pullParser.getName ();		// for debug
					if (tagName.compareTo ("Key") == 0) {
						String xmlAttr = pullParser.getAttributeValue (0);
						String xmlData = pullParser.getAttributeValue (1);
						if ((xmlAttr != null) && (xmlData != null)) {
							pSetting.gKeypadData.add (xmlAttr + "::" + xmlData);
							for (int loopCnt = 0 ; loopCnt < xmlData.length () ; loopCnt++) {
								char xmlCharData = xmlData.charAt (loopCnt);
								if (xmlCharData <= 0x7F) {
									KeyDef [xmlCharData] = ((char)Integer.parseInt (xmlAttr));
								}
								else {
									// radicals are stored from 0xA0 by table index
									for (int loopCnt2 = 0 ; loopCnt2 < twCjTable.length ; loopCnt2++) {
										if (twCjTable [loopCnt2] == xmlCharData) {
											// Example: a character equal to twCjTable[2] is stored
											// at slot 0xA2. The break keeps the first matching
											// index, and characters above 0x7F that are not in the
											// table are dropped.
											KeyDef [loopCnt2 + 0xA0] = ((char)Integer.parseInt (xmlAttr));
											break;
										}
									}
								}
							}
						}						
					}
				}
				eventType = pullParser.next ();
			}
		}
		catch (IOException e) {
		}
		catch (XmlPullParserException e) {
		}
		pSetting.qKeyDifinition = KeyDef;
	}

	/**
	 * Initialize Stroke 12keys definition
	 */
	private void getTwSt_12 (ImeSetting pSetting) {
		char[] KeyDef = new char[256];

		zeroCharArray (KeyDef);

		try {
			pullParser.setInput (inputStream, null);					
			
			// reset this parameter
			pSetting.gKeypadData.clear ();
			
			int eventType = pullParser.next ();
			for (;;) {
				if (eventType == XmlPullParser.END_DOCUMENT)
					break;

				String tagName = pullParser.getName ();		// for debug
				if (eventType == XmlPullParser.START_TAG) {
					tagName = pullParser.getName ();		// for debug
					if (tagName.compareTo ("Key") == 0) {
						String xmlAttr = pullParser.getAttributeValue (0);
						String xmlData = pullParser.getAttributeValue (1);
						if ((xmlAttr != null) && (xmlData != null)) {
							pSetting.gKeypadData.add (xmlAttr + "::" + xmlData);
							for (int loopCnt = 0 ; loopCnt < xmlData.length () ; loopCnt++) {
								char xmlCharData = xmlData.charAt (loopCnt);
								if (xmlCharData <= 0x7F) {
									KeyDef [xmlCharData] = ((char)Integer.parseInt (xmlAttr));
								}
								else {
									// strokes are stored from 0xA0 by table index
									for (int loopCnt2 = 0 ; loopCnt2 < twStTable.length ; loopCnt2++) {
										if (twStTable [loopCnt2] == xmlCharData) {
											// Example: a character equal to twStTable[4] is stored
											// at slot 0xA4; unmatched characters above 0x7F are
											// dropped.
											KeyDef [loopCnt2 + 0xA0] = ((char)Integer.parseInt (xmlAttr));
											break;
										}
									}
								}
							}
						}						
					}
				}
				eventType = pullParser.next ();
			}
		}
		catch (IOException e) {
		}
		catch (XmlPullParserException e) {
		}
		pSetting.qKeyDifinition = KeyDef;
	}

	/**
	 * Reset keyDefinition array
	 */
	private void getEmpty (ImeSetting pSetting) {
		// Publishes an all-zero table without touching gKeypadData, so the list from a previous
		// load remains.
		char[] KeyDef = new char[256];

		Arrays.fill (KeyDef, (char)0x00);
		pSetting.qKeyDifinition = KeyDef;
	}
	
	/**
	 * Load the 12-keys definition of the active locale
	 */
	public void getKeyDefinition (Context pContext, ImeSetting pSetting) {
		// When no keypad is needed, the table is zeroed rather than set to null.
		if (pSetting.gIsNeedKeypad == false) {
			getEmpty (pSetting);
		}
	    else {
			int pLocale = pSetting.gActiveLocale;
			
			try {				
				// Closes the stream left from a previous load before opening the next one.
				if (inputStream != null) {
					inputStream.close ();
				}
	            inputStream = null;
	            		            
				// Each case must assign inputStream before calling its loader. Locales 2 and 5
				// share the Pinyin loader, and 48 and 49 share the stroke loader; in each pair
				// only the resource differs.
				switch (pLocale) {
					case 0:		// English
						inputStream = pContext.getResources().openRawResource(R.raw.en_us_12_def);
						getEnUs_12 (pContext, pSetting);					
						break;
					case 1:
					case 4:		// Cangjie
						inputStream = pContext.getResources().openRawResource(R.raw.tw_cj_12_def);
						getTwCj_12 (pSetting);
						break;
					case 2:		// Pinyin
						inputStream = pContext.getResources().openRawResource(R.raw.tw_py_12_def);
						getTwPy_12 (pSetting);
						break;
					case 3:		// Zhuyin
						inputStream = pContext.getResources().openRawResource(R.raw.tw_zy_12_def);
						getTwZy_12(pSetting);
						break;
					case 5:		// Pinyin (simplified)
						inputStream = pContext.getResources().openRawResource(R.raw.cn_py_12_def);
						getTwPy_12 (pSetting);
						break;
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
					case 14:
					case 15:
					case 16:
					case 18:
					case 19:
					case 20:
					case 21:
					case 22:
					case 23:
					case 24:
					case 25:
					case 26:
					case 27:
					case 28:
					case 29:
					case 30:
					case 31:
					case 32:
					case 33:
					case 34:
					case 36:
					case 37:
					case 38:
					case 41:
						// These locales get a null table, unlike the all-zero table used when no
						// keypad is needed, and gKeypadData is left as it was.
						pSetting.qKeyDifinition = null;
						break;
					case 48:	// Stroke
						inputStream = pContext.getResources().openRawResource(R.raw.tw_st_12_def);
						getTwSt_12 (pSetting);
						break;
					case 49:	// Stroke (simplified)
						inputStream = pContext.getResources().openRawResource(R.raw.cn_st_12_def);
						getTwSt_12 (pSetting);
						break;
					// Any locale not listed, such as 17 or 35, leaves qKeyDifinition and
					// gKeypadData from the previous call unchanged.
					default:
						break;
				}
				if (inputStream != null) {
					inputStream.close ();
				}			
			}
			catch (IOException e) {
			}
		}
		
	}	

	/**
	 * Load the Zhuyin portrait QWERTY key definition
	 */
	public void getZyPortraitQwertyKeyDefinition (Context pContext, ImeSetting pSetting) {
		// Only locale 3 has a portrait QWERTY layout; every other locale gets an all-zero table,
		// with gKeypadData left as it was.
		if (pSetting.gActiveLocale != 3) {
			getEmpty (pSetting);
		}
	    else {
			try {				
				if (inputStream != null) {
					inputStream.close ();
				}
	            inputStream = null;
	            
				inputStream = pContext.getResources().openRawResource(R.raw.tw_zy_portrait_qwerty_def);
				getTwZy_PortraitQwerty(pSetting);
				
				// Leaves a closed stream in the field; the next call closes it again before
				// opening a new one.
				inputStream.close ();
			}
			catch (IOException e) {
			}
		}
	}	

	/**
	 * Empties only the recorded Key strings; qKeyDifinition keeps its current table.
	 */
	public void clearKeyDefinition (ImeSetting pSetting) {
		if (pSetting.gKeypadData.size () > 0) {
			pSetting.gKeypadData.clear ();
		}
	}
	
}	//end of class
