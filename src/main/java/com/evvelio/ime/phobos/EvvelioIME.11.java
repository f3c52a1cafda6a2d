package com.evvelio.ime.phobos;
import android.inputmethodservice.InputMethodService;
import android.widget.PopupWindow;
import com.evvelio.ime.phobos.sip.OnHandwriteDragViewListener;
import com.evvelio.ime.phobos.sip.OnHandwriteSketchViewListener;
import com.evvelio.ime.phobos.sip.OnSipViewListener;
import java.util.ArrayList;

import jp.co.cymera.openwnn.OpenWnnJAJP;
import jp.co.cymera.openwnn.WnnWord;

public class EvvelioIME extends InputMethodService implements OnSipViewListener, OnHandwriteSketchViewListener, OnHandwriteDragViewListener  {

	public CandidateLayout mCandidateLayout = null;
	public PredictProcess mPredictEngine = null;
	public ImeSetting mImeSetting = null;
	public EventProcess mEventProcess = null;
	public ComposingView mComposingView = null;
	public OpenWnnJAJP mOpenWnnJAJP = null;

	private PopupWindow mOsdWindow;

	public boolean mIsComposing = false;
	public boolean mIsAssociation = false;
	public ArrayList<String> usedInStringList = new ArrayList<String>();


	public int updateCandidate() {
		StringBuilder activeString = new StringBuilder();
		ArrayList<String> candList = new ArrayList<String>(2047);
		int modeCompletion = 0x01;
		int modeTranslate = 0x40;
		int modeApp = 0x10;

		// For locale 51, candidates come from OpenWnn's candidate view. Any exception while
		// copying them is swallowed and leaves the list partially filled.
		if (mImeSetting.gActiveLocale == 51) { // JP.
			ArrayList<WnnWord> wnnWordList = mOpenWnnJAJP.mCandidatesViewManager.getCandidateArray();
			candList.clear();
			try {
				for (int loopcont = 0; loopcont < wnnWordList.size(); loopcont++) {
					candList.add(wnnWordList.get(loopcont).candidate);
				}
			}
			catch (Exception e) {

			}
		}
		else {
			// With no active input, no lookup runs and candList stays empty apart from later
			// insertions.
			if (mEventProcess.mInputProcess.mActiveInput.size() > 0) {
				for (int loopCnt = 0; loopCnt < mEventProcess.mInputProcess.mActiveInput.size(); loopCnt++) {
					int transCode = mEventProcess.mInputProcess.mActiveInput.get(loopCnt);
					activeString.append((char) transCode);
				}
				switch (mImeSetting.gActiveLocale) {
					case 0:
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
					case 35:
					case 36:
					case 37:
					case 38:
					case 39:
					case 40:
					case 41:
					case 42:
						candList = mPredictEngine.getCompletion(activeString.toString(), modeCompletion, mImeSetting);
						break;
					case 1:
					case 4:
						candList = mPredictEngine.getTranslation(activeString.toString(), modeTranslate, mImeSetting);
						// When nothing matches, the last key is dropped from both mActiveInput and
						// mMetaStatus so the two lists stay the same length, and the lookup is
						// retried once. For example, if three keys give no candidates, the first
						// two are looked up instead.
						if (candList.size() <= 0) {
							int currentLength = mEventProcess.mInputProcess.mActiveInput.size();
							mEventProcess.mInputProcess.mMetaStatus.remove(currentLength - 1);
							mEventProcess.mInputProcess.mActiveInput.remove(currentLength - 1);
							mEventProcess.mInputProcess.mComposeText.setLength(0);
							activeString.delete(activeString.length() - 1, activeString.length());
							candList = mPredictEngine.getTranslation(activeString.toString(), modeTranslate, mImeSetting);
						}
						break;
					case 2:
					case 5:
						candList = getPyTranslation(activeString, mImeSetting);
						break;
					case 3:
						candList = getZyTranslation(activeString, mImeSetting);
						if (candList.size() <= 0) {
							int currentLength = mEventProcess.mInputProcess.mActiveInput.size();
							mEventProcess.mInputProcess.mMetaStatus.remove(currentLength - 1);
							mEventProcess.mInputProcess.mActiveInput.remove(currentLength - 1);
							mEventProcess.mInputProcess.mComposeText.setLength(0);
							activeString.delete(activeString.length() - 1, activeString.length());
							candList = getZyTranslation(activeString, mImeSetting);
						} else {
							// Even when candidates exist, a two-key input whose second code is
							// 0x3127 and whose first code is in 0x3113..0x3119 loses its second
							// key and is translated again.
							if (mImeSetting.gActiveLocale == 3 && mEventProcess.mInputProcess.mActiveInput.size() == 2 && mEventProcess.mInputProcess.mActiveInput.get(1) == 0x3127) {
								int prevChar = mEventProcess.mInputProcess.mActiveInput.get(0);
								if ((prevChar >= 0x3113) && (prevChar <= 0x3119)) {
									int currentLength = mEventProcess.mInputProcess.mActiveInput.size();
									mEventProcess.mInputProcess.mMetaStatus.remove(currentLength - 1);
									mEventProcess.mInputProcess.mActiveInput.remove(currentLength - 1);
									mEventProcess.mInputProcess.mComposeText.setLength(0);
									activeString.delete(activeString.length() - 1, activeString.length());
									candList = getZyTranslation(activeString, mImeSetting);
								}
							}
						}
						break;
					case 17:
						candList = mPredictEngine.getPrediction(mEventProcess.mInputProcess.mActiveInput, modeApp, mImeSetting);
						break;
					case 48:
					case 49:
						StringBuilder realInput = new StringBuilder();
						StringBuilder activeInput = new StringBuilder();
						ArrayList<Integer> predictInput = new ArrayList<Integer>();
						for (int loopCnt = 0; loopCnt < mEventProcess.mInputProcess.mActiveInput.size(); loopCnt++) {
							activeInput.append(mEventProcess.mInputProcess.mActiveInput.get(loopCnt));
						}
						// convert2Stroke fills realInput, and each of its characters becomes one
						// prediction code.
						mPredictEngine.convert2Stroke(activeInput, realInput);
						for (int loopCnt = 0; loopCnt < realInput.length(); loopCnt++) {
							predictInput.add((int) realInput.charAt(loopCnt));
						}
						candList = mPredictEngine.getPrediction(predictInput, modeCompletion, mImeSetting);
						break;
					default:
						break;
				}
			}
		}

		sortCandidateByUDB(candList);

		// Word correction is used only outside Chinese and Korean. It is tried only when nothing
		// matched and more than one key was typed.
		if (!mImeSetting.isChinese(mImeSetting.gActiveLocale) && !mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale)) {
			mEventProcess.setWordCorrectionFlag();
			if ((candList.size() == 0) && mEventProcess.isEnableWordCorrection && (mEventProcess.mInputProcess.mActiveInput.size() > 1)) {
				candList = mEventProcess.correction(activeString.toString());
			}
		}

		// Operator precedence makes this (not Chinese, not Korean and not Japanese) or (isChCjZy
		// with exactly one key). In those cases the typed string is moved to index 0 and any
		// duplicate of it is removed, so it appears once. This runs after sortCandidateByUDB, so
		// user words end up behind it.
		if ((!mImeSetting.isChinese(mImeSetting.gActiveLocale) && !mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale)) && (!mImeSetting.isLocaleJapanese(mImeSetting.gActiveLocale)) || (( mImeSetting.isChCjZy(mImeSetting.gActiveLocale) && (mEventProcess.mInputProcess.mActiveInput.size() == 1)))) {
			int index = candList.indexOf(activeString.toString());
			if (index != -1) {
				candList.remove(index);
			}
			candList.add(0, activeString.toString());
		}
					
		if (mCandidateLayout != null) {
			if (mOsdWindow.isShowing()) {
				mOsdWindow.dismiss();
			}

			if (mImeSetting.gActiveLocale == 51) {
				if (candList.size() != 0) {
					setCandidatesViewShown(true);

					mCandidateLayout.clearCandidateList();
					mCandidateLayout.setCandidateList(candList);
				} else {
					setCandidatesViewShown(false);

					mCandidateLayout.clearCandidateList();
				}
			} else {
				if (mIsComposing) {
					if (candList.size() != 0) {
						// Locale 17 writes the first candidate straight into the editor.
						// gIsKoKrPredict only decides whether the candidate bar is visible.
						if (mImeSetting.gActiveLocale == 17) {
							if (mImeSetting.gIsKoKrPredict) {
								setCandidatesViewShown(true);
							} else {
								setCandidatesViewShown(false);
							} 
							getCurrentInputConnection().setComposingText(candList.get(0), 1);
						}
						else {
							setCandidatesViewShown(true);
							mEventProcess.mInputProcess.mComposeText.setLength(0);
							// Locales 2, 5 and 3 show their input in the popup composing view
							// instead, so no composing text is set here.
							if ( !(mImeSetting.gActiveLocale == 2 || mImeSetting.gActiveLocale == 5 || mImeSetting.gActiveLocale == 3) ) {
								if (candList.size() > 0) {
									mEventProcess.mInputProcess.mComposeText.append(candList.get(0));
								}
								int composeTextLength = mEventProcess.mInputProcess.mComposeText.length();
								int shiftStausLength = mEventProcess.mInputProcess.mMetaStatus.size();
								// Case is restored per character from mMetaStatus, and only for
								// positions that have a recorded status. For example, typing "hel"
								// with shift on the first key turns the candidate "hello" into
								// "Hello".
								for (int loopCnt = 0; loopCnt < composeTextLength; loopCnt++) {
									if ((loopCnt < shiftStausLength) && isUpperCaseStatus(loopCnt)) {
										mEventProcess.mInputProcess.mComposeText.replace(loopCnt, loopCnt + 1, mEventProcess.mInputProcess.mComposeText.substring(loopCnt, loopCnt + 1).toUpperCase());
									}
								}
								getCurrentInputConnection().setComposingText(mEventProcess.mInputProcess.mComposeText, 1);
							}
						}
						if ((mEventProcess.mInputProcess.mPyInput.size() > 0) || (mEventProcess.mInputProcess.mZyInput.size() > 0)) {
							mComposingView.setDrawText(mPredictEngine.getComposeList());
							mEventProcess.mInputProcess.showPopupComposing(true);
						} else {
							mEventProcess.mInputProcess.showPopupComposing(false);
						}
						mCandidateLayout.setUIsShow(1);
						mCandidateLayout.setUIsFocus(2);
						mCandidateLayout.updateCandidateViewLayout();
						mCandidateLayout.setCandidateList(candList);
						if (mImeSetting.gActiveLocale == 2 || mImeSetting.gActiveLocale == 5 || mImeSetting.gActiveLocale == 3) {
							mCandidateLayout.setusedInStringList(usedInStringList);
						}
					} else {
						if (mEventProcess.mInputProcess.mPyInput.size() > 0) {
							mComposingView.setDrawText(mEventProcess.mInputProcess.mPyInput);
							mEventProcess.mInputProcess.showPopupComposing(true);
						} else if (mEventProcess.mInputProcess.mZyInput.size() > 0) {
							mComposingView.setDrawText(mEventProcess.mInputProcess.mZyInput);
							mEventProcess.mInputProcess.showPopupComposing(true);
						} else {
							mEventProcess.mInputProcess.showPopupComposing(false);
						}
					}
					
				} else {
					// Outside composition, the input is cleared and the candidate bar is hidden
					// whatever was found.
					doClearInput();
					setCandidatesViewShown(false);
					mCandidateLayout.mActiveUsedInput = "";
				}
			}
		}

		// The count is taken after user-word reordering and the insertion of the typed string, so
		// it can be nonzero even when the engine found nothing.
		return candList.size();
	}

	public void sortCandidateByUDB(ArrayList<String> pCandidate) {
		ArrayList<String> userList = new ArrayList<String>();
		StringBuilder activeString = new StringBuilder();

		for (int loopCnt = 0; loopCnt < mEventProcess.mInputProcess.mActiveInput.size(); loopCnt++) {
			int transCode = mEventProcess.mInputProcess.mActiveInput.get(loopCnt);
			activeString.append((char) transCode);
		}

		userList = getUserWord(activeString.toString());
		if (userList.size() > 0) {
			// Going backwards while inserting at the front leaves the user words in their original
			// order. For example, with user words [a, b], b is inserted first and then a, giving
			// [a, b, ...].
			for (int loopCnt = userList.size() - 1; loopCnt >= 0; loopCnt--) {
				int index = pCandidate.indexOf(userList.get(loopCnt));
				// For Korean, user words go in at index 1 so the entry at index 0 keeps its place.
				// A user word that is already at index 0 stays there.
				if (mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale) ) {
					if (index != -1 && index != 0) {
						pCandidate.remove(index);
						pCandidate.add(1, userList.get(loopCnt));
					} else if (index == -1) {
						pCandidate.add(1, userList.get(loopCnt));
					}
				} else {
					if (index != -1) {
						pCandidate.remove(index);
						// For Pinyin and Zhuyin, mCandList, mCvtList and mUsedInStringList are
						// index-parallel to pCandidate. Each removal and insertion is mirrored at
						// the same index so all four stay aligned.
						if ( mImeSetting.isPinyinZhuYin( mImeSetting.gActiveLocale ) ) {
							mPredictEngine.mCandList.remove( index );
							mPredictEngine.mCvtList.remove( index );
							mPredictEngine.mUsedInStringList.remove( index );
						}
					}
					pCandidate.add(0, userList.get(loopCnt));

					if ( mImeSetting.isPinyinZhuYin( mImeSetting.gActiveLocale ) ) {
						mPredictEngine.mCandList.add( 0, userList.get(loopCnt) );
						// mUdbCvtList is indexed like userList, so loopCnt picks the matching
						// entry.
						mPredictEngine.mCvtList.add( 0, mPredictEngine.mUdbCvtList.get(loopCnt) );
						mPredictEngine.mUsedInStringList.add( 0, activeString.toString() );
					}

				}
			}
		}
	}

	private ArrayList<String> getUserWord(String input) {
		ArrayList<String> userList = new ArrayList<String>(2047);
		int modeTranslate = 0x40;
		int modeConvert = 0x200;
		int modeApp = 0x10;
		// Locales 39 and 40 are not listed here, so they get no user words, even though
		// updateCandidate handles them.
		switch (mImeSetting.gActiveLocale) {
		case 0:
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
		case 35:
		case 36:
		case 37:
		case 38:
		case 41:
		case 42:
			modeApp = 0x10;
			userList = mPredictEngine.getWordPrediction(input, modeApp, mImeSetting);
			break;
		case 1:
		case 4:
			modeTranslate = 0x40;
			userList = mPredictEngine.getWordTranslation(input, modeTranslate, mImeSetting);
			break;
		case 2:
		case 3:
		case 5:
			modeConvert = 0x200;
			// This branch looks up the raw key codes, not the joined string.
			userList = mPredictEngine.getWordTranslation(mEventProcess.mInputProcess.mActiveInput, modeConvert, mImeSetting);
			break;
		case 17:
			modeApp = 0x10;
			userList = mPredictEngine.getWordTranslation(input, modeApp, mImeSetting);
			break;
		default:
			break;
		}

		return userList;
	}

	private synchronized ArrayList<String> getZyTranslation(StringBuilder pActiveInput, ImeSetting pSetting) {
		// mZyInput is cleared first, so an empty prediction leaves no composing reading. Otherwise
		// the first prediction becomes the reading.
		mEventProcess.mInputProcess.mZyInput.clear();
		ArrayList<String> predictionList = new ArrayList<String>(2047);
		predictionList = mPredictEngine.getPrediction(pActiveInput, pSetting);
		if (predictionList.size() > 0) {
			mEventProcess.mInputProcess.mZyInput.clear();
			mEventProcess.mInputProcess.mZyInput.add(predictionList.get(0));
			StringBuilder stringToQnd = new StringBuilder();
			ArrayList<String> candList = new ArrayList<String>(2047);
			stringToQnd.setLength(0);
			stringToQnd.append(mEventProcess.mInputProcess.mZyInput.get(0));
			candList.clear();
			candList = mPredictEngine.getTranslation(pActiveInput, pSetting);
			// This assigns the engine's own list, not a copy, so later changes to
			// mUsedInStringList are visible through usedInStringList.
			usedInStringList = mPredictEngine.mUsedInStringList;
			predictionList = candList;
		}
		return predictionList;
	}

	private synchronized ArrayList<String> getPyTranslation(StringBuilder pActiveInput, ImeSetting pSetting) {
		mEventProcess.mInputProcess.mPyInput.clear();
		ArrayList<String> predictionList = new ArrayList<String>(2047);
		predictionList = mPredictEngine.getPrediction(pActiveInput, pSetting);
		mEventProcess.mInputProcess.mPyInput.clear();
		// The first prediction becomes the single entry of mPyInput.
		mEventProcess.mInputProcess.mPyInput.add(predictionList.get(0));
		StringBuilder stringToQnd = new StringBuilder();
		ArrayList<String> candList = new ArrayList<String>(2047);
		stringToQnd.setLength(0);
		stringToQnd.append(mEventProcess.mInputProcess.mPyInput.get(0));
		candList.clear();
		candList = mPredictEngine.getTranslation(pActiveInput, pSetting);
		usedInStringList = mPredictEngine.mUsedInStringList;
		return candList;
	}

	public void updateAssociation(StringBuilder pText) {
		ArrayList<String> associationList = new ArrayList<String>();
		ArrayList<String> userList = new ArrayList<String>();
		
		associationList = mPredictEngine.getAssociation(pText.toString(), mImeSetting);
		userList = mPredictEngine.getWordPairPrediction(pText.toString(), mImeSetting);
		// Word-pair matches are moved to the front in their own order, the same way
		// sortCandidateByUDB does it.
		if (userList.size() > 0) {
			for (int loopCnt = userList.size() - 1; loopCnt >= 0; loopCnt--) {
				int index = associationList.indexOf(userList.get(loopCnt));
				if (index != -1) {
					associationList.remove(index);
				}
				associationList.add(0, userList.get(loopCnt));
			}
		}

		if (mCandidateLayout != null) {

			if (associationList.size() > 0) {
				setCandidatesViewShown(true);

				mCandidateLayout.setUIsShow(1);
				mCandidateLayout.setUIsFocus(4);
				mCandidateLayout.updateCandidateViewLayout();
				mCandidateLayout.setAssociationList(associationList);
				mIsAssociation = true;
				return;
			}
			// With no association results, both association and composition state end and the bar
			// is hidden.
			mIsAssociation = false;
			mIsComposing = false;
			mCandidateLayout.invalidate();
			setCandidatesViewShown(false);
		}
	}

	/**
	 * Returns false when the key should extend the current composition instead of committing it.
	 * Letters usually continue composing, except for the per-locale characters listed.
	 */
	private boolean isCommit(int pOneKey, ImeSetting pSetting) {
		boolean commit = true;

		if (isAccent(pOneKey)) {
			commit = true;
		} else {
			switch(pSetting.gActiveLocale) {
				case 0:
				case 8:
				case 12:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 23:
				case 26:
				case 27:
				case 34:
				case 36:
				case 37:
				case 38:
				case 39:
				case 40:
				case 41:
				case 42:
					if (Character.isLetter(pOneKey)) {
						// The ordinal marks count as letters but still commit.
						if ("ºª".indexOf(pOneKey) < 0) {
							commit = false;
						}
					}
					break;
				case 6:
				case 9:
				case 10:
				case 11:
				case 13:
				case 21:
				case 24:
				case 31:
				case 32:
				case 35:
					if (Character.isLetter(pOneKey) && pOneKey != 'µ') {
						commit = false;
					}
					break;
				case 7:
					if (Character.isLetter(pOneKey) && pOneKey != 'µ' && pOneKey != 'ß') {
						commit = false;
					}
					break;
				case 22:
				case 25:
				case 28:
				case 29:
				case 30:
				case 33:
					if (Character.isLetter(pOneKey) && pOneKey != 'ß') {
						commit = false;
					}
					break;
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 48:
				case 49:
					if (Character.isLetter(pOneKey)) {
						commit = false;
					} else {
						if ((pSetting.gActiveLocale == 3) && (pOneKey == 0x02D9)) {
							commit = false;
						} else {
							// In locales 2, 5 and 3, an apostrophe typed while composing stays in
							// the composition.
							if (((pSetting.gActiveLocale == 2) || (pSetting.gActiveLocale == 5) || (pSetting.gActiveLocale == 3)) && mIsComposing && pOneKey == '\'') {
								commit = false;
							}
						}
					}
					break;
				default:
					break;
			}
		}

		return commit;
	}

	private boolean isAccent(int pOneKey) {
		boolean ret = false;
		// 0x02C7 forces a commit everywhere except locale 3.
		if (mImeSetting.gActiveLocale != 3 && pOneKey == 0x02C7) {
			ret = true;
		}
		return ret;
	}

	// Upper case when exactly one of shift and caps lock is active.
	private boolean isUpperCaseStatus(int charPos) {
		boolean result = false;
		// Status 1 or 2 counts as shift and 64 counts as lock. Any other value counts as neither.
		boolean shiftStatus = ((mEventProcess.mInputProcess.mMetaStatus.get(charPos) == 1) || (mEventProcess.mInputProcess.mMetaStatus.get(charPos) == 2)) ? true : false;
		boolean lockStatus = (mEventProcess.mInputProcess.mMetaStatus.get(charPos) == 64) ? true : false;
		if (((shiftStatus == true) && (lockStatus == false)) || ((shiftStatus == false) && (lockStatus == true))) {
			result = true;
		}
		return result;
	}
}
