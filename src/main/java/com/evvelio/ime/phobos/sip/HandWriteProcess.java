package com.evvelio.ime.phobos.sip;

import fineart.hwr.hwr;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Class that process move event of drawing.
 * this class has following method.
 * <p>
 * 1.initialize() / recognize() : calls of the HWR(Handwriting Recognition) library
 * 2.updateHandWriteCandidate() : update candidate when input
 */
public class HandWriteProcess {

	/** Maximum number of characters of the conditions */
	public static final char HAND_WRITE_CANDIDATE_MAX_LENGTH = 21;

	/** Flag passed to the recognizer. */
	public static char HAND_WRITE_FLAG = 0x00;

	/** Maximum size of the conditions */
	public static final char HAND_WRITE_STROKE_MAX_LENGTH = 1024;

	/** initialize handwrite stroke coordinate color. */
	public static final int HAND_WRITE_LINE_COLOR = 0xFFFFFF00;

	/** initialize handwrite. */
	public static final char HAND_WRITE_INITIAL_FLAG = 0x00;

	/** state of initialize is OK. */
	public static final short HAND_WRITE_OK = 0x00;

	/** state of the NOT handwrite support. */
	public static final short NO_HAND_WRITE_SUPPORT = 0x01;

	/** using while down touch event. */
	public static final int HAND_WRITE_DOWN = 0x01;

	/** using while move touch event. */
	public static final int HAND_WRITE_MOVE = 0x02;

	/** using while up touch event. */
	public static final int HAND_WRITE_UP = 0x03;

	/** Timer for processing. */
	public Timer mTimer = null;

	/** Handwriting stroke as triples of action type, x and y. */
	public ArrayList<Integer> mStroke = null;

	/** OnHandwriteSketchViewListener. */
	private OnHandwriteSketchViewListener mOnHandwriteSketchViewListener = null;

	/**
	 * Constructor of HandWriteProcess.
	 */
	public HandWriteProcess() {
		mTimer = new Timer();
		// The capacity is only a starting size. The list grows past 1024 entries, but the
		// 1024-slot recognizer buffer does not.
		mStroke = new ArrayList<Integer>(HAND_WRITE_STROKE_MAX_LENGTH);
		initialize();
	}

	/**
	 * Settings for listener that is called when the handwriting occurs.
	 *
	 * @param onHandwriteSketchViewListener it is triggered when handwriting occurs.
	 */
	public void setOnHandwriteSketchViewListener(final OnHandwriteSketchViewListener onHandwriteSketchViewListener) {
		mOnHandwriteSketchViewListener = onHandwriteSketchViewListener;
	}

	/**
	 * This method initializes the hwr library.
	 *
	 * @return short result returned by the hwr library.
	 */
	public short initialize() {
		return hwr.initialize();
	}

	/**
	 * This method recognize handwriting data on hwr Array(char array).
	 *
	 * @param pFlag      identification flag of form
	 * @param pArrayChar list of handwriting stroke
	 * @param pResult    list of recognized data(candidate)
	 * @return short result data
	 */
	public short recognize(final char pFlag, final char[] pArrayChar,final char[] pResult) {
		return hwr.recognize(pFlag, pArrayChar, pResult);
	}

	/** This method Update candidate which handwriting input. */
	public void updateHandWriteCandidate() {
		try {
			// int columm(position) and char array (handwriting data)
			int mStrokeNumPosition = 0;
			int mStrokeArrayPosition = 1;
			int mStrokeCnt = 0;
			int mTotalStrokeCnt = 0;
			// Layout: slot 0 holds the stroke count. Each stroke then has one slot for its point
			// count, followed by x,y pairs. Example: down(10,10), move(20,20), up(21,21) gives 1,
			// 2, 10, 10, 20, 20. Writing past 1024 slots throws, the catch below swallows it, and
			// no candidates are sent.
			char[] mStrokeChar = new char[HAND_WRITE_STROKE_MAX_LENGTH];
			char[] mCandidateChar = new char[HAND_WRITE_STROKE_MAX_LENGTH];
			// int columm(position) and char array (ArrayList handwriting data)
			ArrayList<String> mCandidate = new ArrayList<String>(HAND_WRITE_CANDIDATE_MAX_LENGTH);

			// initialize
			mStrokeChar[mStrokeNumPosition] = (char) 0;
			for (int ii = 0; ii < mStroke.size(); ) {
				switch (mStroke.get(ii++)) {
					case HAND_WRITE_DOWN:
						// Reserves this stroke's point-count slot. It is filled only when the
						// stroke's UP entry is read.
						mStrokeNumPosition = mStrokeArrayPosition++;
						mStrokeCnt = 1;
						mStrokeChar[mStrokeArrayPosition++] = (char) mStroke.get(ii++).intValue();
						mStrokeChar[mStrokeArrayPosition++] = (char) mStroke.get(ii++).intValue();
						mTotalStrokeCnt++;
						break;
					// ii-3 and ii-2 are the x,y of the previous raw entry, even if that entry was
					// itself skipped. A run of points each moving at most 2 pixels is therefore
					// dropped entirely.
					case HAND_WRITE_MOVE:
						// skip points within 2 pixels of the previous point
						if (Math.abs(mStroke.get(ii - 3).intValue() - mStroke.get(ii).intValue()) > 2 ||
								Math.abs(mStroke.get(ii - 2).intValue() - mStroke.get(ii + 1).intValue()) > 2) {
							mStrokeChar[mStrokeArrayPosition++] = (char) mStroke.get(ii++).intValue();
							mStrokeChar[mStrokeArrayPosition++] = (char) mStroke.get(ii++).intValue();
							mStrokeCnt++;
						} else {
							ii += 2;
						}
						break;
					case HAND_WRITE_UP:
						// skip points within 2 pixels of the previous point
						if (Math.abs(mStroke.get(ii - 3).intValue() - mStroke.get(ii).intValue()) > 2 ||
								Math.abs(mStroke.get(ii - 2).intValue() - mStroke.get(ii + 1).intValue()) > 2) {
							mStrokeChar[mStrokeArrayPosition++] = (char) mStroke.get(ii++).intValue();
							mStrokeChar[mStrokeArrayPosition++] = (char) mStroke.get(ii++).intValue();
							mStrokeCnt++;
						} else {
							ii += 2;
						}
						mStrokeChar[mStrokeNumPosition] = (char) mStrokeCnt;
						break;
					// Unknown action types still occupy a triple, so their x,y are skipped.
					default:
						ii += 2;
						break;
				}
			}
			// Written last because the total is known only after the loop.
			mStrokeChar[0] = (char) mTotalStrokeCnt;

			// pass the strokeChar and candidateChar to HWR library
			// Comparison result to HAND_WRITE_OK
			if (recognize(HAND_WRITE_FLAG, mStrokeChar, mCandidateChar) == HAND_WRITE_OK) {
				// mCandidateChar : candidates are at odd indices, terminated by 0
				step:
				for (int ii = 1; ii < mCandidateChar.length; ii++) {
					// Each candidate is one char at an odd index, and the extra ii++ skips the
					// even slot. Example: 'A' at 1, 'B' at 3 and 0 at 5 give ["A", "B"].
					if (mCandidateChar[ii] != 0x00) {
						mCandidate.add(String.valueOf(mCandidateChar[ii]));
					} else {
						break step;
					}
					ii++;
				}
			}

			// A failed or empty recognition sends nothing. Otherwise the listener must already be
			// set.
			if (mCandidate.size() > 0) {
				// update candidate array for hand write
				mOnHandwriteSketchViewListener.onUpdateByHandwriteInfo(mCandidate);
			}
		} catch (ArrayIndexOutOfBoundsException ee) {
		}
	}
}
