/*
 * Translates hardware key events into text for an input method, using an XML key map chosen by
 * locale. loadKeyMapping picks a raw resource from the active locale index and collects the
 * dead-key characters listed under an ACCENT element. It then flattens every key group into two
 * lists: one of group ranges and one of state-to-text entries. getKey and verifyKey build a group
 * name from the key code and a state name from the shift, caps, right-alt and pending-accent
 * values in ImeSetting, then find the matching entry. getKey also stores accent characters as a
 * pending accent in ImeSetting and applies it to the next key, so loadKeyMapping must run before
 * either lookup and again after the locale changes.
 */
package com.evvelio.ime.phobos;

import android.content.Context;
import android.view.KeyEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds one loaded map at a time; each load replaces the accent list and both lookup lists.
 */
public class KeyMapping
{
	/**
	 * True only when the loaded map contains an ACCENT element; state names then gain a fourth
	 * digit for the pending accent.
	 */
	private boolean isImeAccent;
	/**
	 * Accent characters in file order; a character's position plus one is its digit in state
	 * names, so the order inside ACCENT matters.
	 */
	private ArrayList<String> accentArray = null;
	
	private XmlPullParserFactory pullParserFactory = null;
	private XmlPullParser pullParser = null;
	/**
	 * Left open after a load and closed at the start of the next one.
	 */
	private InputStream inputStream = null;
	
	/**
	 * Entries of the form GROUP=start:end, where start and end index xmlDataArray and end is
	 * exclusive.
	 */
	private ArrayList<String> xmlTagArray = new ArrayList<String>(200);
	/**
	 * Entries of the form NAME:=text, stored contiguously for each key group.
	 */
	private ArrayList<String> xmlDataArray = new ArrayList<String>(5000);
	
	public KeyMapping()
	{
		try
		{
			// Any XmlPullParserException is ignored, so pullParser stays null in that case.
			pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			pullParser = pullParserFactory.newPullParser();
		}
		catch(XmlPullParserException e)
		{
		}
	}
		
	/**
	 * Rebuilds every table for pSetting.gActiveLocale; IO and parse errors end the load silently
	 * and keep whatever was collected up to that point.
	 */
	public void loadKeyMapping(Context pContext, ImeSetting pSetting)
	{
		// Accent state is reset first, so a failed load never keeps the previous locale's accent
		// list.
		isImeAccent = false;
		accentArray = new ArrayList<String>();
		
		int pLocale = pSetting.gActiveLocale;
		
		try
		{
			if(inputStream != null)
				inputStream.close();

			inputStream = null;
		}
		catch (IOException e)
		{
		}
				
		// locale index -> raw key map resource
		switch(pLocale)
		{
			case 1:
				inputStream = pContext.getResources().openRawResource(R.raw.cn_cj_map);
				break;
			case 2:
				inputStream = pContext.getResources().openRawResource(R.raw.tw_py_map);
				break;
			case 3:
				inputStream = pContext.getResources().openRawResource(R.raw.tw_zy_map);
				break;
			case 4:
				inputStream = pContext.getResources().openRawResource(R.raw.tw_cj_map);
				break;
			case 5:
				inputStream = pContext.getResources().openRawResource(R.raw.cn_py_map);
				break;

			case 6:
				inputStream = pContext.getResources().openRawResource(R.raw.nl_be_map);
				break;
			case 7:
				inputStream = pContext.getResources().openRawResource(R.raw.nl_nl_map);
				break;
			case 8:
				inputStream = pContext.getResources().openRawResource(R.raw.en_uk_map);
				break;
			case 9:
				inputStream = pContext.getResources().openRawResource(R.raw.fr_be_map);
				break;
			case 10:
				inputStream = pContext.getResources().openRawResource(R.raw.fr_ca_map);
				break;
			case 11:
				inputStream = pContext.getResources().openRawResource(R.raw.fr_fr_map);
				break;
			case 12:
				inputStream = pContext.getResources().openRawResource(R.raw.fr_ch_map);
				break;
			case 13:
				inputStream = pContext.getResources().openRawResource(R.raw.de_de_map);
				break;
			case 14:
				inputStream = pContext.getResources().openRawResource(R.raw.de_ch_map);
				break;
			case 15:
				inputStream = pContext.getResources().openRawResource(R.raw.it_it_map);
				break;
			case 16:
				inputStream = pContext.getResources().openRawResource(R.raw.fr_ch_map);
				break;
			case 17:
				inputStream = pContext.getResources().openRawResource(R.raw.ko_kr_map);
				break;
			case 18:
				inputStream = pContext.getResources().openRawResource(R.raw.ru_ru_map);
				break;
			case 19:
				inputStream = pContext.getResources().openRawResource(R.raw.es_es_map);
				break;				
			case 20:
				inputStream = pContext.getResources().openRawResource(R.raw.es_la_map);
				break;
			case 21:
				inputStream = pContext.getResources().openRawResource(R.raw.da_dk_map);
				break;
			case 22:
				inputStream = pContext.getResources().openRawResource(R.raw.cs_cs_map);
				break;				
			case 23:
				inputStream = pContext.getResources().openRawResource(R.raw.tr_tr_map);
				break;
			case 24:
				inputStream = pContext.getResources().openRawResource(R.raw.no_no_map);
				break;			
			case 25:
				inputStream = pContext.getResources().openRawResource(R.raw.pl_pl_map);
				break;
			case 26:
				inputStream = pContext.getResources().openRawResource(R.raw.pt_pt_map);
				break;				
			case 27:
				inputStream = pContext.getResources().openRawResource(R.raw.pt_br_map);
				break;
			case 28:
				inputStream = pContext.getResources().openRawResource(R.raw.sk_sk_map);
				break;
			case 29:
				inputStream = pContext.getResources().openRawResource(R.raw.sl_sl_map);
				break;
			case 30:
				inputStream = pContext.getResources().openRawResource(R.raw.hu_hu_map);
				break;
			case 31:
				inputStream = pContext.getResources().openRawResource(R.raw.sv_se_map);
				break;				
			case 32:
				inputStream = pContext.getResources().openRawResource(R.raw.sv_se_map);
				break;
			case 33:
				inputStream = pContext.getResources().openRawResource(R.raw.hr_hr_map);
				break;
			case 34:
				inputStream = pContext.getResources().openRawResource(R.raw.el_el_map);
				break;
			case 35:
				inputStream = pContext.getResources().openRawResource(R.raw.de_be_map);
				break;				
			case 36:
				inputStream = pContext.getResources().openRawResource(R.raw.cs_csq_map);
				break;				
			case 37:
				inputStream = pContext.getResources().openRawResource(R.raw.cs_csp_map);
				break;							
			case 38:
				inputStream = pContext.getResources().openRawResource(R.raw.pl_plp_map);
				break;
			case 39:
				inputStream = pContext.getResources().openRawResource(R.raw.ar_eg_map);
				break;
			case 40:
				inputStream = pContext.getResources().openRawResource(R.raw.he_il_map);
				break;
			case 41:
				inputStream = pContext.getResources().openRawResource(R.raw.ca_es_map);
				break;
			case 42:
				inputStream = pContext.getResources().openRawResource(R.raw.th_th_map);
				break;
			// Any index not listed above, including 0 and negative values, uses the en_us map.
			default:
				inputStream = pContext.getResources().openRawResource(R.raw.en_us_map);
				break;
		}
		
        if(inputStream != null)
        {
        	isImeAccent = false;
        	
            try
            {
                // First pass reads only the ACCENT block and stops as soon as its end tag is seen.
                pullParser.setInput(inputStream, null);

                int eventType;
                boolean isExist = false;
                while((eventType = pullParser.next()) != XmlPullParser.END_DOCUMENT && !isExist)
                {
                	if(eventType == XmlPullParser.START_TAG &&
                       pullParser.getName().compareTo("ACCENT") == 0)
                	{
                		isImeAccent = true;
                		// Each element inside ACCENT that has attributes contributes its first
                		// attribute value; text and end events report -1 from getAttributeCount
                		// and are skipped.
                		while(true)
                		{
                			int idTag = pullParser.next();
                			String keyTag = pullParser.getName();
                			
                			if(idTag == XmlPullParser.END_TAG &&
                			   keyTag.compareTo("ACCENT") == 0)
                			{
                				isExist = true;
                				break;
                			}
                			
                			if(idTag != XmlPullParser.END_TAG &&
                			   pullParser.getAttributeCount() > 0)
                				accentArray.add(pullParser.getAttributeValue(0));
                		}
                	}
                }

                // Both lists are cleared before rewinding, so if reset throws, the IOException
                // handler leaves them empty and every lookup finds nothing.
                xmlTagArray.clear();
            	xmlDataArray.clear();

        		// The second pass re-reads the whole file from its start.
        		inputStream.reset();
        		pullParser.setInput(inputStream, null);

                String keyName = "";
                int positionStart = 0;
            	while((eventType = pullParser.next()) != XmlPullParser.END_DOCUMENT)
                {
                	// An element without attributes opens a key group whose data begins at the
                	// current end of xmlDataArray; ACCENT still becomes keyName so that its
                	// children are skipped below.
                	if(eventType == XmlPullParser.START_TAG &&
                	   pullParser.getAttributeCount() <= 0)
                	{
                		keyName = pullParser.getName();

                		if(keyName.compareTo("ACCENT") != 0)
                			positionStart = xmlDataArray.size();
                	}
                	else
                	{
                		// Closing the current group records its range; if CODE29 opened when the
                		// data list held 10 items and it has three entries, CODE29=10:13 is added.
                		if(eventType == XmlPullParser.END_TAG &&
                		   pullParser.getName().compareTo(keyName) == 0)
                		{
                			if(keyName.compareTo("ACCENT") != 0)
                			{
                				String xmlTagKey = keyName + "=" +
                								   Integer.toString(positionStart) + ":" +
                								   Integer.toString(xmlDataArray.size());
                				xmlTagArray.add(xmlTagKey);
                				keyName = "";
                			}
                		}
                		else if(eventType == XmlPullParser.START_TAG &&
                				pullParser.getAttributeCount() >= 0)
                		{
                			if(keyName.compareTo("ACCENT") != 0)
                			{
                				// An entry element S0100 whose first attribute is "A" is stored as
                				// S0100:=A.
                				String xmlDataKey = pullParser.getName() + ":=" +
                								    pullParser.getAttributeValue(0);
                 				xmlDataArray.add(xmlDataKey);
                			}
                		}
                	}
                }
            }
            catch (IOException e)
            {
            }
            catch (XmlPullParserException e)
            {
            }
        }
	}
	
	// keys whose '^' is emitted directly instead of becoming a pending accent
	private boolean accentException(ImeSetting pSetting, String pKeyGroup, String pKeyString)
	{	
		// Matches on locale index, key group and a leading '^'; pKeyString must be non-empty,
		// which getKey ensures by calling this only for one-character results.
		boolean accentExept = false;
		char accentChar = pKeyString.charAt(0);
		
		if(pSetting.gActiveLocale == 9 &&
		   pKeyGroup.compareTo("CODE13") == 0 &&
		   accentChar == '^')
		{
			accentExept = true; // belgian french, '^' on CODE13
		}											
		else if(pSetting.gActiveLocale == 35 &&
		   pKeyGroup.compareTo("CODE13") == 0 &&
		   accentChar == '^')
		{
			accentExept = true; // belgian german, '^' on CODE13
		}
		else if(pSetting.gActiveLocale == 6 &&
		   pKeyGroup.compareTo("CODE13") == 0 &&
			accentChar == '^')
		{
			accentExept = true; // belgian flemish, '^' on CODE13
		}
		else if(pSetting.gActiveLocale == 11 &&
		   pKeyGroup.compareTo("CODE16") == 0 &&
		   accentChar == '^')
		{
			accentExept = true; // french, '^' on CODE16
		}			
		else if(pSetting.gActiveLocale == 36 &&
		   pKeyGroup.compareTo("CODE13") == 0 &&
		   accentChar == '^')
		{
			accentExept = true; // czech, '^' on CODE13
		}
		
		return accentExept;
	}
	
	/**
	 * Returns the text for the key in the current modifier state, or an empty string when the map
	 * has none or the key became a pending accent; it may change pSetting.gAccentChar.
	 */
	public String getKey(KeyEvent pEvent, ImeSetting pSetting)
	{
		int keyCode = pEvent.getKeyCode();
		
		// Key code 29 gives group CODE29, matching the group element names in the map.
		String keyGroup = "CODE" + Integer.toString(keyCode);
		
		// One digit each for shift, caps and right alt; shift held with caps and right alt off
		// gives S100, and with accents loaded and no pending accent, S1000.
		String keyName = "S";
		if ((pSetting.gShiftLeft == 1) || (pSetting.gShiftRight == 1))
			keyName += "1";
		else
			keyName += "0";
		
		if (pSetting.gCapsOn == 1)
			keyName += "1";
		else
			keyName += "0";
		
		if (pSetting.gAltRight == 1)
			keyName += "1";
		else
			keyName += "0";
		
		if(isImeAccent)
		{
			// A pending accent missing from accentArray gives indexOf -1, so its digit is 0, the
			// same as no accent.
			if (pSetting.gAccentChar == "")
				keyName += "0";
			else
				keyName += Integer.toString(accentArray.indexOf(pSetting.gAccentChar) + 1);
		}
		
		String keyString = "";
		
		boolean isExist = false;
		int[] tagPosition = new int[2];
		
		// The trailing '=' in the prefix keeps CODE2 from matching CODE29; only the first matching
		// group is used.
		for(int i=0; i<xmlTagArray.size(); i++)
		{
			String xmlTagItemData = xmlTagArray.get(i);
			if(!xmlTagItemData.startsWith(keyGroup + "="))
				continue;

			String[] splitData = xmlTagItemData.split("=");
			String[] positionData = splitData[1].split(":");
			tagPosition[0] = Integer.parseInt(positionData[0]);
			tagPosition[1] = Integer.parseInt(positionData[1]);
			isExist = true;
			break;
		}
		
		if(isExist)
		{
	    	// Only the first entry in the range whose name equals keyName exactly is used; an
	    	// entry with empty text splits into one part and is skipped.
	    	for(int i=tagPosition[0]; i<tagPosition[1]; i++)
	    	{
	    		String xmlDataItemData = xmlDataArray.get(i);
	    		String[] splitData = xmlDataItemData.split(":=");
	    		
	    		if(splitData.length >= 2 &&
	    		   keyName.compareTo(splitData[0]) == 0)
	    		{
	    			keyString = splitData[1];
	    			break;
	    		}
	    	}
		}
		
		// With no result, the pending accent is kept for the next key.
		if (isImeAccent && !(keyString == ""))
		{
			if (keyString.length() == 1)
			{
				// Key codes 151 through 155 put the pending accent in front of their character and
				// clear it.
				if(keyCode >= 151 &&
                   keyCode <= 155)
				{
					keyString = pSetting.gAccentChar + keyString;
					pSetting.gAccentChar = "";
				}
				else
				{
					// A dead key: with accents ["`","^"], a key producing "^" stores "^" as
					// pending and returns "", so the next key is looked up with accent digit 2.
					if (accentArray.indexOf(keyString) != -1)
					{
						// An excepted '^' is returned as text and leaves any pending accent
						// unchanged.
						if(!accentException(pSetting, keyGroup, keyString))
						{
							pSetting.gAccentChar = keyString;
							keyString = "";
						}
					}
					else
						pSetting.gAccentChar = "";
				}
			}
			else
				pSetting.gAccentChar = "";
		}
		
		return keyString;
	}

	/**
	 * Repeats getKey's lookup without touching the pending accent and returns true only when the
	 * current state maps to non-empty text; its state-name steps must match getKey's for the two
	 * to agree.
	 */
	public boolean verifyKey(KeyEvent pEvent, ImeSetting pSetting)
	{
		int keyCode = pEvent.getKeyCode();

		String keyGroup = "CODE" + Integer.toString(keyCode);
		
		String keyName = "S";
		if ((pSetting.gShiftLeft == 1) || (pSetting.gShiftRight == 1))
			keyName += "1";
		else
			keyName += "0";
		
		if (pSetting.gCapsOn == 1)
			keyName += "1";
		else
			keyName += "0";
		
		if (pSetting.gAltRight == 1)
			keyName += "1";
		else
			keyName += "0";
		
		if(isImeAccent)
		{
			if(pSetting.gAccentChar == "")
				keyName += "0";
			else
				keyName += Integer.toString(accentArray.indexOf(pSetting.gAccentChar) + 1); 
		}
		
		String keyString = "";
		
		boolean isExist = false;
		int[] tagPosition = new int[2]; 
		
		for(int i=0; i<xmlTagArray.size(); i++)
		{
			String xmlTagItemData = xmlTagArray.get(i);
			if(!xmlTagItemData.startsWith(keyGroup + "="))
				continue;

			String[] splitData = xmlTagItemData.split("=");
			String[] positionData = splitData[1].split(":");
			tagPosition[0] = Integer.parseInt(positionData[0]);
			tagPosition[1] = Integer.parseInt(positionData[1]);
			isExist = true;
			break;
		}
		
		if(isExist)
		{
	    	for(int i=tagPosition[0]; i<tagPosition[1]; i++)
	    	{
	    		String xmlDataItemData = xmlDataArray.get(i);
	    		String[] splitData = xmlDataItemData.split(":=");
	    		
	    		if(splitData.length >= 2 &&
	    		   keyName.compareTo(splitData[0]) == 0)
	    		{
	    			keyString = splitData[1];
	    			break;
	    		}
	    	}
		}
		
		boolean isProcess = false;
		if(!(keyString == ""))
			isProcess = true;
		
		return isProcess;
	}

	//0x0041~0x005a     0x0061~0x007a
	public boolean isAsciiA2Z(int pKey)
	{
		// Bounds are inclusive and cover only unaccented Latin letters, so a code such as 0xE9
		// returns false.
		if ((pKey >= 0x0041 && pKey <= 0x005A) || (pKey >= 0x0061 && pKey <= 0x007A))
			return true; 
		else
			return false;
	}
}
