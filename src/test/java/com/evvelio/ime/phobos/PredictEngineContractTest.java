package com.evvelio.ime.phobos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine's answers as PredictProcess reads them, per locale, on the shipped raw data. */
@RunWith(RobolectricTestRunner.class)
public class PredictEngineContractTest {
	private final Context mContext = RuntimeEnvironment.getApplication();
	private final PredictProcess mEngine = new PredictProcess();

	/** The service's settings, as it makes them, with the locale to open the engine in. */
	private ImeSetting open(int locale) {
		ImeSetting setting = new ImeSetting(Robolectric.buildService(EvvelioIME.class).get());
		setting.gActiveLocale = locale;
		assertNotEquals(0, mEngine.initPredictEngine(mContext, setting));
		return setting;
	}

	private static ArrayList<Integer> keys(String typed) {
		ArrayList<Integer> keys = new ArrayList<Integer>();
		for (char c : typed.toCharArray()) {
			keys.add((int) c);
		}
		return keys;
	}

	@Test
	public void englishCompletesCorrectsAndReadsTwelveKeys() throws Exception {
		ImeSetting s = open(0);
		assertEquals(Arrays.asList("hel"), mEngine.getPrediction(keys("hel"), 68, s));
		assertTrue(mEngine.getCompletion("hel", 1, s).contains("hello"));
		assertEquals("hello", mEngine.getINSWordCorrection("helol", 1, s).get(0));
		assertTrue(mEngine.getINSWordPrediction("hel\u25cbo", 1, s).contains("hello"));
		s.qKeyDifinition = new char[256];
		for (String key : new String[] { "3def", "4ghi", "5jkl" }) {
			for (char c : key.substring(1).toCharArray()) {
				s.qKeyDifinition[c] = (char) (key.charAt(0) - '0');
			}
		}
		mEngine.initPredictEngine(mContext, s);
		assertTrue(mEngine.getPrediction(keys("435"), 68, s).contains("hel"));
	}

	@Test
	public void learnedWordsAndPairsOutliveTheEngine() throws Exception {
		ImeSetting s = open(0);
		assertTrue(mEngine.getWordPairPrediction("thank", s).contains("you"));
		mEngine.addWord("zorblat", "", s);
		mEngine.addWordPair("zorblat", "again", s);
		mEngine.closePredictEngine(s);
		byte[] saved = Files.readAllBytes(new File(mContext.getFilesDir(), "tw_ud.dat").toPath());
		assertTrue(new String(saved, StandardCharsets.UTF_8).contains("zorblat"));
		s = open(0);
		assertEquals(Arrays.asList("zorblat"), mEngine.getWordPrediction("zor", 16, s));
		assertEquals(Arrays.asList("again"), mEngine.getWordPairPrediction("zorblat", s));
	}

	@Test
	public void zhuyinWithTonesGivesParallelLists() throws Exception {
		ImeSetting s = open(3);
		ArrayList<Integer> typed = keys("ㄋㄧˇㄏㄠˇ");
		assertEquals(Arrays.asList("ㄋㄧˇㄏㄠˇ"), mEngine.getPredictionPyZy(typed, s));
		List<String> cand = mEngine.getTranslationPyZy(typed, s);
		assertEquals("你好", cand.get(0));
		int ni = cand.indexOf("你");
		assertEquals(cand.size(), mEngine.getCvtList().size());
		assertEquals(cand.size(), mEngine.getPositionList().size());
		assertEquals("ㄋㄧˇ", mEngine.getCvtList().get(ni));
		assertEquals("ㄋㄧˇ", mEngine.getRecountInputString(typed, mEngine.getPositionList().get(ni), s));
		assertEquals(Arrays.asList("ㄋㄧˇ", "ㄏㄠˇ"), mEngine.getComposeList());
		assertEquals("你好", mEngine.getTranslationPyZy(keys("ㄋㄧˇㄏ"), s).get(0));
		assertTrue(mEngine.getPredictionPyZy(keys("ˇㄋ"), s).isEmpty());
		assertTrue(mEngine.getAssociation("你", s).contains("好"));
	}

	@Test
	public void pinyinSplitsSyllablesWithTonesAndFuzzy() throws Exception {
		ImeSetting s = open(5);
		List<String> cand = mEngine.getTranslationPyZy(keys("nihao"), s);
		assertEquals("你好", cand.get(0));
		assertEquals("ni", mEngine.getRecountInputString(keys("nihao"), mEngine.getPositionList().get(cand.indexOf("你")), s));
		assertEquals("你", mEngine.getTranslationPyZy(keys("ni3"), s).get(0));
		assertTrue(mEngine.getTranslationPyZy(keys("zongguo"), s).contains("中国"));
		assertTrue(mEngine.getPredictionPyZy(keys("iv"), s).isEmpty());
	}

	@Test
	public void cangjieStrokeAndKoreanLookUpTheirCodes() throws Exception {
		ImeSetting s = open(4);
		assertEquals(Arrays.asList("竹手戈"), mEngine.getPrediction(keys("hqi"), 65, s));
		assertEquals("我", mEngine.getTranslation("竹手戈", 64, s).get(0));
		s = open(48);
		assertTrue(mEngine.getPrediction(keys("\u0003\u0001\u0002\u0001\u0005\u0003\u0004"), 16, s).contains("我"));
		s = open(17);
		assertEquals("한", mEngine.getPrediction(keys("ㅎㅏㄴ"), 16, s).get(0));
		assertEquals("과", mEngine.getPrediction(keys("ㄱㅗㅏ"), 16, s).get(0));
		assertEquals(0, mEngine.getPredictionCount(new StringBuilder("ㅎㅏㄴㄱ"), s));
	}
}
