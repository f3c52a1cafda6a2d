package com.evvelio.ime.phobos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.os.Handler;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import com.evvelio.ime.phobos.sip.InputViewLayout;
import com.evvelio.ime.phobos.sip.OnHandwriteDragViewListener;
import com.evvelio.ime.phobos.sip.OnHandwriteSketchViewListener;
import com.evvelio.ime.phobos.sip.OnSipViewListener;
import com.evvelio.ime.phobos.sip.SipKeys;

import jp.co.cymera.openwnn.OpenWnnJAJP;

public class EvvelioIME extends InputMethodService
implements OnSipViewListener, OnHandwriteSketchViewListener, OnHandwriteDragViewListener
{

public void afteronKeyJAJP()
{
// Keys are taken only while the active input holds fewer than 124 codes; longer input drops the
// key silently.
if (mEventProcess.mInputProcess.mActiveInput.size() < 124)
if (mImeSetting.gIsMultiTap != 0 && mImeSetting.isCanNoPredictLocale(mImeSetting.gActiveLocale))
mIsOnReleaseProcess = true;
else
{
// The key code doubles as its own one-element code array, since only mprimaryCode is kept from the
// long press.
mKeyProcess.processSipKey(mprimaryCode, (new int[] {
mprimaryCode
}));
// Shift state 1 falls to 0 and 3 falls to 2 after one key, and the layout is reloaded to match.
if (mImeSetting.gShiftState == 1)
{
mImeSetting.gShiftState = 0;
mSipKeys = mImeSetting.getSipLayout(this);
mEventProcess.setKeys(mSipKeys);
} else
if (mImeSetting.gShiftState == 3)
{
mImeSetting.gShiftState = 2;
mSipKeys = mImeSetting.getSipLayout(this);
mEventProcess.setKeys(mSipKeys);
}
}
}

/**
 * Only the first call arms the 500 ms timer. This method never clears mToggleEventLocker, so keys
 * -15 and -5 stay ignored until toggleEventUnlock runs.
 */
private void doLockToggleEvent()
{
if (!mToggleEventLocker)
{
mToggleEventLocker = true;
mToggleLockHandler.postDelayed(toggleEventUnlock, 500L);
}
}

public void onKey(int primaryCode, int keyCodes[])
{
// Every key is ignored until IS_INITIAL_LIB is set.
if (!IS_INITIAL_LIB)
return;
// 0 means no auto-caps, 1 means auto-caps right away, 2 means auto-caps after 300 ms through
// handler message 2.
int flagNeedDoAutoCapsKey = 0;
mIsOnReleaseProcess = false;
// Any key press closes the toast and every open popup menu before the key is handled.
if (mImetoast.isShowing())
mImetoast.hide();
if (mPopupMenuWindow.isShowing())
mPopupMenuWindow.dismiss();
if (mHandwritePopupMenuWindow.isShowing())
mHandwritePopupMenuWindow.dismiss();
if (mPopupMenuWindowJAJP.isShowing())
mPopupMenuWindowJAJP.dismiss();
if (mImeSetting.gActiveLocale == 51)
{
isSIPInput = true;
switch (primaryCode)
{
case -101: 
// Reads as (no candidates shown and no composing text) or pending strokes; in either case Enter
// goes straight to the field.
if (!mCandidateLayout.isShown() && mOpenWnnJAJP.mComposingText.size(0) <= 0 || getHandwriteStrokeNum() > 0)
{
mEventProcess.sipEnter();
break;
}
onKeyJAJP(primaryCode, keyCodes);
break;

case -26: // '\uFFE6'
mEventProcess.sipNavigateRight();
break;

case -25: // '\uFFE7'
mEventProcess.sipNavigateDown();
break;

case -24: // '\uFFE8'
mEventProcess.sipNavigateUp();
break;

case -23: // '\uFFE9'
mEventProcess.sipNavigateLeft();
break;

case -8: // '\uFFF8'
mEventProcess.sipHide();
break;

case -2: // '\uFFFE'
mEventProcess.sipSpace();
break;

case 48: // '0'
case 49: // '1'
case 50: // '2'
case 51: // '3'
case 52: // '4'
case 53: // '5'
case 54: // '6'
case 55: // '7'
case 56: // '8'
case 57: // '9'
// Full-width digits U+FF10 to U+FF19, handled like the ASCII digits.
case 65296: 
case 65297: 
case 65298: 
case 65299: 
case 65300: 
case 65301: 
case 65302: 
case 65303: 
case 65304: 
case 65305: 
// Pending text is committed first, so the digit lands after it and skips conversion.
mOpenWnnJAJP.mInputViewManager.commitText();
String keyString = "";
keyString = (new StringBuilder(String.valueOf(keyString))).append((char)primaryCode).toString();
int newCursorPosition = 1;
getCurrentInputConnection().commitText(keyString, newCursorPosition);
break;

default:
onKeyJAJP(primaryCode, keyCodes);
break;
}
} else
{
switch (primaryCode)
{
// These codes do nothing in this branch.
case -99: // '\uFF9D'
case -98: // '\uFF9E'
case -22: // '\uFFEA'
case -21: // '\uFFEB'
case -20: // '\uFFEC'
break;

case -29: // '\uFFE3'
flagNeedDoAutoCapsKey = 1;
break;

case -28: // '\uFFE4'
case -27: // '\uFFE5'
// Cancels a pending delayed auto-caps before the shift key is released.
mHandler.removeMessages(2);
if (gIsNeed2DoShiftTemp)
{
if (getHandwriteStrokeNum() > 0)
doClearInput();
mEventProcess.onReleaseSipShiftLeftAndRight();
}
break;

case -26: // '\uFFE6'
mEventProcess.sipNavigateRight();
flagNeedDoAutoCapsKey = 2;
break;

case -25: // '\uFFE7'
mEventProcess.sipNavigateDown();
flagNeedDoAutoCapsKey = 2;
break;

case -24: // '\uFFE8'
mEventProcess.sipNavigateUp();
flagNeedDoAutoCapsKey = 2;
break;

case -23: // '\uFFE9'
mEventProcess.sipNavigateLeft();
flagNeedDoAutoCapsKey = 2;
break;

case -19: // '\uFFED'
if (getHandwriteStrokeNum() > 0)
    doClearInput();
mEventProcess.sipCapslock();
flagNeedDoAutoCapsKey = 1;
break;

case -18: // '\uFFEE'
mEventProcess.doHandwritePopupMenu();
break;

case -17: // '\uFFEF'
mEventProcess.addPyTone();
flagNeedDoAutoCapsKey = 1;
break;

case -16: // '\uFFF0'
if (mIsComposing)
{
// Needs mActiveInput to hold at least one code whenever mIsComposing is true. A separator (39) is
// added only if the last code is not already one, so separators never double.
if (mEventProcess.mInputProcess.mActiveInput.get(mEventProcess.mInputProcess.mActiveInput.size() - 1).intValue() != 39)
{
int primaryCode1 = 39;
mKeyProcess.processSipKey(primaryCode1, keyCodes);
}
} else
{
// With nothing composing, a full-width comma U+FF0C is committed directly.
String unicodeChar = Character.toString('\uFF0C');
int newCursorPosition = 1;
getCurrentInputConnection().commitText(unicodeChar, newCursorPosition);
}
flagNeedDoAutoCapsKey = 1;
break;

case -15: // '\uFFF1'
if (!mToggleEventLocker)
{
doLockToggleEvent();
mEventProcess.symbolToggle(this);
flagNeedDoAutoCapsKey = 1;
}
break;

case -14: // '\uFFF2'
mEventProcess.sipSymbolFontToggle();
break;

case -13: // '\uFFF3'
mEventProcess.sipSymbolPageMove(this);
break;

case -12: // '\uFFF4'
mEventProcess.chineseNumberToggle(this);
flagNeedDoAutoCapsKey = 1;
break;

case -11: // '\uFFF5'
mEventProcess.addZyTone();
flagNeedDoAutoCapsKey = 1;
break;

case -10: // '\uFFF6'
mEventProcess.sipMultiTapToggle();
flagNeedDoAutoCapsKey = 1;
break;

case -9: // '\uFFF7'
mEventProcess.sipShift();
break;

case -8: // '\uFFF8'
mEventProcess.sipHide();
break;

case -5: // '\uFFFB'
if (!mToggleEventLocker)
{
doLockToggleEvent();
// The toggle is locked and auto-caps is flagged even when the default locale has no secondary IME.
if (mImeSetting.isSupportSecondary(mImeSetting.gDefaultLocale))
mEventProcess.sipIME(this);
flagNeedDoAutoCapsKey = 1;
}
break;

case -4: // '\uFFFC'
sipMenu();
flagNeedDoAutoCapsKey = 1;
break;

case -3: // '\uFFFD'
mEventProcess.sipBackspace(true);
flagNeedDoAutoCapsKey = 2;
break;

case -2: // '\uFFFE'
mEventProcess.sipSpace();
break;

case -1: // '\uFFFF'
mEventProcess.sipEnter();
flagNeedDoAutoCapsKey = 1;
break;

default:
// Ignore the key when the input is full, or when a Zhuyin tone is typed with no input yet
if (!(mEventProcess.mInputProcess.mActiveInput.size() < 124
    && (!mImeSetting.isPinyinZhuYin(mImeSetting.gActiveLocale) || mEventProcess.mInputProcess.mActiveInput.size() <= 40)
    && (mImeSetting.gActiveLocale != 3 || mEventProcess.mInputProcess.mActiveInput.size() > 0 || primaryCode != PredictProcess.zyToneTable[1] && primaryCode != PredictProcess.zyToneTable[2] && primaryCode != PredictProcess.zyToneTable[3] && primaryCode != PredictProcess.zyToneTable[4])))
        return;
    // In multi-tap mode for these locales, the key is handled on release instead.
    if (mImeSetting.gIsMultiTap != 0 && mImeSetting.isCanNoPredictLocale(mImeSetting.gActiveLocale))
        mIsOnReleaseProcess = true;
    else
    {
        // Stores the code as decimal text; code 65 gives "65".
        mPopoutText = (new StringBuilder()).append("").append(primaryCode).toString();
        mKeyProcess.processSipKey(primaryCode, keyCodes);
        if (mImeSetting.isCanShiftLocale(mImeSetting.gActiveLocale))
        {
            boolean isArHeTh = false;
            if (mImeSetting.gActiveLocale == 39 || mImeSetting.gActiveLocale == 40 || mImeSetting.gActiveLocale == 42)
                isArHeTh = true;
            // For locales 39, 40 and 42, one-shot shift always drops after a key. Other locales
            // drop it only when the cursor caps state is 0.
            if (mImeSetting.gShiftState == 1 && (isArHeTh || getCurrentCursorCapsState() == 0))
            {
                clearMetaAndOtherStatus();
                mImeSetting.gShiftState = 0;
                mSipKeys = mImeSetting.getSipLayout(this);
                mEventProcess.setKeys(mSipKeys);
            } else
            if (mImeSetting.gShiftState == 3)
            {
                clearMetaAndOtherStatus();
                mImeSetting.gShiftState = 2;
                mSipKeys = mImeSetting.getSipLayout(this);
                mEventProcess.setKeys(mSipKeys);
            }
            flagNeedDoAutoCapsKey = 1;
        }
    }
    break;
}
// Cursor moves and backspace use the delayed path, so repeated presses restart the 300 ms wait
// instead of recapitalizing each time.
if (mImeSetting.gIsAutoCap && flagNeedDoAutoCapsKey == 1)
{
doAutoCaps();
return;
}
if (mImeSetting.gIsAutoCap && flagNeedDoAutoCapsKey == 2)
{
mHandler.removeMessages(2);
mHandler.sendMessageDelayed(mHandler.obtainMessage(2), 300L);
return;
} else
{
return;
}
}
}


public void onEvent(int pMessage, String message)
{
switch (pMessage)
{
case 2: // '\002'
mCandidateLayout.setUIsFocus(2);
if (mImeSetting.gActiveLocale == 51)
{
if (!isCandidateFromHandWrite)
mEventProcess.mInputProcess.selectCandidateJaJp();
} else
{
mEventProcess.mInputProcess.updateComposing();
}
// Chinese, Korean and locale 51 commit without a trailing space. Other locales add a space
// (keycode 62) only for input view types 0 and 1.
if (mImeSetting.isChinese(mImeSetting.gActiveLocale) || mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale) || mImeSetting.gActiveLocale == 51)
{
mEventProcess.commit(1);
break;
}
mEventProcess.commit(1);
if (getInputViewType() == 1 || getInputViewType() == 0)
{
sendDownUpKeyEvents(62);
return;
}
break;

case 3: // '\003'
mEventProcess.commit(2);
// Locale 50 is also excluded from the trailing space here.
if (!mImeSetting.isChinese(mImeSetting.gActiveLocale) && !mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale) && mImeSetting.gActiveLocale != 51 && mImeSetting.gActiveLocale != 50)
sendDownUpKeyEvents(62);
break;

case 4: // '\004'
mEventProcess.updateCandidate();
break;

case 5: // '\005'
mEventProcess.candidateMove();
break;

case 6: // '\006'
mEventProcess.associationMove();
break;

case 1: // '\001'
mEventProcess.sipEnter();
break;
}
}

private void showImeList()
{
mEventProcess.sipHide();
// The soft keyboard is hidden before the system picker opens over it.
InputMethodManager imeList = (InputMethodManager)getSystemService("input_method");
imeList.showInputMethodPicker();
}

private void showImeSettings()
{
Intent intent = new Intent();
intent.setClass(this, ImeMenu.class);
// FLAG_ACTIVITY_NEW_TASK is required to start an activity from the service context.
intent.setFlags(0x10000000);
startActivity(intent);
}

private void showImeMenu()
{
android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
builder.setCancelable(true);
builder.setIcon(R.drawable.more_keyboard_icon);
builder.setNegativeButton(android.R.string.cancel, null);
String itemSettings = getString(R.string.ime_menu);
String itemInputMethod = getString(R.string.ime_select);
String list[] = {
itemSettings, itemInputMethod
};
android.content.DialogInterface.OnClickListener itemListener = new android.content.DialogInterface.OnClickListener() {

public void onClick(DialogInterface di, int position)
{
di.dismiss();
// Positions follow the order of list: 0 is settings, 1 is the IME picker.
switch (position)
{
case 0: // '\0'
showImeSettings();
break;

case 1: // '\001'
showImeList();
break;
}
}

};
builder.setItems(list, itemListener);
builder.setTitle(getResources().getString(R.string.ime_title));
mImeMenu = builder.create();
Window window = mImeMenu.getWindow();
android.view.WindowManager.LayoutParams lp = window.getAttributes();
lp.type = 1003;
window.setAttributes(lp);
window.addFlags(0x20000);
// This replaces the type 1003 written through the attributes above, because a dialog from a
// service has no activity window token.
mImeMenu.getWindow().setType(2003);
mImeMenu.show();
}


public void swipeRight()
{
// Swipes move only inside composing or association candidates; otherwise they do nothing.
if (mIsComposing || mIsAssociation)
mEventProcess.moveRight();
}

public void swipeLeft()
{
if (mIsComposing || mIsAssociation)
mEventProcess.moveLeft();
}

public void swipeDown()
{
if (mIsComposing || mIsAssociation)
mEventProcess.moveDown();
}

public void swipeUp()
{
if (mIsComposing || mIsAssociation)
mEventProcess.moveUp();
}

public void doLongPress(android.inputmethodservice.Keyboard.Key pKey)
{
if (mImetoast.isShowing())
mImetoast.hide();
if (mPopupKeyboardWindow != null && mPopupKeyboardWindow.isShowing())
mPopupKeyboardWindow.dismiss();
if (mImeSetting.gActiveLocale == 51)
{
// Stored for afteronKeyJAJP, which replays this code.
mprimaryCode = pKey.codes[0];
if (pKey.codes[0] == -230)
{
// Composing text is committed before either popup menu opens.
mOpenWnnJAJP.commitAllText();
mEventProcess.doPopupMenuJAJP();
return;
}
if (pKey.codes[0] == -5)
{
mOpenWnnJAJP.commitAllText();
mEventProcess.doPopupMenu();
return;
}
}
// Keys without a popup layout fall back to a menu, their text, or a normal key press.
if (pKey.popupResId == 0)
{
if (pKey.codes[0] == -5)
mEventProcess.doPopupMenu();
else
if (pKey.codes[0] == -8)
sipMenu();
else
if (pKey.text != null)
onText(pKey.text);
else
onKey(pKey.codes[0], pKey.codes);
} else
{
mPopupSipView = null;
mPopupSipView = (PopupSipView)getLayoutInflater().inflate(R.layout.popup_sip_view, null);
mPopupSipView.setOnKeyboardActionListener(this);
mPopupSipView.setService(this);
mPopupSipView.setBackgroundColor(0);
mPopupSipView.setPreviewEnabled(false);
int popupResId = pKey.popupResId;
CharSequence popupCharacters = pKey.popupCharacters;
int horizontalPadding = mPopupSipView.getPaddingLeft() + mPopupSipView.getPaddingRight();
// A column count of -1 lets each row take as many keys as fit the width.
Keyboard keyboard = new Keyboard(this, popupResId, popupCharacters, -1, horizontalPadding);
keyboard.setShifted(false);
mPopupSipView.setKeyboard(keyboard);
mPopupSipView.setPopupParent(mInputViewLayout);
mPopupSipView.setInitialPosition(mInputViewLayout.getNowKeyInSipWhichPart());
// 0x80000000 is MeasureSpec.AT_MOST, so the popup can be no larger than the input view.
int measureWidth = android.view.View.MeasureSpec.makeMeasureSpec(mInputViewLayout.getWidth(), 0x80000000);
int measureHeight = android.view.View.MeasureSpec.makeMeasureSpec(mInputViewLayout.getHeight(), 0x80000000);
mPopupSipView.measure(measureWidth, measureHeight);
int lc[] = new int[2];
int cX;
int cY;
mInputViewLayout.getLocationInWindow(lc);
cX = pKey.x + mPopupSipView.getPaddingLeft();
cY = pKey.y + mPopupSipView.getPaddingTop();
// This right-aligns the popup with the key and places it above the key. For x=100, width=60,
// padding 10/10, measured width 200 and lc[0]=0: 110, then 170-200=-30, then -20. The offset is
// clamped to 0, but showAtLocation gets -20.
cX = (cX + pKey.width) - mPopupSipView.getMeasuredWidth();
cY -= mPopupSipView.getMeasuredHeight();
cX += mPopupSipView.getPaddingRight() + lc[0];
mPopupSipView.setPopupOffset(cX < 0 ? 0 : cX, cY);
if (mPopupKeyboardWindow != null && mPopupKeyboardWindow.isShowing())
mPopupKeyboardWindow.dismiss();
mPopupKeyboardWindow = new PopupWindow(this);
mPopupKeyboardWindow.setContentView(mPopupSipView);
// The window is the measured size plus padding on each side.
mPopupKeyboardWindow.setWidth(mPopupSipView.getMeasuredWidth() + mPopupSipView.getPaddingLeft() + mPopupSipView.getPaddingRight());
mPopupKeyboardWindow.setHeight(mPopupSipView.getMeasuredHeight() + mPopupSipView.getPaddingTop() + mPopupSipView.getPaddingBottom());
mPopupKeyboardWindow.showAtLocation(mInputViewLayout, 0, cX, cY);
return;
}
}

public ImeToast mImetoast;
public boolean IS_INITIAL_LIB = true;
public boolean isSIPInput = false;
public InputViewLayout mInputViewLayout = null;
public CandidateLayout mCandidateLayout = null;
public ImeSetting mImeSetting = null;
public EventProcess mEventProcess = null;
public SipKeys mSipKeys = null;
public KeyProcess mKeyProcess = null;
private AlertDialog mImeMenu = null;
public PopupWindow mPopupKeyboardWindow = null;
public PopupSipView mPopupSipView = null;
public OpenWnnJAJP mOpenWnnJAJP = null;
public int mprimaryCode = 0;
public boolean mIsComposing = false;
public boolean mIsAssociation = false;
private boolean mIsOnReleaseProcess = false;
public PopupWindow mPopupMenuWindow = null;
public String mPopoutText = null;
public PopupWindow mHandwritePopupMenuWindow = null;
public PopupWindow mPopupMenuWindowJAJP = null;
public boolean gIsNeed2DoShiftTemp = false;
public boolean isCandidateFromHandWrite = false;
private boolean mToggleEventLocker;
private Handler mToggleLockHandler;
private final Runnable toggleEventUnlock;
}
