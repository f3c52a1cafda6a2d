/*
 * Wraps a native prediction engine, reached through static PredictEngine calls, for an input
 * method that serves many locales. initPredictEngine picks dictionary resources from
 * pSetting.gActiveLocale and stores the returned handle in pSetting.gQndHandle. Each query method
 * then checks that handle is non-zero, copies the input into a shared char buffer ending in '\0',
 * calls the engine and turns the filled output buffers into string lists with
 * PredictEngine.getString. The translation calls also refill shared side lists, which the getters
 * return until the next such call replaces them, and closePredictEngine saves learned user data to
 * tw_ud.dat before releasing the handle. Helpers also turn digit lists into Chinese numerals in
 * four styles and map five stroke characters to codes 1..5.
 */
package com.evvelio.ime.phobos;

import android.content.Context;
import android.content.res.Resources;

import com.evvelio.ime.PredictEngine;
import com.evvelio.ime.phobos.sip.HandWriteProcess;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds the engine I/O buffers and the result lists, but not the engine handle: the handle lives
 * in the ImeSetting passed to every call, so one instance can serve whatever handle that setting
 * carries.
 */
public class PredictProcess {
	/**
	 * Byte size of the user-data snapshot, both when read from the bundled resource and when taken
	 * from engine memory; saveUserFileData always writes the whole array, so tw_ud.dat is always
	 * this long.
	 */
	public final static int USER_DATA_MAX_SIZE = 65536;

	public final static int[] zyToneTable={0x2D, 0x2CA, 0x2C7, 0x2CB, 0x2D9};
	public final static int[] pyToneTable={0x31, 0x32, 0x33, 0x34};

	/**
	 * Digit tables indexed directly by a digit value 0..9 in getOneStyleChineseNumber; styles 1
	 * and 3 use ChineseNumber for every locale, while styles 2 and 4 use ChineseNumber2 or its _SC
	 * variant depending on pSetting.isCnChinese.
	 */
	public final static int[] ChineseNumber={0x25CB, 0x4E00, 0x4E8C, 0x4E09, 0x56DB, 0x4E94, 0x516D, 0x4E03, 0x516B, 0x4E5D};
	public final static int[] ChineseNumber2={0x96F6, 0x58F9, 0x8CB3, 0x53C3, 0x8086, 0x4F0D, 0x9678, 0x67D2, 0x634C, 0x7396};
	public final static int[] ChineseNumber2_SC={0x96F6, 0x58F9, 0x8D30, 0x53C1, 0x8086, 0x4F0D, 0x9646, 0x67D2, 0x634C, 0x7396};
	/**
	 * Unit tables have 12 entries read as mChineseUnit[numberUnit-1], so place 1 from the right
	 * reads index 0 and place 12 reads index 11; the pattern of three entries repeats, with
	 * indexes 3, 7 and 11 holding the larger group units.
	 */
	public final static int[] ChineseUnit={0x5341, 0x767E, 0x5343, 0x842C, 0x5341, 0x767E, 0x5343, 0x5104, 0x5341, 0x767E, 0x5343, 0x5146};
	public final static int[] ChineseUnit2={0x62FE, 0x4F70, 0x4EDF, 0x842C, 0x62FE, 0x4F70, 0x4EDF, 0x5104, 0x62FE, 0x4F70, 0x4EDF, 0x5146};
	public final static int[] ChineseUnit_SC={0x5341, 0x767E, 0x5343, 0x4E07, 0x5341, 0x767E, 0x5343, 0x4EBF, 0x5341, 0x767E, 0x5343, 0x5146};
	public final static int[] ChineseUnit2_SC={0x62FE, 0x4F70, 0x4EDF, 0x4E07, 0x62FE, 0x4F70, 0x4EDF, 0x4EBF, 0x62FE, 0x4F70, 0x4EDF, 0x5146};

	/**
	 * The same five code points that convert2Stroke matches, in the order that maps them to codes
	 * 0x01 through 0x05.
	 */
	public final static int[] stStrokeTable={0x4E00, 0x4E28, 0x4E3F, 0x4E36, 0xFF8C};

	/**
	 * 125 chars give room for at most 124 input chars plus the '\0' written after them;
	 * fillInputBuf, getPredictionPyZy and getTranslationPyZy all cap the copy at 124.
	 */
	private char inputBuf[]=new char[125];
	/**
	 * Output, aux, position and list buffers are reused by every call and zeroed by most methods
	 * before use; the capacity passed to the engine (2047 or 8192) never exceeds these 8192-char
	 * arrays.
	 */
	private char outputBuf[]=new char[8192];
	private char auxBuf[]=new char[8192];
	private char outPositionBuf[]=new char[8192];
	private char outListBuf[]=new char[8192];

	/**
	 * Side lists filled by the translation and phrase methods and handed out as live references by
	 * the getters; they are cleared and refilled only when a call returns a positive count, so a
	 * call with no results leaves the previous contents in place.
	 */
	public ArrayList<String> mCandList = new ArrayList<String>( 2047 );
	public ArrayList<String> mUdbCvtList = new ArrayList<String>( 2047 );
	public ArrayList<String> mCvtList = new ArrayList<String>( 2047 );
	public ArrayList<String> mUsedInStringList = new ArrayList<String>( 2047 );
	public ArrayList<String> mComposeList = new ArrayList<String>( 2047 );
	private File mFilesDir;

	// Fuzzy option flags 1..9 handed to the engine
	private byte[] enableFuzzy() {
		// Ten slots but only indexes 0..8 are set, giving {1,2,...,9,0}; callers pass a count of
		// 9, so the engine gets flags 1 through 9.
		byte[] fuzzyBytes=new byte[10];
		int loopCnt;
		for(loopCnt=0;loopCnt<9;loopCnt++) {
			fuzzyBytes[loopCnt]=(byte) (loopCnt+1);
		}
		return fuzzyBytes;
	}

	// Copies the input into inputBuf, keeping room for the terminating '\0'
	private int fillInputBuf(CharSequence pInput) {
		// A 200-char input copies 124 chars and puts '\0' at index 124; an empty input writes only
		// inputBuf[0] = '\0' and returns 0.
		int length=Math.min(pInput.length(), inputBuf.length-1);
		for (int i = 0; i < length; i++) {
			inputBuf[i] = pInput.charAt(i);
		}
		inputBuf[length] = '\0';
		return length;
	}

	private int fillInputBuf(ArrayList<Integer> pInput) {
		int length=Math.min(pInput.size(), inputBuf.length-1);
		for (int i = 0; i < length; i++) {
			// Narrowing to short and then to char keeps only the low 16 bits, so 0x10041 becomes
			// 0x0041.
			short shortValue = (short) pInput.get(i).intValue();
			inputBuf[i] = (char) shortValue;
		}
		inputBuf[length] = '\0';
		return length;
	}

	/**
	 * Returns the new engine handle after also storing it in pSetting.gQndHandle. The handle is
	 * set to 0 before the switch, so a locale with no case here (such as 43..47), or locale 50
	 * with an unmatched hand-write flag, leaves it 0, and every query method then returns an empty
	 * result.
	 */
	public int initPredictEngine(Context pContext, ImeSetting pSetting) {
		mFilesDir = pContext.getFilesDir();
		pSetting.gQndHandle = 0x00;
		Arrays.fill(inputBuf, '\0');
		Arrays.fill(outputBuf, '\0');
		Arrays.fill(auxBuf, '\0');
		Arrays.fill(outPositionBuf, '\0');
		Arrays.fill(outListBuf, '\0');

		// Several locale numbers share one dictionary setup (for example 6/7, 9/11/12 and
		// 13/14/35). Locales 1–5, 48, 49 and 50 pass a second translation resource, the others
		// pass 0, and every case passes R.raw.tw_ud as the user dictionary.
		switch ( pSetting.gActiveLocale ) {
			case 0 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.english_us_32k, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_EN, PredictEngine.IM_COUNTRY_US, pSetting.qKeyDifinition);
				break;
			case 1 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.chinese_cn_20k, R.raw.kt_trans_cj_all, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_CJ, PredictEngine.IM_COUNTRY_CN, pSetting.qKeyDifinition);
				break;
			case 2 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.chinese_cn_20k, R.raw.tw_trans_zh_tw, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_ZH2, PredictEngine.IM_COUNTRY_TW, pSetting.qKeyDifinition);
				// Fuzzy matching is applied right after initialization, only for locales 2 and 5
				// when gIsPyFuzzy is set and for locale 3 when gIsZyFuzzy is set; other locales
				// never get it.
				if(pSetting.gIsPyFuzzy) {
					PredictEngine.fuzzyChinese(pSetting.gQndHandle, enableFuzzy(), 9);
				}
				break;
			case 3 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.chinese_tw_20k, R.raw.tw_trans_zh_tw, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_ZH, PredictEngine.IM_COUNTRY_TW, pSetting.qKeyDifinition);
				if(pSetting.gIsZyFuzzy) {
					PredictEngine.fuzzyChinese(pSetting.gQndHandle, enableFuzzy(), 9);
				}
				break;
			case 4 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.chinese_tw_20k, R.raw.kt_trans_cj_all, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_CJ, PredictEngine.IM_COUNTRY_TW, pSetting.qKeyDifinition);
				break;
			case 5 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.chinese_cn_20k, R.raw.tw_trans_zh_cn_60k, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_ZH2, PredictEngine.IM_COUNTRY_CN, pSetting.qKeyDifinition);
				if(pSetting.gIsPyFuzzy) {
					PredictEngine.fuzzyChinese(pSetting.gQndHandle, enableFuzzy(), 9);
				}
				break;
			case 6 :
			case 7 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.w2_dutch_nl_nl, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_NL, PredictEngine.IM_COUNTRY_NL, pSetting.qKeyDifinition);
				break;
			case 8 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.english_gb_20k, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_EN, PredictEngine.IM_COUNTRY_GB, pSetting.qKeyDifinition);
				break;
			case 9 :
			case 11 :
			case 12 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.french_fr_u8_20k, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_FR, PredictEngine.IM_COUNTRY_FR, pSetting.qKeyDifinition);
				break;
			case 10 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.w2_french_fr_ca, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_FR, PredictEngine.IM_COUNTRY_CA, pSetting.qKeyDifinition);
				break;
			case 13 :
			case 14 :
			case 35 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.german_de_u8_20k, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_DE, PredictEngine.IM_COUNTRY_DE, pSetting.qKeyDifinition);
				break;
			case 15 :
			case 16 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.italian_it_u8_20k, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_IT, PredictEngine.IM_COUNTRY_IT, pSetting.qKeyDifinition);
				break;
			case 17 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.korean_unicode_stroke, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_KO, PredictEngine.IM_COUNTRY_KR, pSetting.qKeyDifinition);
				break;
			case 18 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.w1_russian_ru_ru, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_RU, PredictEngine.IM_COUNTRY_RU, pSetting.qKeyDifinition);
				break;
			case 19 :
			case 20 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.spanish_es_u8_20k, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_ES, PredictEngine.IM_COUNTRY_ES, pSetting.qKeyDifinition);
				break;
			case 21 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.w2_danish_da_dk, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_DA, PredictEngine.IM_COUNTRY_DK, pSetting.qKeyDifinition);
				break;
			case 22 :
			case 36 :
			case 37 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.w0_czech_cs_cz, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_CS, PredictEngine.IM_COUNTRY_CS, pSetting.qKeyDifinition);
				break;
			case 23 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.w4_turkish_tr_tr, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_TR, PredictEngine.IM_COUNTRY_TR, pSetting.qKeyDifinition);
				break;
			case 24 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.w2_norwegian_no_no, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_NO, PredictEngine.IM_COUNTRY_NO, pSetting.qKeyDifinition);
				break;
			case 25 :
			case 38 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.w0_polish_pl_pl, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_PL, PredictEngine.IM_COUNTRY_PL, pSetting.qKeyDifinition);
				break;
			case 26 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.w2_portuguese_pt_pt, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_PT, PredictEngine.IM_COUNTRY_PT, pSetting.qKeyDifinition);
				break;
			case 27 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.w2_portuguese_pt_br, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_PT, PredictEngine.IM_COUNTRY_BR, pSetting.qKeyDifinition);
				break;
			case 28 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.w0_slovak_sk_sk, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_SK, PredictEngine.IM_COUNTRY_SK, pSetting.qKeyDifinition);
				break;
			case 29 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.w0_slovenian_sl_si, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_SL, PredictEngine.IM_COUNTRY_SL, pSetting.qKeyDifinition);
				break;
			case 30 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.w0_hungarian_hu_hu, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_HU, PredictEngine.IM_COUNTRY_HU, pSetting.qKeyDifinition);
				break;
			case 31 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.w2_swedish_sv_se, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_SV, PredictEngine.IM_COUNTRY_SE, pSetting.qKeyDifinition);
				break;
			case 32 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.w2_finnish_fi_fi, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_FI, PredictEngine.IM_COUNTRY_FI, pSetting.qKeyDifinition);
				break;
			case 33 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.w0_croatian_ca_hr, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_HR, PredictEngine.IM_COUNTRY_HR, pSetting.qKeyDifinition);
				break;
			case 34 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.w3_greek_el_gr, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_EL, PredictEngine.IM_COUNTRY_GR, pSetting.qKeyDifinition);
				break;
			case 39 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.arabic_ar_20k, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_AR, PredictEngine.IM_COUNTRY_EG, pSetting.qKeyDifinition);
				break;
			case 40 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.hebrew_il_20k, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_IW, PredictEngine.IM_COUNTRY_IL, pSetting.qKeyDifinition);
				break;
			case 41 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.catalan_cl_u8_10k, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_CA, PredictEngine.IM_COUNTRY_ES, pSetting.qKeyDifinition);
				break;
			case 42 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.thai_th_20k, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_TH, PredictEngine.IM_COUNTRY_TH, pSetting.qKeyDifinition);
				break;
			case 48 :
				// Locales 48 and 49 load stroke dictionaries with IM_LANGUAGE_HZ;
				// getPredictionCount gives them mode 16, and convert2Stroke produces the 1..5
				// stroke codes typed into this mode.
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.stroke_tw_u8, R.raw.tw_trans_zh_tw, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_HZ, PredictEngine.IM_COUNTRY_TW, pSetting.qKeyDifinition);
				break;
			case 49 :
				pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.stroke_cn_u8, R.raw.tw_trans_zh_cn_60k, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_HZ, PredictEngine.IM_COUNTRY_CN, pSetting.qKeyDifinition);
				break;
			case 50 :
				// Locale 50 copies another locale's setup according to
				// HandWriteProcess.HAND_WRITE_FLAG: the first value gives the same arguments as
				// locale 3, the second those of locale 5, the third those of locale 17, in each
				// case without the fuzzy option.
				if(HandWriteProcess.HAND_WRITE_FLAG=='\u1073') {
					pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.chinese_tw_20k, R.raw.tw_trans_zh_tw, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_ZH, PredictEngine.IM_COUNTRY_TW, pSetting.qKeyDifinition);
				} else if(HandWriteProcess.HAND_WRITE_FLAG=='\u1270') {
					pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.chinese_cn_20k, R.raw.tw_trans_zh_cn_60k, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_ZH2, PredictEngine.IM_COUNTRY_CN, pSetting.qKeyDifinition);
				} else if(HandWriteProcess.HAND_WRITE_FLAG=='\u4870') {
					pSetting.gQndHandle= PredictEngine.initializationRid3(pContext, R.raw.korean_unicode_stroke, 0, R.raw.tw_ud, PredictEngine.IM_LANGUAGE_KO, PredictEngine.IM_COUNTRY_KR, pSetting.qKeyDifinition);
				}
				break;
		}

		// The static CandidateView flag is rewritten on every initialization, so switching from
		// locale 39 or 40 to another locale clears it again.
		if(isR2LIME(pSetting)){
			CandidateView.IsR2LIMEActiveLocale=true;
		}else{
			CandidateView.IsR2LIMEActiveLocale=false;
		}

		return (pSetting.gQndHandle);
	}

	/**
	 * True only for locales 39 and 40.
	 */
	public boolean isR2LIME(ImeSetting pSetting){
		return (pSetting.gActiveLocale == 39 || pSetting.gActiveLocale == 40);
	}

	/**
	 * User data is saved while the handle is still live, because saveUserData asks the engine for
	 * its memory snapshot; locale 17 is released through the Korean teardown. The handle is zeroed
	 * at the end even when it was already 0, so a second call skips the engine.
	 */
	public void closePredictEngine(ImeSetting pSetting) {
		if (pSetting.gQndHandle != 0x00) {
			saveUserData(pSetting);
			if (pSetting.gActiveLocale == 17) {
				PredictEngine.deinitializationKorean(pSetting.gQndHandle);
			} else {
				PredictEngine.deinitialization(pSetting.gQndHandle);
			}
		}
		pSetting.gQndHandle=0x00;
	}

	/**
	 * Locales 2, 3 and 5 go to predictionChinesePyZy, which takes no mode; locale 17 goes to
	 * predictionKorean with capacity 2047; all others go to prediction with capacity 8192 and
	 * pMode. A new list is returned on each call, and it is empty when the handle is 0 or the
	 * count is not positive.
	 */
	public ArrayList<String> getPrediction(ArrayList<Integer> pActiveInput, int pMode, ImeSetting pSetting) {
		int loopCnt,candidateCnt;
		ArrayList<String> candList = new ArrayList<String>();

		if (pSetting.gQndHandle != 0x00) {
			Arrays.fill(inputBuf, '\0');
			Arrays.fill(outputBuf, '\0');

			int inputLength = fillInputBuf(pActiveInput);

			if ((pSetting.gActiveLocale != 5) && (pSetting.gActiveLocale != 2) && (pSetting.gActiveLocale != 3)) {
				if (pSetting.gActiveLocale == 17) {
					candidateCnt = PredictEngine.predictionKorean(pSetting.gQndHandle, inputBuf,inputLength, outputBuf, 2047, pMode);
				} else {
					candidateCnt = PredictEngine.prediction(pSetting.gQndHandle, inputBuf,inputLength, outputBuf, 8192, pMode);
				}
			} else {
				candidateCnt = PredictEngine.predictionChinesePyZy(pSetting.gQndHandle,inputBuf, inputLength, outputBuf,8192);
			}
			if (candidateCnt > 0) {
				PredictEngine.getString( outputBuf, candidateCnt, candList );
			}
			return ( candList );
		}

		return ( candList );
	}

	/**
	 * Fills two parallel outputs: candidates from outputBuf are returned, and the matching entries
	 * from auxBuf replace mCvtList, read with the same candidate count so that both lists line up
	 * by index.
	 */
	public ArrayList<String> getPredictionPhrase(ArrayList<Integer> pActiveInput,int pMode, ImeSetting pSetting) {
		int loopCnt,candidateCnt;
		ArrayList<String> candList = new ArrayList<String>();

		if (pSetting.gQndHandle != 0x00) {
			Arrays.fill(inputBuf, '\0');
			Arrays.fill(outputBuf, '\0');
			Arrays.fill(auxBuf, '\0');

			int inputLength = fillInputBuf(pActiveInput);

			candidateCnt = PredictEngine.predictionPhrase( pSetting.gQndHandle, inputBuf, inputLength, outputBuf, 8192, auxBuf, 2047, pMode);
			if (candidateCnt > 0) {
				PredictEngine.getString( outputBuf, candidateCnt, candList );
				mCvtList.clear();
				PredictEngine.getString( auxBuf, candidateCnt, mCvtList );
			}
			return (candList);
		}

		return ( candList );
	}

	/**
	 * Completion of a typed prefix, with output capped at 2047 and pMode passed through; only
	 * candList is produced and no shared list changes.
	 */
	public ArrayList<String> getCompletion(String pActiveInput, int pMode,ImeSetting pSetting) {
		int loopCnt,candidateCnt;
		ArrayList<String> candList = new ArrayList<String>();

		if (pSetting.gQndHandle != 0x00) {
			Arrays.fill(inputBuf, '\0');
			Arrays.fill(outputBuf, '\0');

			int inputLength = fillInputBuf(pActiveInput);

			candidateCnt = PredictEngine.completion(pSetting.gQndHandle, inputBuf, inputLength, outputBuf, 2047, pMode);
			if (candidateCnt > 0) {
				PredictEngine.getString( outputBuf, candidateCnt, candList );
			}
			return ( candList );
		}

		return ( candList );
	}

	/**
	 * Same flow as getCompletion, but through the engine's wordcorrection entry point.
	 */
	public ArrayList<String> getINSWordCorrection(String pActiveInput, int pMode,ImeSetting pSetting) {
		int loopCnt,candidateCnt;
		ArrayList<String> candList = new ArrayList<String>();

		if (pSetting.gQndHandle != 0x00) {
			Arrays.fill(inputBuf, '\0');
			Arrays.fill(outputBuf, '\0');

			int inputLength = fillInputBuf(pActiveInput);

			candidateCnt = PredictEngine.wordcorrection(pSetting.gQndHandle, inputBuf, inputLength, outputBuf, 2047, pMode);
			if (candidateCnt > 0) {
				PredictEngine.getString( outputBuf, candidateCnt, candList );
			}
			return ( candList );
		}

		return ( candList );
	}

	/**
	 * Same flow as getCompletion, but through the engine's wordprediction entry point.
	 */
	public ArrayList<String> getINSWordPrediction(String pActiveInput, int pMode, ImeSetting pSetting) {
		int loopCnt,candidateCnt;
		ArrayList<String> candList = new ArrayList<String>();

		if (pSetting.gQndHandle != 0x00) {
			Arrays.fill(inputBuf, '\0');
			Arrays.fill(outputBuf, '\0');

			int inputLength = fillInputBuf(pActiveInput);

			candidateCnt = PredictEngine.wordprediction(pSetting.gQndHandle, inputBuf, inputLength, outputBuf, 2047, pMode);
			if (candidateCnt > 0) {
				PredictEngine.getString( outputBuf, candidateCnt, candList );
			}
			return ( candList );
		}

		return ( candList );
	}

	/**
	 * Non-Chinese locales call translation with the fixed mode 32832; locales 2, 3 and 5 call
	 * translationChinesePyZy, which also fills the position and list buffers. On a positive count
	 * the three side lists are rebuilt from auxBuf, outPositionBuf and outListBuf, each read with
	 * the same count as the candidates; mCandList is not touched here.
	 */
	public ArrayList<String> getTranslation(String pActiveInput, int pMode, ImeSetting pSetting) {
		int loopCnt,candidateCnt = 0;
		ArrayList<String> candList = new ArrayList<String>();

		if (pSetting.gQndHandle != 0x00) {
			Arrays.fill(inputBuf, '\0');
			Arrays.fill(outputBuf, '\0');
			Arrays.fill(auxBuf, '\0');
			Arrays.fill(outPositionBuf, '\0');
			Arrays.fill(outListBuf, '\0');

			int inputLength = fillInputBuf(pActiveInput);

			if ((pSetting.gActiveLocale != 5) && (pSetting.gActiveLocale != 2) && (pSetting.gActiveLocale != 3)) {
				candidateCnt = PredictEngine.translation(pSetting.gQndHandle, inputBuf, inputLength, outputBuf, 2047, auxBuf, 2047, 32832);
			} else {
				candidateCnt = PredictEngine.translationChinesePyZy(pSetting.gQndHandle, inputBuf, inputLength, outputBuf, 2047, auxBuf, 2047, outPositionBuf, 2047,outListBuf, 2047);
			}
			if (candidateCnt > 0) {
				PredictEngine.getString( outputBuf, candidateCnt, candList );
				mCvtList.clear();
				mUsedInStringList.clear();
				mComposeList.clear();
				PredictEngine.getString( auxBuf, candidateCnt, mCvtList );
				PredictEngine.getString( outPositionBuf, candidateCnt,mUsedInStringList );
				PredictEngine.getString( outListBuf, candidateCnt, mComposeList );
			}
			return ( candList );
		}

		return ( candList );
	}

	/**
	 * Declared synchronized. It copies the code list itself instead of calling fillInputBuf, and
	 * the cap differs by one: a size of 124 or more copies 124 entries, so a list of 200 codes
	 * sends 124 and writes '\0' at index 124.
	 */
	public synchronized ArrayList<String> getPredictionPyZy(ArrayList<Integer> pActiveInput, ImeSetting pSetting) {
		int loopCnt,inputlength,candidateCnt;
		ArrayList<String> candList = new ArrayList<String>();

		if (pSetting.gQndHandle != 0x00) {
			Arrays.fill(inputBuf, '\0');
			Arrays.fill(outputBuf, '\0');

			if(pActiveInput.size()>123){
				inputlength=124;
			} else {
				inputlength=pActiveInput.size();
			}

			for (loopCnt = 0; loopCnt < inputlength; loopCnt++) {
				short shortValue = (short) pActiveInput.get(loopCnt).intValue();
				inputBuf[loopCnt] = (char) shortValue;
			}
			inputBuf[loopCnt] = '\0';

			candidateCnt = PredictEngine.predictionChinesePyZy(pSetting.gQndHandle, inputBuf, inputlength, outputBuf, 2047);

			if (candidateCnt > 0) {
				candList.clear();
				PredictEngine.getString( outputBuf, candidateCnt, candList );
			}
			return ( candList );
		}

		return ( candList );
	}

	/**
	 * Always takes the translationChinesePyZy route whatever the locale, and rebuilds the three
	 * side lists on a positive count but, unlike getTranslationPyZy, not mCandList.
	 */
	public ArrayList<String> getTranslationPyZyString(String pActiveInput, ImeSetting pSetting) {
		int loopCnt,candidateCnt = 0;
		ArrayList<String> candList = new ArrayList<String>();

		if (pSetting.gQndHandle != 0x00) {
			Arrays.fill(inputBuf, '\0');
			Arrays.fill(outputBuf, '\0');
			Arrays.fill(auxBuf, '\0');
			Arrays.fill(outPositionBuf, '\0');
			Arrays.fill(outListBuf, '\0');

			int inputLength = fillInputBuf(pActiveInput);

			candidateCnt = PredictEngine.translationChinesePyZy(pSetting.gQndHandle, inputBuf, inputLength, outputBuf, 2047, auxBuf, 2047, outPositionBuf, 2047, outListBuf, 2047);

			if (candidateCnt > 0) {
				PredictEngine.getString( outputBuf, candidateCnt, candList );
				mCvtList.clear();
				mUsedInStringList.clear();
				mComposeList.clear();
				PredictEngine.getString( auxBuf, candidateCnt, mCvtList );
				PredictEngine.getString( outPositionBuf, candidateCnt, mUsedInStringList );
				PredictEngine.getString( outListBuf, candidateCnt, mComposeList );
			}
			return ( candList );
		}

		return ( candList );
	}

	/**
	 * Declared synchronized. The cap at 124 keeps the terminator within the 125-char buffer. On a
	 * positive count mCandList gets the same strings as the returned list, so getCandList mirrors
	 * the last successful call.
	 */
	public synchronized ArrayList<String> getTranslationPyZy(ArrayList<Integer> pActiveInput, ImeSetting pSetting) {
		int loopCnt,inputlength,candidateCnt;
		ArrayList<String> candList = new ArrayList<String>();

		if (pSetting.gQndHandle != 0x00) {
			Arrays.fill(inputBuf, '\0');
			Arrays.fill(outputBuf, '\0');
			Arrays.fill(auxBuf, '\0');
			Arrays.fill(outPositionBuf, '\0');
			Arrays.fill(outListBuf, '\0');

			if(pActiveInput.size()>124){
				inputlength=124;
			} else {
				inputlength=pActiveInput.size();
			}

			for (loopCnt = 0; loopCnt < inputlength; loopCnt++) {
				short shortValue = (short) pActiveInput.get(loopCnt).intValue();
				inputBuf[loopCnt] = (char) shortValue;
			}
			inputBuf[loopCnt] = '\0';

			candidateCnt = PredictEngine.translationChinesePyZy(pSetting.gQndHandle, inputBuf, inputlength, outputBuf, 2047, auxBuf, 2047, outPositionBuf, 2047, outListBuf, 2047);

			if (candidateCnt > 0) {
				candList.clear();
				mCandList.clear();
				mCvtList.clear();
				mUsedInStringList.clear();
				mComposeList.clear();
				PredictEngine.getString( outputBuf, candidateCnt, candList );
				PredictEngine.getString( outputBuf, candidateCnt, mCandList );
				PredictEngine.getString( auxBuf, candidateCnt, mCvtList );
				PredictEngine.getString( outPositionBuf, candidateCnt, mUsedInStringList );
				PredictEngine.getString( outListBuf, candidateCnt, mComposeList );
			}

			return ( candList );
		}

		return ( candList );
	}

	/**
	 * Returns the first translated string the engine produces for the section string against the
	 * current input codes, or "" when the handle is 0 or recountInputString returns 0 or less. The
	 * section goes into a local 8192-char buffer capped at 8191 chars plus '\0', so the shared
	 * output buffers are left as they were.
	 */
	public String getRecountInputString(ArrayList<Integer> pActiveInput, String pSectionString, ImeSetting pSetting) {
		int loopCnt;
		char[] translationinputBuf=new char[8192];
		char[] translatedoutputBuf=new char[8192];
		char[] restoutputBuf=new char[8192];

		ArrayList<String> candList = new ArrayList<String>();

		if (pSetting.gQndHandle != 0x00) {
			Arrays.fill(inputBuf, '\0');
			Arrays.fill(translationinputBuf, '\0');
			Arrays.fill(translatedoutputBuf, '\0');
			Arrays.fill(restoutputBuf, '\0');

			fillInputBuf(pActiveInput);

			int sectionLength = Math.min(pSectionString.length(), translationinputBuf.length-1);
			for (loopCnt = 0; loopCnt < sectionLength; loopCnt++) {
				translationinputBuf[loopCnt] = pSectionString.charAt(loopCnt);
			}
			translationinputBuf[loopCnt] = '\0';

			if (PredictEngine.recountInputString(pSetting.gQndHandle, inputBuf, translationinputBuf, translatedoutputBuf, restoutputBuf) > 0) {
				PredictEngine.getString(translatedoutputBuf, 1, candList);
				return (candList.get(0));
			} else {
				return ("");
			}
		}

		return ( "" );
	}

	/**
	 * The getters return the fields themselves, not copies; a later translation call clears and
	 * refills the same list objects a caller may still hold.
	 */
	public ArrayList<String> getPositionList() {
		return ( this.mUsedInStringList );
	}

	public ArrayList<String> getComposeList() {
		return ( this.mComposeList );
	}

	public ArrayList<String> getCvtList() {
		return ( this.mCvtList );
	}

	public ArrayList<String> getCandList() {
		return ( this.mCandList );
	}

	/**
	 * Unlike the other overloads, this does not zero inputBuf or outputBuf first; inputBuf is
	 * still terminated by fillInputBuf, and the call always uses the pinyin/zhuyin engine path
	 * with capacity 2047.
	 */
	public ArrayList<String> getPrediction(StringBuilder pActiveInput, ImeSetting pSetting) {
		int loopCnti,loopCnt,candidateCnt;
		ArrayList<String> candList = new ArrayList<String>();

		if (pSetting.gQndHandle != 0x00) {
			int inputLength = fillInputBuf(pActiveInput);

			StringBuilder inputString=new StringBuilder();
			for(loopCnti=0;loopCnti<inputLength;loopCnti++) {
				inputString.append(inputBuf[loopCnti]);
			}

			candidateCnt = PredictEngine.predictionChinesePyZy(pSetting.gQndHandle, inputBuf, inputLength, outputBuf, 2047);

			if (candidateCnt > 0) {
				PredictEngine.getString( outputBuf, candidateCnt, candList );
			}
			return ( candList );
		}

		return ( candList );
	}

	/**
	 * Declared synchronized. The scan below always stops, because fillInputBuf writes '\0' at an
	 * index no higher than 124.
	 */
	public synchronized ArrayList<String> getTranslation(StringBuilder pActiveInput, ImeSetting pSetting) {
		int loopCnt,loopCnti,candidateCnt;
		ArrayList<String> candList = new ArrayList<String>();

		if (pSetting.gQndHandle != 0x00) {
			Arrays.fill(inputBuf, '\0');
			Arrays.fill(outputBuf, '\0');
			Arrays.fill(auxBuf, '\0');
			Arrays.fill(outPositionBuf, '\0');
			Arrays.fill(outListBuf, '\0');

			int inputLength = fillInputBuf(pActiveInput);

			StringBuilder inputString=new StringBuilder();
			for(loopCnti=0;inputBuf[loopCnti]!='\0';loopCnti++) {
				inputString.append(inputBuf[loopCnti]);
			}

			candidateCnt = PredictEngine.translationChinesePyZy(pSetting.gQndHandle, inputBuf, inputLength, outputBuf, 2047, auxBuf, 2047, outPositionBuf, 2047, outListBuf, 2047);

			if (candidateCnt > 0) {
				candList.clear();
				PredictEngine.getString( outputBuf, candidateCnt, candList );
				mCandList.clear();
				mCvtList.clear();
				mUsedInStringList.clear();
				mComposeList.clear();
				PredictEngine.getString( outputBuf, candidateCnt, mCandList );
				PredictEngine.getString( auxBuf, candidateCnt, mCvtList );
				PredictEngine.getString( outPositionBuf, candidateCnt, mUsedInStringList );
				PredictEngine.getString( outListBuf, candidateCnt, mComposeList );
			}

			return ( candList );
		}
		return ( candList );
	}

	/**
	 * Returns the same list object as getCvtList.
	 */
	public ArrayList<String> getCvt() {
		return ( this.mCvtList );
	}

	/**
	 * Associated candidates for committed text, through association with capacity 2047; no shared
	 * list is updated.
	 */
	public ArrayList<String> getAssociation(String pActiveInput, ImeSetting pSetting) {
		int loopCnt,candidateCnt;
		ArrayList<String> candList = new ArrayList<String>();

		if (pSetting.gQndHandle != 0x00) {
			Arrays.fill(inputBuf, '\0');
			Arrays.fill(outputBuf, '\0');

			int inputLength = fillInputBuf(pActiveInput);

			candidateCnt = PredictEngine.association( pSetting.gQndHandle, inputBuf, inputLength, outputBuf, 2047);
			if (candidateCnt > 0) {
				PredictEngine.getString( outputBuf, candidateCnt, candList );
			}
			return ( candList );
		}

		return ( candList );
	}

	/**
	 * The input parts are joined with single spaces and the word parts are concatenated with
	 * nothing between them, so ["ni","hao"] with ["A","B"] gives "ni hao" and "AB". The pair is
	 * sent only when the joined input is under 124 chars; otherwise nothing is added and no error
	 * is reported.
	 */
	public void addWord(ArrayList<String> pInput, ArrayList<String> pWord, ImeSetting pSetting) {
		String allInput=new String();
		String allWord=new String();
		int loopCnt;

		for(loopCnt=0;loopCnt<pInput.size();loopCnt++) {
			if (loopCnt==0) {
				allInput=pInput.get(loopCnt);
			} else {
				allInput=allInput+" "+pInput.get(loopCnt);
			}
		}
		for(loopCnt=0;loopCnt<pWord.size();loopCnt++) {
			allWord=allWord+pWord.get(loopCnt);
		}

		Arrays.fill(inputBuf, '\0');
		Arrays.fill(outputBuf, '\0');

		if(allInput.length()<124) {
			for (loopCnt = 0; loopCnt < allInput.length(); loopCnt++) {
				inputBuf[loopCnt] = allInput.charAt(loopCnt);
			}
			inputBuf[loopCnt] = '\0';

			for (loopCnt = 0; loopCnt < allWord.length(); loopCnt++) {
				outputBuf[loopCnt] = allWord.charAt(loopCnt);
			}
			outputBuf[loopCnt] = '\0';

			PredictEngine.userAddition( pSetting.gQndHandle, inputBuf, allInput.length(), outputBuf, allWord.length());
		}
	}

	/**
	 * Keeps only the last 55 chars of each argument, so a 60-char input becomes substring(5). Both
	 * buffers are zeroed and terminated before userAddition receives the trimmed lengths.
	 */
	public void addWord(String pInput, String pWord, ImeSetting pSetting) {
		int loopCnt;
		int iEngineMaxLength=55;

		if(pInput.length()>iEngineMaxLength) {
			pInput=pInput.substring(pInput.length()-iEngineMaxLength);
		}

		if(pWord.length()>iEngineMaxLength) {
			pWord=pWord.substring(pWord.length()-iEngineMaxLength);
		}

		Arrays.fill(inputBuf, '\0');
		Arrays.fill(outputBuf, '\0');

		for (loopCnt = 0; loopCnt < pInput.length(); loopCnt++) {
			inputBuf[loopCnt] = pInput.charAt(loopCnt);
		}
		inputBuf[loopCnt] = '\0';

		for (loopCnt = 0; loopCnt < pWord.length(); loopCnt++) {
			outputBuf[loopCnt] = pWord.charAt(loopCnt);
		}
		outputBuf[loopCnt] = '\0';

		PredictEngine.userAddition( pSetting.gQndHandle, inputBuf, pInput.length(), outputBuf, pWord.length());
	}

	/**
	 * Same 55-char tail trimming and buffer filling as addWord(String, String), but the pair is
	 * stored through userWordPairAddition.
	 */
	public void addWordPair(String pInput, String pWord, ImeSetting pSetting) {
		int loopCnt;

		Arrays.fill(inputBuf, '\0');
		Arrays.fill(outputBuf, '\0');

		int iEngineMaxLength=55;

		if(pInput.length()>iEngineMaxLength) {
			pInput=pInput.substring(pInput.length()-iEngineMaxLength);
		}

		if(pWord.length()>iEngineMaxLength) {
			pWord=pWord.substring(pWord.length()-iEngineMaxLength);
		}

		for (loopCnt = 0; loopCnt < pInput.length(); loopCnt++) {
			inputBuf[loopCnt] = pInput.charAt(loopCnt);
		}
		inputBuf[loopCnt] = '\0';

		for (loopCnt = 0; loopCnt < pWord.length(); loopCnt++) {
			outputBuf[loopCnt] = pWord.charAt(loopCnt);
		}
		outputBuf[loopCnt] = '\0';

		PredictEngine.userWordPairAddition(pSetting.gQndHandle, inputBuf, pInput.length(), outputBuf, pWord.length());
	}

	/**
	 * The buffers are zeroed before the handle check, so they are cleared even when the call
	 * returns an empty list for a zero handle.
	 */
	public ArrayList<String> getWordPrediction(String pActiveInput, int pMode, ImeSetting pSetting) {
		int loopCnt,candidateCnt;
		ArrayList<String> candList = new ArrayList<String>();

		Arrays.fill(inputBuf, '\0');
		Arrays.fill(outputBuf, '\0');

		if (pSetting.gQndHandle != 0x00) {
			int inputLength = fillInputBuf(pActiveInput);

			candidateCnt = PredictEngine.userPredict(pSetting.gQndHandle, inputBuf, inputLength, outputBuf, 2047, pMode);

			if (candidateCnt > 0) {
				PredictEngine.getString(outputBuf, candidateCnt, candList);
			}
			return ( candList );
		}

		return ( candList );
	}

	/**
	 * Looks up user word pairs with capacity 2047 and returns only the candidates.
	 */
	public ArrayList<String> getWordPairPrediction(String pActiveInput,ImeSetting pSetting) {
		ArrayList<String> candList = new ArrayList<String>();
		int loopCnt,candidateCnt;
		if (pSetting.gQndHandle != 0x00) {
			Arrays.fill(inputBuf, '\0');
			Arrays.fill(outputBuf, '\0');

			int inputLength = fillInputBuf(pActiveInput);

			candidateCnt = PredictEngine.userWordPairPrediction(pSetting.gQndHandle, inputBuf, inputLength, outputBuf, 2047);
			if (candidateCnt > 0) {
				PredictEngine.getString(outputBuf, candidateCnt, candList);
			}
			return ( candList );
		}
		return ( candList );
	}

	/**
	 * Besides returning candidates, replaces mUdbCvtList with the auxBuf entries, read with the
	 * same count; the String overload below leaves mUdbCvtList unchanged.
	 */
	public ArrayList<String> getWordTranslation(ArrayList<Integer> pInput,int pMode, ImeSetting pSetting) {
		ArrayList<String> candList = new ArrayList<String>();
		int loopCnt,candidateCnt;
		if (pSetting.gQndHandle != 0x00) {
			Arrays.fill(inputBuf, '\0');
			Arrays.fill(outputBuf, '\0');
			Arrays.fill(auxBuf, '\0');

			int inputLength = fillInputBuf(pInput);

			candidateCnt = PredictEngine.userTranslation(pSetting.gQndHandle, inputBuf, inputLength, outputBuf, 2047, auxBuf, 2047, pMode);
			if (candidateCnt > 0) {
				candList.clear();
				mUdbCvtList.clear();
				PredictEngine.getString(outputBuf, candidateCnt, candList);
				PredictEngine.getString(auxBuf, candidateCnt, mUdbCvtList);
			}
			return ( candList );
		}
		return (candList);
	}

	/**
	 * Same userTranslation call as the list overload, but only the candidate list is kept;
	 * whatever the engine writes to auxBuf is discarded.
	 */
	public ArrayList<String> getWordTranslation(String pActiveInput, int pMode, ImeSetting pSetting) {
		int loopCnt,candidateCnt;
		ArrayList<String> candList = new ArrayList<String>();

		if (pSetting.gQndHandle != 0x00) {
			Arrays.fill(inputBuf, '\0');
			Arrays.fill(outputBuf, '\0');
			Arrays.fill(auxBuf, '\0');

			int inputLength = fillInputBuf(pActiveInput);

			candidateCnt = PredictEngine.userTranslation(pSetting.gQndHandle, inputBuf, inputLength, outputBuf, 2047, auxBuf, 2047, pMode);
			if (candidateCnt > 0) {
				PredictEngine.getString(outputBuf, candidateCnt, candList);
			}
			return ( candList );
		}

		return (candList);
	}

	/**
	 * Builds one spelling of a digit list, most significant digit first. Style 1 maps each digit
	 * through ChineseNumber, style 2 through ChineseNumber2 (or _SC), and styles 3 and 4 add place
	 * units. Tracing [1,0,5] in style 3: 1 becomes ChineseNumber[1] plus ChineseUnit[1] for place
	 * 2; 0 becomes a single ChineseNumber2[0] because the next digit is 5; 5 becomes
	 * ChineseNumber[5] with no unit at place 0.
	 */
	private String getOneStyleChineseNumber(ArrayList<Integer> pActiveInput,int pStyle, ImeSetting pSetting) {
		String numberString="";
		int loopCnt,numberUnit;
		int[] mChineseUnit,mChineseNumber;

		// A single digit in style 3 or 4 yields "", which keeps getChineseNumber from listing a
		// one-digit number that would match style 1 or 2.
		if((pActiveInput.size()!=1)||(pStyle!=3&&pStyle!=4)) {
			for(loopCnt=0;loopCnt<pActiveInput.size();loopCnt++) {
				if((pActiveInput.get(loopCnt)>=0)&&(pActiveInput.get(loopCnt)<=9)) {
					// numberUnit is the digit's place counted from the right starting at 0, so in
					// [4,0,0,7] the 4 has place 3.
					numberUnit=pActiveInput.size()-loopCnt-1;
					if(pSetting.isCnChinese(pSetting.gActiveLocale)) {
						if(pStyle==3) {
							mChineseUnit=ChineseUnit_SC;
						} else {
							mChineseUnit=ChineseUnit2_SC;
						}

						if((pStyle==1)||(pStyle==3)) {
							mChineseNumber=ChineseNumber;
						} else {
							mChineseNumber=ChineseNumber2_SC;
						}
					} else {
						if(pStyle==3) {
							mChineseUnit=ChineseUnit;
						} else {
							mChineseUnit=ChineseUnit2;
						}

						if((pStyle==1)||(pStyle==3)) {
							mChineseNumber=ChineseNumber;
						} else {
							mChineseNumber=ChineseNumber2;
						}
					}

					// Styles 1 and 2 spell every digit, zeros included. In styles 3 and 4 a run of
					// zeros writes one zero character, and only when the next digit is non-zero:
					// in [1,0,0,5] the first 0 writes nothing and the second writes one.
					if(pStyle==1||pStyle==2||pActiveInput.get(loopCnt)>0) {
						numberString=numberString+(char)(mChineseNumber[pActiveInput.get(loopCnt)]);
					} else {
						if((loopCnt+1)<pActiveInput.size()&&(pActiveInput.get(loopCnt+1)!=0)) {
							// ChineseNumber2[0] serves as the zero for both locale families; it
							// holds the same value as ChineseNumber2_SC[0].
							numberString=numberString+(char)ChineseNumber2[0];
						}
					}

					// Units cover numberUnit 1..12, mapped to table indexes 0..11, so digits past
					// the 13th place from the right get no unit. Places 4, 8 and 12 keep their
					// unit over a zero digit when their group of four places holds a non-zero
					// digit. No unit is added before any character has been
					// written, so leading zeros produce nothing.
					if(((pStyle==3)||(pStyle==4))&&(numberUnit>=1&&numberUnit<=12)&&(pActiveInput.get(loopCnt)>0||((numberUnit==4||numberUnit==8||numberUnit==12)&&groupHasDigit(pActiveInput,loopCnt)))&&(numberString!="")) {
						numberString=numberString+(char)(mChineseUnit[numberUnit-1]);
					}
				} else {
					// Values outside 0..9 are written as the char value+0x30 with no unit, so 10
					// becomes 0x3A.
					numberString=numberString+(char)(pActiveInput.get(loopCnt)+0x30);
				}
			}
		}

		return ( numberString );
	}

	// True when the digit at pIndex or one of the three digits before it is non-zero
	private boolean groupHasDigit(ArrayList<Integer> pActiveInput, int pIndex) {
		for(int i=Math.max(0,pIndex-3);i<=pIndex;i++) {
			if(pActiveInput.get(i)>0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Collects the non-empty results of styles 1 to 4 in that order, so the list holds up to four
	 * spellings; an empty input yields an empty list.
	 */
	public ArrayList<String> getChineseNumber(ArrayList<Integer> pActiveInput,ImeSetting pSetting) {
		int loopCnt;
		String oneChineseNumber;
		ArrayList<String> chinesrNumber=new ArrayList<String>(128);

		for(loopCnt=1;loopCnt<=4;loopCnt++) {
			oneChineseNumber=getOneStyleChineseNumber(pActiveInput,loopCnt,pSetting);
			if( oneChineseNumber.length()>0) {
				chinesrNumber.add(oneChineseNumber);
			}
		}

		return ( chinesrNumber );
	}

	/**
	 * Resets tw_ud.dat to the bundled R.raw.tw_ud data. A single read may fill fewer than 65536
	 * bytes, and the rest stay zero; when the resource is missing or the read fails, the exception
	 * is caught and the array is still written, so the file ends up as zeros or a partial copy.
	 */
	public void initUserData(Context pContext, ImeSetting pSetting) {
		byte[] byteData = new byte[USER_DATA_MAX_SIZE];

		try {
			InputStream userDict =pContext.getResources().openRawResource(R.raw.tw_ud);
			userDict.read(byteData, 0, USER_DATA_MAX_SIZE);
			userDict.close();
		} catch (Resources.NotFoundException notFoundException) {
		} catch (IOException iOException) {
		}
		saveUserFileData(byteData);
	}

	/**
	 * Overwrites tw_ud.dat in the directory captured by initPredictEngine. File errors are caught
	 * and dropped, so callers never learn that a save failed.
	 */
	private void saveUserFileData(byte[] pByteData) {
		try {
			File file=new File(mFilesDir, "tw_ud.dat");
			FileOutputStream outputStream=new FileOutputStream(file);
			outputStream.write(pByteData);
			outputStream.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * The engine copies up to USER_DATA_MAX_SIZE bytes of its user memory into the array, and the
	 * full array is then written out.
	 */
	private void saveUserData(ImeSetting pSetting) {
		byte[] byteData = new byte[USER_DATA_MAX_SIZE];
		PredictEngine.userSaveToMem(pSetting.gQndHandle, byteData,USER_DATA_MAX_SIZE);
		saveUserFileData(byteData);
	}

	/**
	 * Returns only the candidate count and works out the mode by locale: 1 for the listed
	 * alphabetic locales, 16 for 17, 42, 48 and 49, and 4672 for all others (including 1–5, 39, 40
	 * and 50). For locales 2, 3 and 5 the mode is not applied, because predictionChinesePyZy takes
	 * none; the buffers are not zeroed first.
	 */
	public int getPredictionCount(StringBuilder pActiveInput, ImeSetting pSetting) {
		int loopCnt,candidateCnt = 0;
		int mode=0;

		if (pSetting.gQndHandle != 0x00) {
			int inputLength = fillInputBuf(pActiveInput);

			switch (pSetting.gActiveLocale) {
				case 0 :
				case 6 :
				case 7 :
				case 8 :
				case 9 :
				case 10 :
				case 11 :
				case 12 :
				case 13 :
				case 14 :
				case 15 :
				case 16 :
				case 18 :
				case 19 :
				case 20 :
				case 21 :
				case 22 :
				case 23 :
				case 24 :
				case 25 :
				case 26 :
				case 27 :
				case 28 :
				case 29 :
				case 30 :
				case 31 :
				case 32 :
				case 33 :
				case 34 :
				case 35 :
				case 36 :
				case 37 :
				case 38 :
				case 41 :
					mode = 1;
					break;
				case 17 :
				case 42 :
					mode = 16;
					break;
				case 48 :
				case 49 :
					mode = 16;
					break;
				default :
					mode = 4672;
					break;
			}

			if(pSetting.gActiveLocale==17) {
				candidateCnt = PredictEngine.predictionKorean(pSetting.gQndHandle, inputBuf,inputLength, outputBuf, 2047, mode);
			} else {
				if((pSetting.gActiveLocale!=5)&&(pSetting.gActiveLocale!=2)&&(pSetting.gActiveLocale!=3)) {
					candidateCnt=PredictEngine.prediction(pSetting.gQndHandle, inputBuf,inputLength, outputBuf, 8192, mode);
				} else {
					candidateCnt=PredictEngine.predictionChinesePyZy(pSetting.gQndHandle, inputBuf, inputLength, outputBuf, 8192);
				}
			}
			return ( candidateCnt );
		}

		return ( candidateCnt );
	}

	/**
	 * Returns only the count from a translation call (fixed mode 576 for non-Chinese locales); the
	 * returned candidates and the side lists stay in the buffers and are not copied out.
	 */
	public int getTranslationCount(StringBuilder pActiveInput, ImeSetting pSetting) {
		int loopCnt,candidateCnt = 0;
		if (pSetting.gQndHandle != 0x00) {
			Arrays.fill(inputBuf, '\0');
			Arrays.fill(outputBuf, '\0');
			Arrays.fill(auxBuf, '\0');
			Arrays.fill(outPositionBuf, '\0');
			Arrays.fill(outListBuf, '\0');

			int inputLength = fillInputBuf(pActiveInput);

			if ((pSetting.gActiveLocale != 5) && (pSetting.gActiveLocale != 2) && (pSetting.gActiveLocale != 3)) {
				candidateCnt = PredictEngine.translation( pSetting.gQndHandle, inputBuf, inputLength, outputBuf, 2047, auxBuf, 2047, 576);

			} else {
				candidateCnt = PredictEngine.translationChinesePyZy(pSetting.gQndHandle, inputBuf, inputLength, outputBuf, 2047, auxBuf,2047, outPositionBuf, 2047, outListBuf, 2047);
			}

			return ( candidateCnt );
		}

		return ( candidateCnt );
	}

	/**
	 * Clears pOutput and writes code 0x01..0x05 for each of the five stStrokeTable characters in
	 * table order; any other character appends an empty string and is dropped, so input {0x4E28,
	 * 'x', 0xFF8C} gives {0x02, 0x05}.
	 */
	public void convert2Stroke(StringBuilder pInput, StringBuilder pOutput) {
		int loopCnt;
		String oneChar="";

		pOutput.setLength(0);

		for(loopCnt=0;loopCnt<pInput.length();loopCnt++) {
			oneChar="";
			switch(pInput.charAt(loopCnt)) {
				case 0x4E00:
					oneChar=Character.toString((char)0x01);
					break;
				case 0x4E28:
					oneChar=Character.toString((char)0x02);
					break;
				case 0x4E3F:
					oneChar=Character.toString((char)0x03);
					break;
				case 0x4E36:
					oneChar=Character.toString((char)0x04);
					break;
				case 0xFF8C:
					oneChar=Character.toString((char)0x05);
					break;
			}
			pOutput.append(oneChar);
		}

	}

}
