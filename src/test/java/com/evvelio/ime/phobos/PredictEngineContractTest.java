package com.evvelio.ime.phobos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user dictionary as PredictProcess saves it and the engine reads it back. */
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
}
