/*
 * Reverse lookup of input-method codes for one character or word. The constructor reads five
 * tab-separated raw tables (Cangjie, simplified and traditional pinyin, zhuyin, stroke) into
 * lists, one line per entry. Each find method binary-searches the first column of its table in
 * String.compareTo order. On a hit it appends the second column, after a localized label, to the
 * public mFinal_Word_Roots string, and showFinalWordRoots displays that string in the service's
 * toast. Nothing in this class empties the string, so results from successive calls accumulate in
 * call order until something outside resets it.
 */
package com.evvelio.ime.phobos;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ReverseLookupCodes {
    private EvvelioIME mImeService = null;
    /**
     * Output buffer shared by all find methods. It grows as "label: code code ... label: code ",
     * and every appended code is followed by a space, including the last one.
     */
    public String mFinal_Word_Roots = new String();

    /* 單字字根的array長度  */
    private int ARRAY_LENGTH = 20000;

    /* 讀入的蒼頡字根 */
    private InputStream mCJ_InputStream = null;
    private InputStreamReader mCJ_Inputreader = null;
    private BufferedReader mCJ_Buffreader = null;
    private ArrayList<String> mCJ_Word_Roots_Array=new ArrayList<String>(ARRAY_LENGTH);

    /* 讀入的簡體拼音字根 */
    private InputStream mPYSC_InputStream = null;
    private InputStreamReader mPYSC_Inputreader = null;
    private BufferedReader mPYSC_Buffreader = null;
    private ArrayList<String> mPYSC_Word_Roots_Array=new ArrayList<String>(ARRAY_LENGTH);

    /* 讀入的繁體拼音字根 */
    private InputStream mPYTC_InputStream = null;
    private InputStreamReader mPYTC_Inputreader = null;
    private BufferedReader mPYTC_Buffreader = null;
    private ArrayList<String> mPYTC_Word_Roots_Array=new ArrayList<String>(ARRAY_LENGTH);

    /* 讀入的注音字根 */
    private InputStream mZY_InputStream = null;
    private InputStreamReader mZY_Inputreader = null;
    private BufferedReader mZY_Buffreader = null;
    private ArrayList<String> mZY_Word_Roots_Array=new ArrayList<String>(ARRAY_LENGTH);

    /* 讀入的筆畫字根 */
    private InputStream mST_InputStream = null;
    private InputStreamReader mST_Inputreader = null;
    private BufferedReader mST_Buffreader = null;
    private ArrayList<String> mST_Word_Roots_Array=new ArrayList<String>(ARRAY_LENGTH);

    /* the object of Context of IMM */
    private Context mContext = null;

    /**
     * Loading is eager and synchronous: every line of all five resources is held in memory before
     * any lookup can run.
     */
    public ReverseLookupCodes(EvvelioIME pImeService, Context context){
        mContext = context;
        mImeService = pImeService;

        /* load 蒼頡字根資料庫 */
        mCJ_InputStream = mContext.getResources().openRawResource(R.raw.chinese_all_trans_cj_root_sort_20k);
        mCJ_Inputreader = new InputStreamReader(mCJ_InputStream);
        mCJ_Buffreader = new BufferedReader(mCJ_Inputreader);

        /* load 簡體拼音字根資料庫*/
        mPYSC_InputStream = mContext.getResources().openRawResource(R.raw.chinese_cn_trans_pinyin_sc_root_sort_60k);
        mPYSC_Inputreader = new InputStreamReader(mPYSC_InputStream);
        mPYSC_Buffreader = new BufferedReader(mPYSC_Inputreader);

        /* load 繁體拼音字根資料庫*/
        mPYTC_InputStream = mContext.getResources().openRawResource(R.raw.chinese_cn_trans_pinyin_tc_root_sort_60k);
        mPYTC_Inputreader = new InputStreamReader(mPYTC_InputStream);
        mPYTC_Buffreader = new BufferedReader(mPYTC_Inputreader);

        /* load 注音字根資料庫*/
        mZY_InputStream = mContext.getResources().openRawResource(R.raw.chinese_tw_trans_zhuyin_root_sort_20k);
        mZY_Inputreader = new InputStreamReader(mZY_InputStream);
        mZY_Buffreader = new BufferedReader(mZY_Inputreader);

        /* load 筆畫字根資料庫*/
        mST_InputStream = mContext.getResources().openRawResource(R.raw.chinese_all_trans_stroke_root_sort_20k);
        mST_Inputreader = new InputStreamReader(mST_InputStream);
        mST_Buffreader = new BufferedReader(mST_Inputreader);

        // All five reads share one try, so an IOException in an earlier file leaves that table
        // partly filled and the later tables empty; an empty table makes its find method append
        // nothing.
        try {
            String tmp_string = null;
            while ((tmp_string = mCJ_Buffreader.readLine()) != null)  /* read CJ file */
                mCJ_Word_Roots_Array.add(tmp_string);
            while ((tmp_string = mPYSC_Buffreader.readLine()) != null)  /* read Pinyin file */
                mPYSC_Word_Roots_Array.add(tmp_string);
            while ((tmp_string = mPYTC_Buffreader.readLine()) != null)  /* read Pinyin file */
                mPYTC_Word_Roots_Array.add(tmp_string);
            while ((tmp_string = mZY_Buffreader.readLine()) != null)  /* read ZhuYin file */
                mZY_Word_Roots_Array.add(tmp_string);
            while ((tmp_string = mST_Buffreader.readLine()) != null)  /* read stroke file */
                mST_Word_Roots_Array.add(tmp_string);
        } catch (IOException e) {
            e.printStackTrace(System.err);
        }
    }

    /**
     * Cangjie lookup appends only the single row the search lands on; other rows with the same key
     * are not collected. The table must be sorted by its first column in String.compareTo order,
     * and Word must be non-null.
     */
    public void findChanJiWordRootBinarySearch(String Word){
        /* Finding CJ Word Root */
        if (mCJ_Word_Roots_Array.size() != 0){
            int head=0;             //the minimum element of vector
            int tail=mCJ_Word_Roots_Array.size() - 1;    //the maximum element of vector
            int middle;             //the element in middle

            while(head<=tail)
            {
                // head and tail are list indexes below the list size, so their sum stays far below
                // int overflow.
                middle=(head+tail)/2;
                String[] strMiddle_Word_Roots = mCJ_Word_Roots_Array.get(middle).split("\t");
                String str_middle=strMiddle_Word_Roots[0];
                // A positive compareTo means Word sorts after the middle key, so the search moves
                // to the upper half.
                if(Word.compareTo(str_middle)>0)
                {
                    head=middle+1;
                }
                else if(Word.compareTo(str_middle)==0)
                {
                    // The matched row must have a text after a tab; the code reads element 1 of
                    // the split without checking.
                    mFinal_Word_Roots += mContext.getString(R.string.chanji)+ ": " + strMiddle_Word_Roots[1]+ " ";
                    break;
                }
                else
                {
                    tail=middle-1;
                }
            }
        }
    }

    /**
     * The simplified-pinyin table is searched first, and the traditional table only when the first
     * search finds nothing, so a word in both tables gets readings only from the simplified one.
     */
    public void findPinYinWordRootBinarySearch(String Word){
        /* Finding Pinyin Word Root */
        boolean isFind = false;           /* 是否找到 */

        if (mPYSC_Word_Roots_Array.size() != 0){
            int head=0;             //the minimum element of vector
            int tail=mPYSC_Word_Roots_Array.size() - 1;    //the maximum element of vector
            int middle;             //the element in middle

            while(head<=tail)
            {
                middle=(head+tail)/2;
                String str_middle=mPYSC_Word_Roots_Array.get(middle).split("\t")[0];
                if(Word.compareTo(str_middle)>0)
                {
                    head=middle+1;
                }
                else if(Word.compareTo(str_middle)==0)
                {
                    /* 往上找 */
                    String[] strWord_Roots;
                    String str_up_bound_roots;
                    // Duplicate keys sit next to each other in the sorted table. This scan walks
                    // forward from the hit to the last row of the run, so every reading is
                    // collected no matter where in the run the search landed.
                    int Up_and_Down_Bound = middle + 1;
                    while (Up_and_Down_Bound < mPYSC_Word_Roots_Array.size()) {
                        str_up_bound_roots = mPYSC_Word_Roots_Array.get(Up_and_Down_Bound ).split("\t")[0];
                        if (!Word.equals(str_up_bound_roots)) {
                            break;
                        }
                        Up_and_Down_Bound++;
                    }
                    // The scan stops one row past the run, or at the list size, so this step moves
                    // back onto the run's last row.
                    Up_and_Down_Bound--;

                    /* 從同一個root的最後一筆往回找 */
                    boolean HasMoreRoots = false;         /* 是否有相同root的多個pinyin */

                    // Walks backward, so readings come out in reverse file order. Example: rows
                    // 10–12 share the word and the search hits 11. The forward scan stops at 13
                    // and steps back to 12. Rows 12, 11 and 10 are appended, and the loop stops at
                    // row 9 or at index -1.
                    while(Up_and_Down_Bound >= 0){
                        strWord_Roots = mPYSC_Word_Roots_Array.get(Up_and_Down_Bound).split("\t");
                        str_up_bound_roots = strWord_Roots[0];
                        // Only the first appended reading carries the label; the flag makes the
                        // rest follow it separated by spaces.
                        if (Word.equals(str_up_bound_roots) && !HasMoreRoots) {
                            mFinal_Word_Roots += mContext.getString(R.string.pinyin)+ ": " + strWord_Roots[1]+ " ";
                            HasMoreRoots = true;
                            Up_and_Down_Bound--;
                        } else if (Word.equals(str_up_bound_roots)){              //多個相同Root的pinyin
                            mFinal_Word_Roots +=  strWord_Roots[1]+ " ";
                            Up_and_Down_Bound--;
                        } else {
                            break;//找完這個root所有的字根
                        }
                    }
                    // Marking the hit is what keeps the traditional-table search below from
                    // running.
                    isFind = true;
                    break;
                }
                else
                {
                    tail=middle-1;
                }
            }
        }

        // Same two-stage collection as above, run against the traditional table. No flag is set
        // afterwards because nothing later in this method depends on it.
        if (!isFind && mPYTC_Word_Roots_Array.size() != 0){
            int head=0;             //the minimum element of vector
            int tail=mPYTC_Word_Roots_Array.size() - 1;    //the maximum element of vector
            int middle;             //the element in middle

            while(head<=tail)
            {
                middle=(head+tail)/2;
                String str_middle=mPYTC_Word_Roots_Array.get(middle).split("\t")[0];
                if(Word.compareTo(str_middle)>0)
                {
                    head=middle+1;
                }
                else if(Word.compareTo(str_middle)==0)
                {
                    /* 往上找 */
                    String[] strWord_Roots;
                    String str_up_bound_roots;
                    int Up_and_Down_Bound = middle + 1;
                    while (Up_and_Down_Bound < mPYTC_Word_Roots_Array.size()) {
                        str_up_bound_roots = mPYTC_Word_Roots_Array.get(Up_and_Down_Bound ).split("\t")[0];
                        if (!Word.equals(str_up_bound_roots)) {
                            break;
                        }
                        Up_and_Down_Bound++;
                    }
                    Up_and_Down_Bound--;

                    /* 從同一個root的最後一筆往回找 */
                    boolean HasMoreRoots = false;         /* 是否有相同root的多個pinyin */

                    while(Up_and_Down_Bound >= 0){
                        strWord_Roots = mPYTC_Word_Roots_Array.get(Up_and_Down_Bound).split("\t");
                        str_up_bound_roots = strWord_Roots[0];
                        if (Word.equals(str_up_bound_roots) && !HasMoreRoots) {
                            mFinal_Word_Roots += mContext.getString(R.string.pinyin)+ ": " + strWord_Roots[1]+ " ";
                            HasMoreRoots = true;
                            Up_and_Down_Bound--;
                        } else if (Word.equals(str_up_bound_roots)){              //多個相同Root的pinyin
                            mFinal_Word_Roots +=  strWord_Roots[1]+ " ";
                            Up_and_Down_Bound--;
                        } else {
                            break;//找完這個root所有的字根
                        }
                    }
                    break;
                }
                else
                {
                    tail=middle-1;
                }
            }
        }
    }

    /**
     * Zhuyin lookup gathers every row that shares the key, the same way as pinyin: forward to the
     * end of the run, then backward under one label.
     */
    public void findZhuYinWordRootBinarySearch(String Word){
        /* Finding ZhuYin Word Root */
        if (mZY_Word_Roots_Array.size() != 0){
            int head=0;             //the minimum element of vector
            int tail=mZY_Word_Roots_Array.size() - 1;    //the maximum element of vector
            int middle;             //the element in middle

            while(head<=tail)
            {
                middle=(head+tail)/2;
                String[] strMiddle_Word_Roots = mZY_Word_Roots_Array.get(middle).split("\t");
                String str_middle=strMiddle_Word_Roots[0];
                if(Word.compareTo(str_middle)>0)
                {
                    head=middle+1;
                }
                else if(Word.compareTo(str_middle)==0)
                {
                    /* 往上找 */
                    String[] strWord_Roots;
                    String str_up_bound_roots;
                    int Up_and_Down_Bound = middle + 1;
                    while (Up_and_Down_Bound < mZY_Word_Roots_Array.size()) {
                        strWord_Roots = mZY_Word_Roots_Array.get(Up_and_Down_Bound).split("\t");
                        str_up_bound_roots = strWord_Roots[0];
                        if (!Word.equals(str_up_bound_roots)) {
                            break;
                        }
                        Up_and_Down_Bound++;
                    }
                    Up_and_Down_Bound--;

                    /* 從同一個root的最後一筆往回找 */
                    boolean HasMoreRoots = false;         /* 是否有相同root的多個zy */

                    while(Up_and_Down_Bound >= 0){
                        strWord_Roots = mZY_Word_Roots_Array.get(Up_and_Down_Bound).split("\t");
                        str_up_bound_roots = strWord_Roots[0];
                        if (Word.equals(str_up_bound_roots) && !HasMoreRoots) {
                            mFinal_Word_Roots += mContext.getString(R.string.zhuyin)+ ": " + strWord_Roots[1]+ " ";
                            HasMoreRoots = true;
                            Up_and_Down_Bound--;
                        } else if (Word.equals(str_up_bound_roots)){              //多個相同Root的zy
                            mFinal_Word_Roots +=  strWord_Roots[1]+ " ";
                            Up_and_Down_Bound--;
                        } else {
                            break;//找完這個root所有的字根
                        }
                    }
                    break;
                }
                else
                {
                    tail=middle-1;
                }
            }
        }
    }

    /**
     * Stroke lookup, like Cangjie, appends only the row the search hits, with a single label.
     */
    public void findStrokeWordRootBinarySearch(String Word){
        /* Finding Stroke Word Root */
        if (mST_Word_Roots_Array.size() != 0){
            int head=0;             //the minimum element of vector
            int tail=mST_Word_Roots_Array.size() - 1;    //the maximum element of vector
            int middle;             //the element in middle

            while(head<=tail)
            {
                middle=(head+tail)/2;
                String[] strMiddle_Word_Roots = mST_Word_Roots_Array.get(middle).split("\t");
                String str_middle=strMiddle_Word_Roots[0];
                if(Word.compareTo(str_middle)>0)
                {
                    head=middle+1;
                }
                else if(Word.compareTo(str_middle)==0)
                {
                    mFinal_Word_Roots += mContext.getString(R.string.stroke)+ ": " + strMiddle_Word_Roots[1]+ " ";
                    break;
                }
                else
                {
                    tail=middle-1;
                }
            }
        }
    }

    /* 顯示所有查到的字根 */
    public void showFinalWordRoots(){
        // Shows whatever has built up in the buffer, including the labels and trailing space; an
        // empty buffer is passed through as is.
        mImeService.mImetoast.show(mFinal_Word_Roots, ImeToast.LENGTH_MAX);
    }
}
