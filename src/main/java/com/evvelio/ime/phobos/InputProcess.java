/*
 * Keeps the keystrokes of the word being typed and turns them into text in the focused editor.
 * Keys arrive in mActiveInput, with a matching modifier mask in mMetaStatus, one entry each.
 * updateComposing shows the candidate layout's current word as composing text, or in the composing
 * popup for the pinyin locales. commitComposing makes the chosen word permanent in the field,
 * feeds it to the prediction engine and then calls updateAssociation to offer follow-on words.
 * Both route by the active locale number in the settings, and every commit empties the key buffers
 * and candidate lists before association runs.
 */
package com.evvelio.ime.phobos;

import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;

import com.evvelio.ime.phobos.sip.HandWriteProcess;

import java.util.ArrayList;

import jp.co.cymera.openwnn.WnnWord;

/**
 * <p>
 * Specifications: The class implement the user input process routine.
 * <p>
 */
public class InputProcess
{
    /**
     * Each modifier is its own bit, so one mask can hold several at once: left shift with caps on
     * is 0x01 | 0x40 = 0x41. A test such as (mask & META_SHIFT_LEFT) == META_SHIFT_LEFT picks out
     * that one bit whatever else is set. Only the two shift bits are read in this class.
     */
    public static final int META_NONE       = 0x00000000;
    public static final int META_SHIFT_LEFT = 0x00000001;
    public static final int META_SHIFT_RIGHT= 0x00000002;
    public static final int META_CTRL_LEFT  = 0x00000004;
    public static final int META_CTRL_RIGHT = 0x00000008;
    public static final int META_ALT_LEFT   = 0x00000010;
    public static final int META_ALT_RIGHT  = 0x00000020;
    public static final int META_CAPS_ON  = 0x00000040;
    public static final int META_NUM_LOCK  = 0x00000080;
    /**
     * The owning service, set once by the constructor. Every method reaches the settings,
     * candidate layout, prediction engine, composing popup and editor connection through it, so
     * all of them share the service's flags mIsComposing and mIsAssociation.
     */
    private EvvelioIME       mImeService    = null;
    /**
     * Sizes, places and shows the composing popup. It is a Handler built with the default
     * constructor, so it posts to the looper of the thread that creates this object.
     */
    private PopupTimer      mComposingPopupWindowTimer = new PopupTimer();

    /**
     *The mComposeText is a enble/disable StringBuilder to put the user input character set to framework application IME.
     * */
    public StringBuilder    mComposeText   = new StringBuilder();
    /**
     *The mPyComposeText is the enable/disNable container to put the PinYin spelling character arraylist
     * */
    public ArrayList<String>  mPyComposeText = new ArrayList<String>( 1024 );
    /**
    *The mPyInput is the enable/disNable container to put the Chinese PinYin spelling character arraylist
    * */
    public ArrayList<String>  mPyInput   = new ArrayList<String>( 1024 );
    /**
    *The mZyInput is the enable/disNable container to put the BoPoMoFo Chinese spelling character via KeyProcess
    * */
    public ArrayList<String>  mZyInput   = new ArrayList<String>( 1024 );

    /**
        *The mMetaStatus is the enable/disNable container to put the active modifier like shift/alt/ctrl ... key set to
    *key process container
    * */
    public ArrayList<Integer> mMetaStatus = new ArrayList<Integer> ( 1024 );
    /**
    *The mActiveInput is the enable/disNable container to put the active input key set
    * */
    public ArrayList<Integer> mActiveInput  = new ArrayList<Integer>( 1024 );

    /**
     *The mActivePyInput is the enable/disNable container to put the active input key set while the input is PinYin string
     * */
     public ArrayList<String>  mActivePyInput  = new ArrayList<String>( 1024 );
     /**
     *The mUniStrings is the enable/disNable container to put the unicode words
     * */
     public ArrayList<String> mUniStrings = new ArrayList<String> (1024);
     /**
     *The mCvtStrings is the enable/disNable container to put the diff font words, of course, include the unicode's.
     * */
     public ArrayList<String> mCvtStrings = new ArrayList<String>(1024);

    /**
     *InputProcess which is controlled in main process.
     * */
    public InputProcess( EvvelioIME pImeService )
    {
        // Only the reference is kept. The service's members are looked up on each call, so they
        // must exist by the time a method runs, not when this object is built.
        mImeService = pImeService;
    }

    /**
     *commit a character to current input field.
     * */
    public void commitChar( int pKeyCode )
    {
        /**
         *如果正在输入中，必须先提交拼音串
         * */
        if( mImeService.mIsComposing == true )
        {
            // Commit type 2 takes the branch of the commit helpers that starts no new word pair
            // and resets gWordLast. The pending word is therefore committed before the typed
            // character, which lands after it instead of replacing it.
            commitComposing( 2 );
        }       

        /**
         *摘要：转换半角字符为全角
         * 转换為287E-2603(於CCNS中)的字符如果轉成全角時會產生字形及語意問題,
         * 因此需要利用條件式作例外處理
         * */
        if( mImeService.mImeSetting.gIsSymbol == 1 &&
            mImeService.mImeSetting.gSymbolFont == 0 &&
            pKeyCode >= 0x21 && pKeyCode <= 0x7E &&
            pKeyCode != 0x20AC &&
            pKeyCode != 0x00A3 &&
            pKeyCode != 0x00A5 )
        {
            /**
         *全形字元位移:FF01-FF5E(-0xFEE0)
         * */
            pKeyCode = pKeyCode + 0xFEE0;
        }

        // pKeyCode may already be shifted into the full-width block here: 0x21 becomes 0xFF01 and
        // 0x41 becomes 0xFF21. Only 0x21-0x7E are shifted; every other code (the euro, pound and
        // yen signs among them) keeps its code.
        int      metaInt  = mImeService.mEventProcess.getMetaStatus();

        // The cast keeps only the low 16 bits of pKeyCode as one UTF-16 unit, so the string built
        // here is always one char long.
        String tempString = "";
        tempString = tempString + (char) pKeyCode;
        // Shift is read from the event process at this moment, not from mMetaStatus. toUpperCase
        // also maps the full-width small letters, so 0x61 shifted to 0xFF41 and committed with
        // shift held becomes 0xFF21.
        if( ( ( metaInt & InputProcess.META_SHIFT_LEFT )  == InputProcess.META_SHIFT_LEFT ) ||
            ( ( metaInt & InputProcess.META_SHIFT_RIGHT ) == InputProcess.META_SHIFT_RIGHT ) )
        {
            tempString = tempString.toUpperCase();
        }

        /**
         *把input connection送出去至framework input field.
         * */
	     mImeService.getCurrentInputConnection().commitText( tempString, 1 );

        /**
         *清除InputProcess内部存储用的buffers
         * */
        clearInput();
        /**
         *存储用变量清除类功能，把相关的存储变量全部都清除。
         * */
        clearResult();
        /**
         *隐藏候选区
         * */
        mImeService.setCandidatesViewShown( false );
        /**
         *關閉输入法PopupWindow composing 浮窗
         * */
        showPopupComposing( false );

        /**
         *清除composing状态
         * */
        mImeService.mIsComposing  = false;
        mImeService.mIsAssociation = false;

    }

    /**
     *clear the result to init position.
     * */
    public void clearResult()
    {
        // Resets the service's composing and association flags and empties the spelling, candidate
        // and association lists of the candidate layout, then invalidates it so it redraws empty.
        // The null check lets this run before the candidate layout exists. The key buffers are
        // left to clearInput.
        mImeService.mIsComposing  = false;
        mImeService.mIsAssociation = false;

        if( mImeService.mCandidateLayout != null )
        {
            mImeService.mCandidateLayout.mSpellingList.clear();
            mImeService.mCandidateLayout.mCandidateList.clear();
            mImeService.mCandidateLayout.mAssociationList.clear();
            mImeService.mCandidateLayout.invalidate();
        }
    }

    /**
     *clear the arraylists about the user input status.
     * */
    public void clearInput()
    {
        // Empties the compose text and all key buffers together, which keeps mActiveInput and
        // mMetaStatus at the same length of zero. mUniStrings and mCvtStrings are not touched
        // here. Pinyin sections buffered by addWordsIntoBuffer therefore survive the clearInput
        // calls made while a phrase is committed section by section.
        mComposeText.setLength( 0 );

        mMetaStatus.        clear();
        mActiveInput.       clear();
        mPyComposeText.     clear();

        mPyInput.           clear();
        mZyInput.           clear();
        mActivePyInput.     clear();

        // Also wipes the handwriting sketch, so the strokes of a finished word are not left drawn
        // on the input view.
        if( mImeService.mInputViewLayout != null )
        {
            mImeService.mInputViewLayout.clearHandwriteSketchViewBitmap();
            mImeService.mInputViewLayout.invalidate();
        }

        /**
         *finish composing key in input connection
         * */
        if( mImeService.getCurrentInputConnection() != null )
        {
            // finishComposingText keeps whatever composing text the editor holds as ordinary text.
            // The call is skipped when no editor connection is bound.
            mImeService.getCurrentInputConnection().finishComposingText();
        }
    }

    /**
     *Delete last user input key from arraylists' mometa and mactiveinput status.
     * */
    public void deleteLastInput()
    {
        // Removes one keystroke from the parallel key and modifier lists. While the composing
        // popup is showing and its view is active, the key at the popup cursor mCurrentIndex is
        // removed and the cursor steps left, stopping at 0. Keys a,b,c with the cursor at 1 leave
        // a,c with the cursor at 0. In every other case the last key goes. An empty mActiveInput
        // makes each branch do nothing.
        if( ( null != mImeService.mComposingPopupWindow ) &&
              mImeService.mComposingPopupWindow.isShowing()
            )
        {
            if( mImeService.mComposingView.getActive() )
            {
                if( mActiveInput.size() > 0 )
                {
                    // This branch does not check the size of the modifier list, so it expects
                    // mMetaStatus to hold an entry at the cursor index, as it does while both
                    // lists grow together.
                    mMetaStatus.remove( mImeService.mComposingView.mCurrentIndex );
                    mActiveInput.remove(mImeService.mComposingView.mCurrentIndex);
                    if (mImeService.mComposingView.mCurrentIndex > 0) {
                        mImeService.mComposingView.mCurrentIndex--;
                    }
                }
            }
            else
            {
                if( mActiveInput.size() > 0 )
                {
                    if( mMetaStatus.size() > 0 )
                    {
                        mMetaStatus.remove( mMetaStatus.size() - 1 );
                    }
                    mActiveInput.remove( mActiveInput.size() - 1 );
                }
            }
        }
        else
        {
            if( mActiveInput.size() > 0 )
            {
                if( mMetaStatus.size() > 0 )
                {
                    mMetaStatus.remove( mMetaStatus.size() - 1 );
                }
                mActiveInput.remove( mActiveInput.size() - 1 );
            }
         }
    }

    /**
     * Appends one section's candidate string and converted string as a pair, so index i of
     * mUniStrings and of mCvtStrings come from the same section. commitComposingTwPy hands both
     * lists to the prediction engine once the last section of a phrase is committed, then clears
     * them.
     */
    public void addWordsIntoBuffer(String UniString, String CvtString)
    {
      mUniStrings.add(UniString);
      mCvtStrings.add(CvtString);
    }


    /**
     *commit en/us user input string into user input connection and
     *add the input string into user dictionary to update the predict list
     * */
    private void commitComposingEnUs( int pCommitType )
    {
        /**
         *如果是混键盘，Shift + Key时，大写输入
         * */

        mComposeText.setLength( 0 );
        // The committed word is the candidate list entry, getActiveWord(2). mComposeText is
        // rebuilt from it only to re-case it by the shift mask of each key. The unchanged active
        // string is what the prediction engine learns and what association runs on.
        String active = mImeService.mCandidateLayout.getActiveWord(2);
        mComposeText.append( active );

        // When the keys hold a wildcard and the word is shorter than the key list, only the word's
        // own positions are re-cased. For example, four keys with one wildcard and a three-letter
        // word loop over three positions, each taking the shift bit of the key at the same index.
        // Otherwise key i re-cases character i for every key.
        if (( mActiveInput.contains(EvvelioIME.SIP_FUNCTION_REDEFINE_FOR_WILD_CARD)) && 
            ( mComposeText.length() < mActiveInput.size() ) ) 
        {
            for (int loopCnt = 0; loopCnt < mComposeText.length(); loopCnt++) 
            {
                //将shift状态下输入的字符变成大写字符
                int metaInt = mMetaStatus.get(loopCnt);
                if (((metaInt & META_SHIFT_LEFT) == META_SHIFT_LEFT) || ((metaInt & META_SHIFT_RIGHT) == META_SHIFT_RIGHT)) 
                {
                  mComposeText.replace(loopCnt, loopCnt + 1,
                    mComposeText.substring(loopCnt, loopCnt + 1).toUpperCase());
                }
            }
        } 
        else 
        {
            for( int loopCnt = 0; loopCnt < mActiveInput.size(); loopCnt++ )
            {
                int metaInt = mMetaStatus.get( loopCnt );

                /**
                 *check if registered as shift key
                 * */
                if( ( ( metaInt & META_SHIFT_LEFT )  == META_SHIFT_LEFT ) ||
                    ( ( metaInt & META_SHIFT_RIGHT ) == META_SHIFT_RIGHT ) )
                {
                    /**
                     *set capital character into en/us composing string
                     * */
                    mComposeText.replace( loopCnt, ( loopCnt + 1 ),
                                          mComposeText.substring( loopCnt, ( loopCnt + 1 ) ).toUpperCase() );
                }
            }
        }

        // pCommitType chooses how word pairs are learned. Type 1 learns the word, pairs it with a
        // stored gWordLast, sets gIsAddWord and keeps this word as gWordLast for the next commit.
        // Types 0, 2 and 3 learn the word, pair it with gWordLast only if the previous commit set
        // gIsAddWord, then end the chain. Committing "good" with type 1 and then "morning" with
        // type 0 stores ("good", "morning") and leaves gWordLast empty. Any other type learns
        // nothing.
        switch( pCommitType )
        {
            case 0:
            case 2:
            case 3:
            {
                mImeService.mPredictEngine.addWord( active, "", mImeService.mImeSetting );
                if( mImeService.mImeSetting.gIsAddWord == 1 )
                {
                    if( mImeService.mImeSetting.gWordLast.length() > 0 )
                    {
                        mImeService.mPredictEngine.addWordPair( mImeService.mImeSetting.gWordLast, active, mImeService.mImeSetting );
                    }
                    mImeService.mImeSetting.gIsAddWord = 0;
                }

                mImeService.mImeSetting.gWordLast = "";
            }
            break;
            case 1:
            {
                mImeService.mPredictEngine.addWord( active, "", mImeService.mImeSetting );

                mImeService.mImeSetting.gIsAddWord = 1;
                if( mImeService.mImeSetting.gWordLast.length() > 0 )
                {
                    mImeService.mPredictEngine.addWordPair( mImeService.mImeSetting.gWordLast, active, mImeService.mImeSetting );
                }

                mImeService.mImeSetting.gWordLast = active;
            }
            break;
            default:
            break;
        }

        // No setComposingText is issued here. The text made permanent is the composing text the
        // editor already holds from updateComposingEnUs; the re-cased mComposeText is not sent,
        // and clearInput empties it right after.
        mImeService.getCurrentInputConnection().finishComposingText();
        mImeService.mIsComposing = false;
        mImeService.showCandidateView( false );

        // clearResult and clearInput must run before updateAssociation. clearResult empties the
        // association list and clears mIsAssociation, so calling it afterwards would throw away
        // the follow-on words that updateAssociation has just shown.
        clearResult();
        clearInput();

        updateAssociation(active);

    }

    /**
     * List 2 supplies the committed word and list 1 its spelling. An empty spelling is rebuilt
     * from the raw key codes, one char per key, so keys 'a' and 'b' give "ab". The word is learned
     * with the same pair rules as the other helpers, and after the commit the enabled zhuyin
     * reverse lookups run on it.
     */
    private void commitComposingTwZy( int pCommitType )
    {
        mComposeText.setLength( 0 );
        String zhuyin = mImeService.mCandidateLayout.getActiveWord(2);
        String active = mImeService.mCandidateLayout.getActiveWord(1);
        
  
        /**
         *拼写串为空时，用当前输入的键码组成拼写串
         * */
        if( active.length() <= 0 )
        {
            for( int loopCnt = 0; loopCnt < mActiveInput.size(); loopCnt++ )
            {
                int scanCode = mActiveInput.get( loopCnt );
                active = active + (char) scanCode;
            }
        }
        
        mComposeText.append( zhuyin );
        switch( pCommitType )
        {
            case 0:
            case 2:
            case 3:
            {
                mImeService.mPredictEngine.addWord( active, zhuyin, mImeService.mImeSetting );

                if( mImeService.mImeSetting.gIsAddWord == 1 )
                {
                    if( mImeService.mImeSetting.gWordLast.length() > 0 )
                    {
                        mImeService.mPredictEngine.addWordPair( mImeService.mImeSetting.gWordLast, zhuyin, mImeService.mImeSetting );
                    }
                    mImeService.mImeSetting.gIsAddWord = 0;
                }

                mImeService.mImeSetting.gWordLast = "";
            }
            break;
            case 1:
            {
                mImeService.mPredictEngine.addWord( active, zhuyin, mImeService.mImeSetting );

                mImeService.mImeSetting.gIsAddWord = 1;
                if( mImeService.mImeSetting.gWordLast.length() > 0 )
                {
                    mImeService.mPredictEngine.addWordPair( mImeService.mImeSetting.gWordLast, zhuyin, mImeService.mImeSetting );
                }

                mImeService.mImeSetting.gWordLast = zhuyin;
            }
            break;
            default:
            break;
        }

        /**
         *结束编辑composing并且送出editText指定字串
         * */
        mImeService.getCurrentInputConnection().finishComposingText();
        mImeService.mIsComposing = false;
        mImeService.showCandidateView( false );

        clearResult();
        clearInput();

        updateAssociation(zhuyin);
        
        // The toast is hidden before a fresh reverse lookup starts, so an earlier result does not
        // stay on screen for the new word.
        mImeService.mImetoast.hide();


        // mFinal_Word_Roots is reset first. Each lookup enabled in the zhuyin settings then runs
        // on the committed word, and the result is shown only when that string ends up non-empty.
        // With no lookup enabled, nothing is shown.
        if( mImeService.mFindWordRoots != null )
        {
            mImeService.mFindWordRoots.mFinal_Word_Roots = new String( "" );
            if( mImeService.mImeSetting.gIS_zy_reverse_lookup_zy_codes )
            {
                mImeService.mFindWordRoots.findZhuYinWordRootBinarySearch( zhuyin );
            }
            if( mImeService.mImeSetting.gIS_zy_reverse_lookup_cj_codes )
            {
                mImeService.mFindWordRoots.findChanJiWordRootBinarySearch( zhuyin );
            }
            if( mImeService.mImeSetting.gIS_zy_reverse_lookup_py_codes )
            {
                mImeService.mFindWordRoots.findPinYinWordRootBinarySearch( zhuyin );
            }
            if( mImeService.mImeSetting.gIS_zy_reverse_lookup_st_codes )
            {
                mImeService.mFindWordRoots.findStrokeWordRootBinarySearch( zhuyin );
            }
            if( mImeService.mFindWordRoots.mFinal_Word_Roots.length() > 0 )
            {
                mImeService.mFindWordRoots.showFinalWordRoots();
            }
        }
 
    }


    /**
     *commit tw pinyin user input string into user input connection and
     *add the input string into user dictionary to update the predict list
     * */
    private boolean commitComposingTwPy( int pCommitType )
    {

        // Zhuyin (locale 3) commits here too, with the reverse lookups of its own settings.
        boolean isZy = mImeService.mImeSetting.gActiveLocale == 3;
        // The method returns true once every key has been used up and false while keys remain, so
        // commitComposing can keep calling it for COMMIT_ALL. List 1 holds the spelling learned in
        // case 1; list 2 holds the word that is committed.
        String Spelling = mImeService.mCandidateLayout.getActiveWord(1);
        String active = mImeService.mCandidateLayout.getActiveWord(2);
        boolean iswildcardmode = false;
        // One wildcard key anywhere switches to wildcard mode. The word then comes from
        // getActiveWordForPY, the section strings come from the event process instead of the
        // engine's lists, and learning is skipped.
        for (int i = 0; i < mActiveInput.size(); i++) 
        {
          if (mActiveInput.get(i) == EvvelioIME.SIP_FUNCTION_REDEFINE_FOR_WILD_CARD) 
          {
            iswildcardmode = true;
            active = mImeService.mCandidateLayout.getActiveWordForPY(2);
            break;
          }
        }

        String candidate = active;
        String phraseStr;
        String CandStr;
        String CvtStr;
        // i indexes the selected candidate in the engine's parallel position, candidate and
        // converted lists. mActiveInput must hold at least one key, because its first element is
        // read next.
        int i = mImeService.mCandidateLayout.getActiveIndex(2);

        /* 首个输入键码为0x0001时直接上屏 */
        if (mActiveInput.get(0) == 0x0001) {

            // setComposingText followed by finishComposingText puts active in place of any
            // composing text and keeps it there. This path commits everything at once: no
            // sections, no learning, no phrase buffer, no association, and the method returns
            // true.
            mImeService.getCurrentInputConnection().setComposingText(active, 1);
            mImeService.getCurrentInputConnection().finishComposingText();
            mImeService.showCandidateView(false);
            showPopupComposing(false);
            clearResult();
            clearInput();
            mImeService.mImetoast.hide();

            if (mImeService.mFindWordRoots != null) {
              mImeService.mFindWordRoots.mFinal_Word_Roots = new String("");
              // isZy picks the zhuyin reverse lookup settings for locale 3 and the pinyin ones for
              // any other locale. The four lookups run in the same order either way.
              if (isZy ? mImeService.mImeSetting.gIS_zy_reverse_lookup_py_codes : mImeService.mImeSetting.gIS_py_reverse_lookup_py_codes) {
                mImeService.mFindWordRoots.findPinYinWordRootBinarySearch(active);
              }
              if (isZy ? mImeService.mImeSetting.gIS_zy_reverse_lookup_cj_codes : mImeService.mImeSetting.gIS_py_reverse_lookup_cj_codes) {
                mImeService.mFindWordRoots.findChanJiWordRootBinarySearch(active);
              }
              if (isZy ? mImeService.mImeSetting.gIS_zy_reverse_lookup_zy_codes : mImeService.mImeSetting.gIS_py_reverse_lookup_zy_codes) {
                mImeService.mFindWordRoots.findZhuYinWordRootBinarySearch(active);
              }
              if (isZy ? mImeService.mImeSetting.gIS_zy_reverse_lookup_st_codes : mImeService.mImeSetting.gIS_py_reverse_lookup_st_codes) {
                mImeService.mFindWordRoots.findStrokeWordRootBinarySearch(active);
              }
              if (mImeService.mFindWordRoots.mFinal_Word_Roots.length() > 0) {
                mImeService.mFindWordRoots.showFinalWordRoots();
              }
            }
        } else {

          if( iswildcardmode == false )
          {
            // For a normal section, the position entry of the chosen candidate and the keys go to
            // getRecountInputString. The length of the returned string is used below as the number
            // of leading keys that candidate consumed.
            String listcontent =   mImeService.mPredictEngine.getPositionList().get(i);
            phraseStr = mImeService.mPredictEngine.getRecountInputString(mActiveInput, listcontent, mImeService.mImeSetting);
            CandStr   =   mImeService.mPredictEngine.getCandList().get(i);
            CvtStr    =   mImeService.mPredictEngine.getCvtList().get(i);
          }
          else
          {
            phraseStr = mImeService.mEventProcess.gWildCard_SectionTempString;

            phraseStr = mImeService.mEventProcess.gWildCard_SectionString;
            CandStr   = mImeService.mEventProcess.gWildCard_SectionCandString;
            CvtStr    = mImeService.mEventProcess.gWildCard_SectionCvtString;
          }

          // Drops the consumed keys from the front of both lists. Keys n,i,h,a,o with the section
          // string "ni" leave h,a,o for the next section.
          for( int loopCnt = 0; loopCnt < phraseStr.length(); loopCnt++ )
          {
              mActiveInput.remove( 0 );
              if( mMetaStatus.size() > 0 )
              {
                mMetaStatus.remove( 0 );
              }
          }
          /*
            去除剩余输入开头的分隔符或数字1至4的键
          */
          if( mActiveInput.size() > 0 ) {
            // Only the first remaining key is checked, so a single leading apostrophe or digit is
            // dropped: ',h,a,o becomes h,a,o. A second separator behind it stays.
            if( ( mActiveInput.get( 0 ) == (int)'\'' ) ||
              ( ( mActiveInput.get( 0 ) >= (int)'1' ) &&
                ( mActiveInput.get( 0 ) <= (int)'4' ) ) ) {
              mActiveInput.remove(0);
              if( mMetaStatus.size() > 0 ) {
                mMetaStatus.remove( 0 );
              }
            }
          }

          // The chosen section goes into the field at once, even when keys remain, so a phrase is
          // committed one section per call.
          mImeService.getCurrentInputConnection().setComposingText(candidate, 1);
          mImeService.getCurrentInputConnection().finishComposingText();


          /* 移除溢出的通配符 */
          for (i = mActiveInput.size()-1; i >= 0; i--) {
            if (mActiveInput.get(i) == EvvelioIME.SIP_FUNCTION_REDEFINE_FOR_WILD_CARD) {
              mActiveInput.remove(i);
            }
          }
          /*
            若mActiveInput非空则更新编辑条，并重新构建候选列表，否则隐藏编辑
            条并更新输入法联想窗口
          */
          if( mActiveInput.size() > 0 )
          {
            // Keys remain, so the composing popup is redrawn from the engine's compose list and
            // key processing is run again. mIsComposing is left set, so the next commit continues
            // with the remaining keys.
            mImeService.mComposingView.setDrawText(mImeService.mPredictEngine.getComposeList());
            mImeService.mKeyProcess.processSipKey( 0, new int[1] );
          }
          else
          {
            // Every key is used. The candidate view is laid out again and hidden, the buffers and
            // lists are cleared, and the popup closes. Association then runs on the last section;
            // it comes last so clearResult cannot wipe the list it fills.
            mImeService.mCandidateLayout.updateCandidateViewLayout();
            mImeService.mIsComposing = false;
            mImeService.showCandidateView(false);
            clearResult();
            clearInput();
            showPopupComposing(false);
            updateAssociation(candidate);

          }

          // Learning here differs from the other helpers. Type 1 learns the spelling with the
          // candidate and starts a pair chain. Types 0 and 2 only close a chain started earlier,
          // without learning the word itself. Type 3 falls to default and learns nothing. Wildcard
          // commits skip all of it.
          if( iswildcardmode == false )
          {
            switch( pCommitType )
            {
                case 0:
                case 2:
                {
                    if( mImeService.mImeSetting.gIsAddWord == 1 ) {
                      if( mImeService.mImeSetting.gWordLast.length() > 0 ) {
                        mImeService.mPredictEngine.addWordPair(mImeService.mImeSetting.gWordLast, candidate, mImeService.mImeSetting);
                      }
                      mImeService.mImeSetting.gIsAddWord = 0;
                    }

                    mImeService.mImeSetting.gWordLast = "";
                }
                break;
                case 1: {
                  mImeService.mPredictEngine.addWord(Spelling, candidate, mImeService.mImeSetting);

                  mImeService.mImeSetting.gIsAddWord = 1;
                  if (mImeService.mImeSetting.gWordLast.length() > 0) {
                    mImeService.mPredictEngine.addWordPair(mImeService.mImeSetting.gWordLast, candidate, mImeService.mImeSetting);
                  }

                  mImeService.mImeSetting.gWordLast = candidate;
                  }
                break;
                default:
                break;
            }
          }
          mImeService.mImetoast.hide();
          if( mImeService.mFindWordRoots != null ) {
            mImeService.mFindWordRoots.mFinal_Word_Roots = new String("");
            if (isZy ? mImeService.mImeSetting.gIS_zy_reverse_lookup_py_codes : mImeService.mImeSetting.gIS_py_reverse_lookup_py_codes) {
              mImeService.mFindWordRoots.findPinYinWordRootBinarySearch(candidate);
            }
            if (isZy ? mImeService.mImeSetting.gIS_zy_reverse_lookup_cj_codes : mImeService.mImeSetting.gIS_py_reverse_lookup_cj_codes) {
              mImeService.mFindWordRoots.findChanJiWordRootBinarySearch(candidate);
            }
            if (isZy ? mImeService.mImeSetting.gIS_zy_reverse_lookup_zy_codes : mImeService.mImeSetting.gIS_py_reverse_lookup_zy_codes) {
              mImeService.mFindWordRoots.findZhuYinWordRootBinarySearch(candidate);
            }
            if (isZy ? mImeService.mImeSetting.gIS_zy_reverse_lookup_st_codes : mImeService.mImeSetting.gIS_py_reverse_lookup_st_codes) {
              mImeService.mFindWordRoots.findStrokeWordRootBinarySearch(candidate);
            }
            if(mImeService.mFindWordRoots.mFinal_Word_Roots.length() > 0)
            {
              mImeService.mFindWordRoots.showFinalWordRoots();
            }
          }
          // Each section's strings are buffered, and when no keys remain the whole phrase goes to
          // the engine in one addWord call. Selecting "ni" returns false with one pair buffered.
          // Selecting "hao" then buffers the second pair, passes both two-entry lists to addWord,
          // clears them and returns true.
          if( mActiveInput.size() <= 0 )
          {
            addWordsIntoBuffer( CandStr, CvtStr );
            mImeService.mPredictEngine.addWord(mCvtStrings, mUniStrings, mImeService.mImeSetting);
            mCvtStrings.clear();
            mUniStrings.clear();
            return true;
          }
          else
          {
            addWordsIntoBuffer( CandStr, CvtStr );
            return false;
          }
        }  
        // Only the direct-commit path for a first key of 0x0001 reaches this return.
        return true;     
    }

    /**
     * Commits a cangjie word, with list 2 as the word and list 1 as its spelling. A first key of
     * 0x0001 commits the word directly, with no learning and no association. Otherwise the
     * spelling, rebuilt from key codes when empty, is learned with the usual pair rules. The
     * editor's composing text is then kept, association runs, and the enabled cangjie reverse
     * lookups run on the word.
     */
    private void commitComposingTwCj( int pCommitType )
    {

        mComposeText.setLength( 0 );
        String cangjie = mImeService.mCandidateLayout.getActiveWord(2);
        String active  = mImeService.mCandidateLayout.getActiveWord(1);

        // Reading the first key needs a non-empty mActiveInput; an empty one makes get throw.
        if( mActiveInput.get( 0 ) == 0x0001 )
        {
            mImeService.getCurrentInputConnection().setComposingText(cangjie, 1);
            mImeService.getCurrentInputConnection().finishComposingText();
            mImeService.showCandidateView(false);
            clearResult();
            clearInput();
            mImeService.mImetoast.hide();

            if( mImeService.mFindWordRoots != null )
            {
                mImeService.mFindWordRoots.mFinal_Word_Roots = new String( "" );
                if( mImeService.mImeSetting.gIS_cj_reverse_lookup_cj_codes )
                {
                    mImeService.mFindWordRoots.findChanJiWordRootBinarySearch( cangjie );
                }
                if( mImeService.mImeSetting.gIS_cj_reverse_lookup_py_codes )
                {
                    mImeService.mFindWordRoots.findPinYinWordRootBinarySearch( cangjie );
                }
                if( mImeService.mImeSetting.gIS_cj_reverse_lookup_zy_codes )
                {
                    mImeService.mFindWordRoots.findZhuYinWordRootBinarySearch( cangjie );
                }
                if( mImeService.mImeSetting.gIS_cj_reverse_lookup_st_codes )
                {
                    mImeService.mFindWordRoots.findStrokeWordRootBinarySearch( cangjie );
                }
                if( mImeService.mFindWordRoots.mFinal_Word_Roots.length() > 0 )
                {
                    mImeService.mFindWordRoots.showFinalWordRoots();
                }
            }
        }
        else
        {
            if( active.length() <= 0 )
            {
                for( int loopCnt = 0; loopCnt < mActiveInput.size(); loopCnt++ )
                {
                    int scanCode = mActiveInput.get( loopCnt );
                    active = active + (char) scanCode;
                }
            }
            mComposeText.append( cangjie );
            switch( pCommitType )
            {
                case 0:
                case 2:
                case 3:
                {
                    mImeService.mPredictEngine.addWord( active, cangjie, mImeService.mImeSetting );

                    if( mImeService.mImeSetting.gIsAddWord == 1 )
                    {
                        if( mImeService.mImeSetting.gWordLast.length() > 0 )
                        {
                            mImeService.mPredictEngine.addWordPair( mImeService.mImeSetting.gWordLast, cangjie, mImeService.mImeSetting );
                        }
                        mImeService.mImeSetting.gIsAddWord = 0;
                    }

                    mImeService.mImeSetting.gWordLast = "";
                }
                break;
                case 1:
                {
                    mImeService.mPredictEngine.addWord( active, cangjie, mImeService.mImeSetting );

                    mImeService.mImeSetting.gIsAddWord = 1;
                    if( mImeService.mImeSetting.gWordLast.length() > 0 )
                    {
                        mImeService.mPredictEngine.addWordPair( mImeService.mImeSetting.gWordLast, cangjie, mImeService.mImeSetting );
                    }

                    mImeService.mImeSetting.gWordLast = cangjie;
                }
                break;
                default:
                break;
            }

            /**
             *结束编辑composing并且送出editText指定字串
             * */
            mImeService.getCurrentInputConnection().finishComposingText();
            // As in the en-us path, the text kept in the field is the composing text the editor
            // already holds from updateComposingTwCj. mComposeText is not sent.
            mImeService.mIsComposing = false;
            mImeService.showCandidateView( false );

            clearResult();
            clearInput();

            updateAssociation(cangjie);

            mImeService.mImetoast.hide();

            if( mImeService.mFindWordRoots != null )
            {
                mImeService.mFindWordRoots.mFinal_Word_Roots = new String( "" );
                if( mImeService.mImeSetting.gIS_cj_reverse_lookup_cj_codes )
                {
                    mImeService.mFindWordRoots.findChanJiWordRootBinarySearch( cangjie );
                }
                if( mImeService.mImeSetting.gIS_cj_reverse_lookup_py_codes )
                {
                    mImeService.mFindWordRoots.findPinYinWordRootBinarySearch( cangjie );
                }
                if( mImeService.mImeSetting.gIS_cj_reverse_lookup_zy_codes )
                {
                    mImeService.mFindWordRoots.findZhuYinWordRootBinarySearch( cangjie );
                }
                if( mImeService.mImeSetting.gIS_cj_reverse_lookup_st_codes )
                {
                    mImeService.mFindWordRoots.findStrokeWordRootBinarySearch( cangjie );
                }
                if( mImeService.mFindWordRoots.mFinal_Word_Roots.length() > 0 )
                {
                    mImeService.mFindWordRoots.showFinalWordRoots();
                }
            }

        }
    }

    /**
     * Stroke commit, with list 2 as the word and list 1, or the key codes, as the spelling. It
     * uses the same learning rules as cangjie, then keeps the editor's existing composing text and
     * runs association. No reverse lookup runs and the toast is not touched here.
     */
    private void commitComposingTwSt( int pCommitType )
    {

        mComposeText.setLength( 0 );
        String stroke = mImeService.mCandidateLayout.getActiveWord(2);
        String active = mImeService.mCandidateLayout.getActiveWord(1);

        if( active.length() <= 0 )
        {
            for( int loopCnt = 0; loopCnt < mActiveInput.size(); loopCnt++ )
            {
                int scanCode = mActiveInput.get( loopCnt );
                active = active + (char) scanCode;
            }
        }

        mComposeText.append( stroke );

        switch( pCommitType )
        {
            case 0:
            case 2:
            case 3:
            {
                mImeService.mPredictEngine.addWord( active, stroke, mImeService.mImeSetting );

                if( mImeService.mImeSetting.gIsAddWord == 1 )
                {
                    if( mImeService.mImeSetting.gWordLast.length() > 0 )
                    {
                        mImeService.mPredictEngine.addWordPair( mImeService.mImeSetting.gWordLast, stroke, mImeService.mImeSetting );
                    }
                    mImeService.mImeSetting.gIsAddWord = 0;
                }

                mImeService.mImeSetting.gWordLast = "";
            }
            break;
            case 1:
            {
                mImeService.mPredictEngine.addWord( active, stroke, mImeService.mImeSetting );

                mImeService.mImeSetting.gIsAddWord = 1;
                if( mImeService.mImeSetting.gWordLast.length() > 0 )
                {
                    mImeService.mPredictEngine.addWordPair( mImeService.mImeSetting.gWordLast, stroke, mImeService.mImeSetting );
                }

                mImeService.mImeSetting.gWordLast = stroke;
            }
            break;
            default:
            break;
        }

        /**
         *结束编辑composing并且送出editText指定字串
         * */
        mImeService.getCurrentInputConnection().finishComposingText();
        mImeService.mIsComposing = false;
        mImeService.showCandidateView( false );

        clearResult();
        clearInput();

        updateAssociation(stroke);
    }

    /**
     * Handwriting commit sets the composing text to the list 2 word before keeping it, so the
     * result does not depend on an earlier update. pCommitType is not used and nothing is learned.
     */
    private void commitComposingHandWrite( int pCommitType )
    {
        mComposeText.setLength( 0 );
        String active = mImeService.mCandidateLayout.getActiveWord(2);
        mComposeText.append( active );

        mImeService.getCurrentInputConnection().setComposingText(mComposeText, 1);
        mImeService.getCurrentInputConnection().finishComposingText();

        mImeService.mIsComposing = false;
        mImeService.showCandidateView( false );

        clearResult();
        clearInput();

        updateAssociation(active);

        mImeService.mImetoast.hide();
        // Reverse lookup runs only when a finder exists and the settings report that the current
        // language supports it.
        if(  ( mImeService.mFindWordRoots != null      ) &&
             ( mImeService.mImeSetting.isLanguageSupportReverseLookUp() ) )
        {
            mImeService.mFindWordRoots.mFinal_Word_Roots = new String( "" );
            if( mImeService.mImeSetting.gIS_hw_reverse_lookup_cj_codes )
            {
                mImeService.mFindWordRoots.findChanJiWordRootBinarySearch( active );
            }
            if( mImeService.mImeSetting.gIS_hw_reverse_lookup_py_codes )
            {
                mImeService.mFindWordRoots.findPinYinWordRootBinarySearch( active );
            }
            if( mImeService.mImeSetting.gIS_hw_reverse_lookup_zy_codes )
            {
                mImeService.mFindWordRoots.findZhuYinWordRootBinarySearch( active );
            }
            if( mImeService.mImeSetting.gIS_hw_reverse_lookup_st_codes )
            {
                mImeService.mFindWordRoots.findStrokeWordRootBinarySearch( active );
            }
            if(mImeService.mFindWordRoots.mFinal_Word_Roots.length() > 0)
            {
                mImeService.mFindWordRoots.showFinalWordRoots();
            }
        }
    }

    /**
     * The spelling learned for Korean is always rebuilt from the key codes, one char per key, so
     * keys 'g' and 'k' give "gk". List 2 supplies the word that is set as composing text, kept and
     * learned.
     */
    private void commitComposingKoKr( int pCommitType )
    {
        mComposeText.setLength( 0 );
        String active = mImeService.mCandidateLayout.getActiveWord(2);
        StringBuilder  tempString = new StringBuilder();

        for( int loopCnt = 0; loopCnt < mActiveInput.size(); loopCnt++ )
        {
            int scanCode = mActiveInput.get( loopCnt );
            tempString.append( (char) scanCode );
        }
        mComposeText.append( active );

        switch( pCommitType )
        {
            case 0:
            case 2:
            case 3:
            {
                mImeService.mPredictEngine.addWord( tempString.toString(), active, mImeService.mImeSetting );

                if( mImeService.mImeSetting.gIsAddWord == 1 )
                {
                    if( mImeService.mImeSetting.gWordLast.length() > 0 )
                    {
                        mImeService.mPredictEngine.addWordPair( mImeService.mImeSetting.gWordLast,active, mImeService.mImeSetting );
                    }
                    mImeService.mImeSetting.gIsAddWord = 0;
                }

                mImeService.mImeSetting.gWordLast = "";
            }
            break;
            case 1:
            {
                mImeService.mPredictEngine.addWord( tempString.toString(), active, mImeService.mImeSetting );

                mImeService.mImeSetting.gIsAddWord = 1;
                if( mImeService.mImeSetting.gWordLast.length() > 0 )
                {
                    mImeService.mPredictEngine.addWordPair( mImeService.mImeSetting.gWordLast,active, mImeService.mImeSetting );
                }

                mImeService.mImeSetting.gWordLast = active;
            }
            break;
            default:
            break;
        }

        mImeService.getCurrentInputConnection().setComposingText(mComposeText, 1);
        mImeService.getCurrentInputConnection().finishComposingText();

        mImeService.mIsComposing = false;
        mImeService.showCandidateView( false );

        clearResult();
        clearInput();

        updateAssociation( active );
    }

    /**
     * Works like the Korean commit: the key codes are joined into the learned spelling, and the
     * list 2 word is set as composing text, kept, learned and used for association.
     */
    private void commitComposingThTh( int pCommitType )
    {
        mComposeText.setLength( 0 );
        String active = mImeService.mCandidateLayout.getActiveWord(2);
        StringBuilder  tempString = new StringBuilder();

        for( int loopCnt = 0; loopCnt < mActiveInput.size(); loopCnt++ )
        {
            int scanCode = mActiveInput.get( loopCnt );
            tempString.append( (char) scanCode );
        }
        mComposeText.append( active );

        switch( pCommitType )
        {
            case 0:
            case 2:
            case 3:
            {
                mImeService.mPredictEngine.addWord( tempString.toString(), active, mImeService.mImeSetting );

                if( mImeService.mImeSetting.gIsAddWord == 1 )
                {
                    if( mImeService.mImeSetting.gWordLast.length() > 0 )
                    {
                        mImeService.mPredictEngine.addWordPair( mImeService.mImeSetting.gWordLast,active, mImeService.mImeSetting );
                    }
                    mImeService.mImeSetting.gIsAddWord = 0;
                }

                mImeService.mImeSetting.gWordLast = "";
            }
            break;
            case 1:
            {
                mImeService.mPredictEngine.addWord( tempString.toString(), active, mImeService.mImeSetting );

                mImeService.mImeSetting.gIsAddWord = 1;
                if( mImeService.mImeSetting.gWordLast.length() > 0 )
                {
                    mImeService.mPredictEngine.addWordPair( mImeService.mImeSetting.gWordLast,active, mImeService.mImeSetting );
                }

                mImeService.mImeSetting.gWordLast = active;
            }
            break;
            default:
            break;
        }

        mImeService.getCurrentInputConnection().setComposingText(mComposeText, 1);
        mImeService.getCurrentInputConnection().finishComposingText();

        mImeService.mIsComposing = false;
        mImeService.showCandidateView( false );

        clearResult();
        clearInput();

        updateAssociation(active);
    }

    /**
     * The Chinese number commit keeps the composing text already in the editor and clears state.
     * Nothing is learned and no association follows, unlike the locale commits.
     */
    private void commitChineseNumber()
    {
        /**
         *结束编辑composing并且送出editText指定字串
         * */
        mComposeText.setLength( 0 );
        mComposeText.append( mImeService.mCandidateLayout.getActiveWord(2) );

        mImeService.getCurrentInputConnection().finishComposingText();

        mImeService.mIsComposing = false;
        mImeService.showCandidateView( false );

        clearResult();
        clearInput();
    }

    /**
     * Commits the chosen follow-on word at focus 4, the focus updateAssociation sets. It then runs
     * association again on that word, so picking a word offers the words that follow it, and the
     * chain goes on until association returns nothing.
     */
    private void commitAssociation()
    {
        StringBuilder composetext = new StringBuilder();
        composetext.setLength( 0 );
        composetext.append(mImeService.mCandidateLayout.getActiveWord(4));
        mImeService.getCurrentInputConnection().setComposingText(composetext, 1);
        mImeService.getCurrentInputConnection().finishComposingText();

        updateAssociation(composetext.toString());

        String activeword = composetext.toString();
        mImeService.mImetoast.hide();
        if( mImeService.mFindWordRoots != null )
        {
            mImeService.mFindWordRoots.mFinal_Word_Roots = new String( "" );
            // Locales 1 and 4 use the cangjie lookup settings, 2 and 5 the pinyin ones, 3 the
            // zhuyin ones and 50 the handwriting ones. Any other locale runs no lookup.
            switch( mImeService.mImeSetting.gActiveLocale )
            {
                case 1:
                case 4:
                {
                    if( mImeService.mImeSetting.gIS_cj_reverse_lookup_cj_codes )
                    {
                        mImeService.mFindWordRoots.findChanJiWordRootBinarySearch( activeword );
                    }
                    if( mImeService.mImeSetting.gIS_cj_reverse_lookup_py_codes )
                    {
                        mImeService.mFindWordRoots.findPinYinWordRootBinarySearch( activeword );
                    }
                    if( mImeService.mImeSetting.gIS_cj_reverse_lookup_zy_codes )
                    {
                        mImeService.mFindWordRoots.findZhuYinWordRootBinarySearch( activeword );
                    }
                    if( mImeService.mImeSetting.gIS_cj_reverse_lookup_st_codes )
                    {
                        mImeService.mFindWordRoots.findStrokeWordRootBinarySearch( activeword );
                    }
                }
                break;
                case 2:
                case 5:
                {
                    if( mImeService.mImeSetting.gIS_py_reverse_lookup_py_codes )
                    {
                        mImeService.mFindWordRoots.findPinYinWordRootBinarySearch( activeword );
                    }
                    if( mImeService.mImeSetting.gIS_py_reverse_lookup_cj_codes )
                    {
                        mImeService.mFindWordRoots.findChanJiWordRootBinarySearch( activeword );
                    }
                    if( mImeService.mImeSetting.gIS_py_reverse_lookup_zy_codes )
                    {
                        mImeService.mFindWordRoots.findZhuYinWordRootBinarySearch( activeword );
                    }
                    if( mImeService.mImeSetting.gIS_py_reverse_lookup_st_codes )
                    {
                        mImeService.mFindWordRoots.findStrokeWordRootBinarySearch( activeword );
                    }
                }
                break;
                case 3:
                {
                    if( mImeService.mImeSetting.gIS_zy_reverse_lookup_zy_codes )
                    {
                        mImeService.mFindWordRoots.findZhuYinWordRootBinarySearch( activeword );
                    }
                    if( mImeService.mImeSetting.gIS_zy_reverse_lookup_cj_codes )
                    {
                        mImeService.mFindWordRoots.findChanJiWordRootBinarySearch( activeword );
                    }
                    if( mImeService.mImeSetting.gIS_zy_reverse_lookup_py_codes )
                    {
                        mImeService.mFindWordRoots.findPinYinWordRootBinarySearch( activeword );
                    }
                    if( mImeService.mImeSetting.gIS_zy_reverse_lookup_st_codes )
                    {
                        mImeService.mFindWordRoots.findStrokeWordRootBinarySearch( activeword );
                    }
                }
                break;
                case 50:
                {
                    if( mImeService.mImeSetting.gIS_hw_reverse_lookup_cj_codes )
                    {
                        mImeService.mFindWordRoots.findChanJiWordRootBinarySearch( activeword );
                    }
                    if( mImeService.mImeSetting.gIS_hw_reverse_lookup_py_codes )
                    {
                        mImeService.mFindWordRoots.findPinYinWordRootBinarySearch( activeword );
                    }
                    if( mImeService.mImeSetting.gIS_hw_reverse_lookup_zy_codes )
                    {
                        mImeService.mFindWordRoots.findZhuYinWordRootBinarySearch( activeword );
                    }
                    if( mImeService.mImeSetting.gIS_hw_reverse_lookup_st_codes )
                    {
                        mImeService.mFindWordRoots.findStrokeWordRootBinarySearch( activeword );
                    }
                    if( mImeService.mFindWordRoots.mFinal_Word_Roots.length() > 0 )
                    {
                        mImeService.mFindWordRoots.showFinalWordRoots();
                    }
                }
                break;
                default:
                break;
            }
            if( mImeService.mFindWordRoots.mFinal_Word_Roots.length() > 0 )
            {
                mImeService.mFindWordRoots.showFinalWordRoots();
            }
        }
    }


    /**
     *Commit the final word string to user input connection
     * */
    public void commitComposing( int pCommitType )
    {
        boolean isInputClear = true;

        // The order of checks matters. Chinese number mode comes first, then a pending
        // association, then handwriting candidates, and only then the locale. A locale with no
        // case here, such as 51, commits nothing.
        if( mImeService.mImeSetting.gIsChineseNumber == 1  )
        {
            commitChineseNumber( );
        }
        else if( mImeService.mIsAssociation )
        {
            commitAssociation();
        }
        else if( mImeService.isCandidateFromHandWrite == true )
        {
            commitComposingHandWrite( pCommitType );
        }
        else
        {
            switch( mImeService.mImeSetting.gActiveLocale )
            {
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
                {
                    commitComposingEnUs( pCommitType );
                }
                break;
                case 1:
                case 4:
                {
                    commitComposingTwCj( pCommitType );
                }
                break;
                case 2:
                case 3:
                case 5:
                {
                    // COMMIT_ALL keeps committing sections until the input is cleared
                    do
                    {
                        // For COMMIT_ALL the loop commits section after section until
                        // commitComposingTwPy reports that no keys are left; a three-section
                        // phrase takes three passes. With any other type, one section is committed
                        // per call. isInputClear starts true only so the other paths never loop.
                        isInputClear = commitComposingTwPy( pCommitType );
                    }
                    while ( isInputClear == false && pCommitType == EvvelioIME.COMMIT_ALL );
                }
                break;
                case 17:
                {
                    commitComposingKoKr( pCommitType );
                }
                break;
                case 48:
                case 49:
                {
                    commitComposingTwSt( pCommitType );
                }
                break;
                case 50:
                {
                    commitComposingHandWrite( pCommitType );
                }
                break;
                default:
                break;
            }
        }

    }

    /**
     *update the composing characters while the input is english/french/spanish/italian/portugese..
     * */
    private void updateComposingEnUs()
    {
        // Focus 1 shows the spelling list word and focus 2 the candidate list word. Any other
        // focus leaves mComposeText empty, which clears the editor's composing text.
        mComposeText.setLength( 0 );
       
        if( mImeService.mCandidateLayout.getUIsFocus() == 1 )
        {
          mComposeText.append( mImeService.mCandidateLayout.getActiveWord(1) );
        }
        else if( mImeService.mCandidateLayout.getUIsFocus() == 2 )
        {
          mComposeText.append( mImeService.mCandidateLayout.getActiveWord(2) );
        }
        
       
        // Uses the same re-casing rule as commitComposingEnUs, so the text shown while typing
        // already carries the capitals that the commit keeps.
        if (( mActiveInput.contains(EvvelioIME.SIP_FUNCTION_REDEFINE_FOR_WILD_CARD)) && 
            ( mComposeText.length() < mActiveInput.size() ) ) 
        {
            for (int loopCnt = 0; loopCnt < mComposeText.length(); loopCnt++) 
            {
                //将shift状态下输入的字符变成大写字符
                int metaInt = mMetaStatus.get(loopCnt);
                if (((metaInt & META_SHIFT_LEFT) == META_SHIFT_LEFT) || ((metaInt & META_SHIFT_RIGHT) == META_SHIFT_RIGHT)) 
                {
                  mComposeText.replace(loopCnt, loopCnt + 1,
                    mComposeText.substring(loopCnt, loopCnt + 1).toUpperCase());
                }
            }
        } 
        else 
        {
            for( int loopCnt = 0; loopCnt < mActiveInput.size(); loopCnt++ )
            {
                /** 判断shift状态 */
                int metaInt = mMetaStatus.get( loopCnt );

                if( ( ( metaInt & META_SHIFT_LEFT )  == META_SHIFT_LEFT ) ||
                    ( ( metaInt & META_SHIFT_RIGHT ) == META_SHIFT_RIGHT ) )
                {
                    mComposeText.replace( loopCnt, ( loopCnt + 1 ),
                                          mComposeText.substring( loopCnt, ( loopCnt + 1 ) ).toUpperCase() );
                }
            }
        }

        // A newCursorPosition of 1 puts the editor cursor just after the composing text.
        mImeService.getCurrentInputConnection().setComposingText(mComposeText, 1);
    }

    /**
     *update the composing characters while the input is Deutsch(German).
     * */
    private void updateComposingDeDe()
    {
        // Locale 13 is updated here, while its commit goes through commitComposingEnUs. The
        // wildcard branch bounds its loop by both the key count and the word length.
        mComposeText.setLength( 0 );
        if( mImeService.mCandidateLayout.getUIsFocus() == 1 )
        {
            mComposeText.append( mImeService.mCandidateLayout.getActiveWord(1) );
        }
        else if( mImeService.mCandidateLayout.getUIsFocus() == 2 )
        {
            mComposeText.append( mImeService.mCandidateLayout.getActiveWord(2) );
        }

        if( mActiveInput.contains(EvvelioIME.SIP_FUNCTION_REDEFINE_FOR_WILD_CARD) )
        {
            for( int loopCnt = 0; loopCnt < mActiveInput.size() && loopCnt < mComposeText.length(); loopCnt++ )
            {
                /** 判断shift状态 */
                int metaInt = mMetaStatus.get( loopCnt );

                if( ( ( metaInt & META_SHIFT_LEFT )  == META_SHIFT_LEFT ) ||
                    ( ( metaInt & META_SHIFT_RIGHT ) == META_SHIFT_RIGHT ) )
                {
                    mComposeText.replace( loopCnt, ( loopCnt + 1 ),
                                          mComposeText.substring( loopCnt, ( loopCnt + 1 ) ).toUpperCase() );
                }
            }
        }
        else
        {
            for( int loopCnt = 0; loopCnt < mActiveInput.size(); loopCnt++ )
            {
                /** 判断shift状态 */
                int metaInt = mMetaStatus.get( loopCnt );

                // U+00DF, the small sharp s, is skipped because String.toUpperCase turns it into
                // the two letters "SS". That would push every later character one place away from
                // its key's index.
                if( mComposeText.charAt(loopCnt) != 0x00DF )
                {
                    if( ( ( metaInt & META_SHIFT_LEFT )  == META_SHIFT_LEFT ) ||
                        ( ( metaInt & META_SHIFT_RIGHT ) == META_SHIFT_RIGHT ) )
                    {
                        mComposeText.replace( loopCnt, ( loopCnt + 1 ),
                                              mComposeText.substring( loopCnt, ( loopCnt + 1 ) ).toUpperCase() );
                    }
                }
            }
        }


        mImeService.getCurrentInputConnection().setComposingText(mComposeText, 1);
    }

     /**
      *update the composing characters while the input is bo-po-moe language.
      * */
    private void updateComposingTwZy()
    {
        // Shows the focused list's word as composing text without any re-casing. At a focus other
        // than 1 or 2, the composing text is cleared.
        mComposeText.setLength( 0 );
        if( mImeService.mCandidateLayout.getUIsFocus() == 1 )
        {
            mComposeText.append( mImeService.mCandidateLayout.getActiveWord(1) );
        }
        else if( mImeService.mCandidateLayout.getUIsFocus() == 2 )
        {
            mComposeText.append( mImeService.mCandidateLayout.getActiveWord(2) );
        }

        mImeService.getCurrentInputConnection().setComposingText(mComposeText, 1);

    }

    /**
      *update the composing characters while the input is pinyin language.
      * */
    private void updateComposingTwPy()
    {
        // The pinyin locales 2, 3 and 5 show the keys in the composing popup, drawn from the
        // engine's compose list, rather than as composing text in the editor. The popup closes
        // once no keys are left.
        if( mActiveInput.size() > 0 )
        {
            mImeService.mComposingView.setDrawText(mImeService.mPredictEngine.getComposeList());
            showPopupComposing( true );
        }
        else
        {
            showPopupComposing( false );
        }
    }

    /**
     * Cangjie locales 1 and 4 send the spelling word at focus 1 and the candidate word at focus 2.
     * Any other focus clears the composing text.
     */
    private void updateComposingTwCj()
    {
        mComposeText.setLength( 0 );
        if( mImeService.mCandidateLayout.getUIsFocus() == 1 )
        {
            mComposeText.append( mImeService.mCandidateLayout.getActiveWord(1) );
        }
        else if( mImeService.mCandidateLayout.getUIsFocus() == 2 )
        {
            mComposeText.append( mImeService.mCandidateLayout.getActiveWord(2) );
        }

        mImeService.getCurrentInputConnection().setComposingText(mComposeText, 1);
    }

    /**
     * Stroke locales 48 and 49 follow the same focus rule as cangjie.
     */
    private void updateComposingTwSt()
    {
        mComposeText.setLength( 0 );
        if( mImeService.mCandidateLayout.getUIsFocus() == 1 )
        {
            mComposeText.append( mImeService.mCandidateLayout.getActiveWord(1) );
        }
        else if( mImeService.mCandidateLayout.getUIsFocus() == 2 )
        {
            mComposeText.append( mImeService.mCandidateLayout.getActiveWord(2) );
        }

        mImeService.getCurrentInputConnection().setComposingText(mComposeText, 1);
    }

    /**
     * Korean locale 17 follows the same focus rule; only its commit differs, rebuilding the
     * spelling from key codes.
     */
    private void updateComposingKoKr()
    {
        mComposeText.setLength( 0 );
        if( mImeService.mCandidateLayout.getUIsFocus() == 1 )
        {
            mComposeText.append( mImeService.mCandidateLayout.getActiveWord(1) );
        }
        else if( mImeService.mCandidateLayout.getUIsFocus() == 2 )
        {
            mComposeText.append( mImeService.mCandidateLayout.getActiveWord(2) );
        }

        mImeService.getCurrentInputConnection().setComposingText(mComposeText, 1);
    }

    private void updateComposingThTh()
    {
        mComposeText.setLength( 0 );
        if( mImeService.mCandidateLayout.getUIsFocus() == 1 )
        {
            mComposeText.append( mImeService.mCandidateLayout.getActiveWord(1) );
        }
        else if( mImeService.mCandidateLayout.getUIsFocus() == 2 )
        {
            mComposeText.append( mImeService.mCandidateLayout.getActiveWord(2) );
        }

        mImeService.getCurrentInputConnection().setComposingText(mComposeText, 1);
    }

    private void updateComposingHandWrite()
    {
        mComposeText.setLength( 0 );
        // Handwriting always shows the candidate list word, whatever the focus. An empty word
        // leaves the builder empty, which clears the composing text.
        String active = mImeService.mCandidateLayout.getActiveWord(2);
        if( active != "" )
        {
            mComposeText.append( active );
        }

        mImeService.getCurrentInputConnection().setComposingText(mComposeText, 1);
    }

    private void updateComposingJaJp()
    {
        mComposeText.setLength( 0 );
        // Japanese locale 51 always shows the candidate list word, whatever the focus.
        mComposeText.append( mImeService.mCandidateLayout.getActiveWord(2) );
        mImeService.getCurrentInputConnection().setComposingText(mComposeText, 1);
    }

    private void updateComposingChineseNumber()
    {
        mComposeText.setLength( 0 );
        // Chinese number mode shows the candidate list word; an empty word clears the composing
        // text.
        String active = mImeService.mCandidateLayout.getActiveWord(2);
        if( active != "" )
        {
            mComposeText.append( active );
        }

        mImeService.getCurrentInputConnection().setComposingText(mComposeText, 1);
    }


    public void selectCandidateJaJp()
    {
        // Looks up the first WnnWord in the Japanese engine's candidate array whose text equals
        // the list 2 word, and asks the view manager to select it. When nothing matches, loopcont
        // ends equal to the array size, get throws, and the catch leaves nothing selected. Any
        // error from selectCandidate is dropped the same way.
        String strWord = mImeService.mCandidateLayout.getActiveWord(2);
        ArrayList<WnnWord> candidates = mImeService.mOpenWnnJAJP.mCandidatesViewManager.getCandidateArray();
        int loopcont =0;
        for (loopcont = 0; loopcont < candidates.size(); loopcont++)
        {
            if (candidates.get(loopcont).candidate.equals(strWord))
                 break;
        }

        try{
               mImeService.mOpenWnnJAJP.mCandidatesViewManager.selectCandidate(candidates.get(loopcont));
            }
        catch (Exception e)
        {

        }
    }


    /**
     *update the composing when user release any gesture on user input area.
     * */
    public void updateComposing()
    {
        // Chinese number mode takes precedence over the locale. Locale 13 gets the German rule and
        // 51 the Japanese one. Locale numbers without a case leave the editor untouched.
        if( mImeService.mImeSetting.gIsChineseNumber == 1  )
        {
            updateComposingChineseNumber( );
        }
        else
        {
            switch( mImeService.mImeSetting.gActiveLocale )
            {
                case 0:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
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
                {
                    updateComposingEnUs();
                }
                break;
                case 13:
                {
                    updateComposingDeDe();
                }
                break;
                case 1:
                case 4:
                {
                    updateComposingTwCj();
                }
                break;
                case 2:
                case 3:
                case 5:
                {
                    updateComposingTwPy();
                }
                break;
                case 17:
                {
                    updateComposingKoKr();
                }
                break;
                case 48:
                case 49:
                {
                    updateComposingTwSt();
                }
                break;
                case 50:
                {
                    updateComposingHandWrite();
                }
                break;
                case 51:
                {
                    updateComposingJaJp();
                }
                break;
                default:
                break;
            }
        }
    }


    private ArrayList<String> getTwZyAssociate(String pInput )
    {
        // Merges the engine's association list with the user's word-pair predictions, putting
        // every user word first. Each user word is removed from where it sits and inserted at 0 in
        // turn, so the last user word ends up first. Association [A, B, C] with user words [C, D]
        // gives [C, A, B] and then [D, C, A, B].
        ArrayList<String> associationList = new ArrayList<String> ( 2047 );
        ArrayList<String> userList        = new ArrayList<String>( 2047 );

        associationList = mImeService.mPredictEngine.getAssociation( pInput, mImeService.mImeSetting );
        userList        = mImeService.mPredictEngine.getWordPairPrediction( pInput, mImeService.mImeSetting );
        if( userList.size() > 0 )
        {
            int index = 0;
            for( int loopCnt = 0; loopCnt < userList.size(); loopCnt++ )
            {
                // indexOf finds only the first equal entry, so if the engine lists a word twice,
                // its second copy stays behind the user words.
                index = associationList.indexOf( userList.get( loopCnt ) );
                if( index != -1 )
                {
                    associationList.remove( index );
                }
                associationList.add( 0, userList.get( loopCnt ) );
            }
        }

        return associationList;
    }

    private ArrayList<String> getTwStAssociate(String pInput )
    {
        // Uses the same merge as getTwZyAssociate, with user pair predictions moved ahead of the
        // engine's associations, for the stroke locales.
        ArrayList<String> associationList = new ArrayList<String> ( 2047 );
        ArrayList<String> userList        = new ArrayList<String>( 2047 );

        associationList = mImeService.mPredictEngine.getAssociation( pInput, mImeService.mImeSetting );
        userList        = mImeService.mPredictEngine.getWordPairPrediction( pInput, mImeService.mImeSetting );
        if( userList.size() > 0 )
        {
            int index = 0;
            for( int loopCnt = 0; loopCnt < userList.size(); loopCnt++ )
            {
                index = associationList.indexOf( userList.get( loopCnt ) );
                if( index != -1 )
                {
                    associationList.remove( index );
                }
                associationList.add( 0, userList.get( loopCnt ) );
            }
        }

        return associationList;
    }

    public ArrayList<String> association( String pInput )
    {
        // Returns the follow-on words for pInput. Empty input or an unlisted locale gives an empty
        // list. Latin, Korean and German locales use only the user's pair predictions. Chinese
        // locales 1 to 5 and stroke locales 48 and 49 place those ahead of the engine's
        // association list.
        ArrayList<String> associationList = new ArrayList<String> ( 2047 );
        if( pInput.length() > 0 )
        {
            switch( mImeService.mImeSetting.gActiveLocale )
            {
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
                case 17:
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
                {
                    associationList = mImeService.mPredictEngine.getWordPairPrediction( pInput, mImeService.mImeSetting );
                }
                break;
                case 1:
                case 4:
                case 2:
                case 5:
                case 3:
                {
                   associationList = getTwZyAssociate(pInput);
                }
                break;
                case 48:
                case 49:
                {
                    associationList = getTwStAssociate(pInput);
                }
                break;
                case 50:
                {
                    // For handwriting, HAND_WRITE_FLAG picks the source. Two flag values use the
                    // merged Chinese list, a third uses pair prediction alone, and any other value
                    // leaves the list empty, which makes updateAssociation close the candidate
                    // view.
                    if(( HandWriteProcess.HAND_WRITE_FLAG == '\u1073' ) ||
                        ( HandWriteProcess.HAND_WRITE_FLAG == '\u1270' ))
                    {
                        associationList = getTwZyAssociate(pInput);
                    }
                    else if( HandWriteProcess.HAND_WRITE_FLAG == '\u4870' )
                    {
                        associationList = mImeService.mPredictEngine.getWordPairPrediction( pInput, mImeService.mImeSetting );
                    }
                }
                break;
                default:
                break;
            }
        }

        return associationList;
    }


    /**
     *update the association search
     * */
    public void updateAssociation(String pText)
    {
        ArrayList<String> associationList = new ArrayList<String>();
        associationList = association( pText );

        if( associationList.size() > 0 )
        {
            // Focus 4 is what commitAssociation reads with getActiveWord(4). Setting
            // mIsAssociation routes the next commitComposing to commitAssociation instead of a
            // locale helper.
            mImeService.mCandidateLayout.setUIsFocus( 4 );
            mImeService.mCandidateLayout.updateCandidateViewLayout();
            mImeService.mCandidateLayout.setAssociationList(associationList);
            mImeService.mCandidateLayout.invalidate();
            mImeService.mIsAssociation = true;
            mImeService.mEventProcess.processCandidate();
        }
        else
        {
            // With no follow-on words, both flags are cleared and the candidates and popup are
            // hidden, so the next key starts a new word.
            mImeService.mIsAssociation = false;
            mImeService.mIsComposing = false;
            clearResult();
            mImeService.setCandidatesViewShown(false);
            showPopupComposing(false);
        }

        mImeService.mCandidateLayout.invalidate();
    }


    public void replaceActiveInput(String pInput)
    {
        // Overwrites the first pInput.length() key codes in place with the chars of pInput: keys
        // a,b,c and "xy" give x,y,c. The list length and the modifier masks stay as they were. A
        // pInput longer than mActiveInput makes set throw IndexOutOfBoundsException.
        for( int loopCnt = 0; loopCnt < pInput.length(); loopCnt++ )
        {
            mActiveInput.set( loopCnt, (int)pInput.charAt( loopCnt ) );
        }
    }


    /**
     * This Handler is its own Runnable. postShowComposingPopupWindow sizes the popup to the
     * measured container and posts itself, and run later places the popup. cancelShowing dismisses
     * the popup and drops any pending run, so a queued run cannot reopen a popup that was just
     * hidden.
     */
    private class PopupTimer extends Handler implements Runnable  {
        private int mParentLocation[] = new int[2];

        void postShowComposingPopupWindow()
        {
            mImeService.mComposingContainer.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mImeService.mComposingPopupWindow.setWidth(mImeService.mComposingContainer.getMeasuredWidth());
            mImeService.mComposingPopupWindow.setHeight(mImeService.mComposingContainer.getMeasuredHeight());
            post( this );
      }

      void  cancelShowing()
      {
        if (mImeService.mComposingPopupWindow.isShowing()) 
        {
          mImeService.mComposingPopupWindow.dismiss();
        }
        // Removing pending callbacks stops a show that was posted before this hide from running
        // after it.
        removeCallbacks( this );
      }

      @Override
      public void run()
      {
            // The popup is placed so its bottom edge meets the top of the candidate layout. With
            // the layout at y 900 in its window and a popup 60 high, the popup goes to y 840. A
            // popup already showing is moved and resized with update instead of being shown again.
            mImeService.mCandidateLayout.getLocationInWindow( mParentLocation );
            if( !mImeService.mComposingPopupWindow.isShowing() )
            {
                mImeService.mComposingPopupWindow.showAtLocation(mImeService.mCandidateLayout, Gravity.LEFT | Gravity.TOP,
                                                                  mParentLocation[0], mParentLocation[1] -
                                                                  mImeService.mComposingPopupWindow.getHeight());
            }
            else 
            {
              mImeService.mComposingPopupWindow.update(mParentLocation[0], mParentLocation[1] -
                                                       mImeService.mComposingPopupWindow.getHeight(),
                                                       mImeService.mComposingPopupWindow.getWidth(),
                                                       mImeService.mComposingPopupWindow.getHeight());
            }
      }
  }

    public void showPopupComposing( boolean isShow )
    {
        // Showing goes through the Handler post, so the popup appears on a later turn of the
        // looper. Hiding also sets the composing view inactive, which sends deleteLastInput back
        // to removing the last key. The null check covers only hiding; showing expects the popup
        // to exist.
        if( isShow )
        {
            mComposingPopupWindowTimer.postShowComposingPopupWindow();
        }
        else
        {
            if( mImeService.mComposingPopupWindow != null )
            {
                mImeService.mComposingView.setActive(false);
                mComposingPopupWindowTimer.cancelShowing();
            }
        }
  }

}
