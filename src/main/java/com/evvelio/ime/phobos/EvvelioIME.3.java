package com.evvelio.ime.phobos;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evvelio.ime.phobos.liveupdate.LiveUpdateConstant;
import com.evvelio.ime.phobos.liveupdate.Utils;
import com.evvelio.ime.phobos.sip.InputViewLayout;
import com.evvelio.ime.phobos.sip.OnHandwriteDragViewListener;
import com.evvelio.ime.phobos.sip.OnHandwriteSketchViewListener;
import com.evvelio.ime.phobos.sip.OnSipViewListener;
import com.evvelio.ime.phobos.sip.SipKeys;

import java.io.File;
import java.io.FileInputStream;

import jp.co.cymera.openwnn.OpenWnnJAJP;

/**
 * Input method service whose work all hangs on IS_INITIAL_LIB. If any required native library is
 * missing, no helper objects or views are built and every lifecycle override below skips its work.
 */
public class EvvelioIME extends InputMethodService implements OnSipViewListener, OnHandwriteSketchViewListener, OnHandwriteDragViewListener {
	public boolean IS_DEVICE_COMPATIBLE = false;
	public boolean IS_INITIAL_EVVELIO_LIB = true;
	public boolean IS_INITIAL_OPENWNN_LIB = true;
	public boolean IS_INITIAL_OPENWNN_EN_LIB = true;
	public boolean IS_INITIAL_OPENWNN_JP_LIB = true;
	public boolean IS_INITIAL_HANDWRITE_LIB = true;
	public boolean IS_INITIAL_LIB = true;
	
	public ImeToast mImetoast = null;
	public InputViewLayout mInputViewLayout = null;
	public CandidateLayout mCandidateLayout = null;
	public PredictProcess mPredictEngine = null;
	public ImeSetting mImeSetting = null;
	public KeyDefine mKeyDefine = null;
	public EventProcess mEventProcess = null;
	public SipKeys mSipKeys = null;
	
	public KeyProcess mKeyProcess = null;
	private Vibrator mVibrator = null;
	public LinearLayout mComposingContainer = null;
	public ComposingView mComposingView = null;
	public PopupWindow mComposingPopupWindow = null;
	public KeyMapping mKeyMapping = null;
	
	public Context mContext = null;
	
	// Speech input
	private boolean mIsRecognizing;
	private int mVoiceResultMaxNum;
	private Handler mVoiceInputHandler;
	private ListView mResultListView;
	private View mResultView;
	private LinearLayout mVoiceResultListLayout;
	private Dialog mRecognitionDialog;
	private Dialog mResultDialog;
	private Button mButtonCancel;
	
	// Japanese input
	public OpenWnnJAJP mOpenWnnJAJP = null;
	public boolean mIsComposing = false;
	
	public PopupMenuContainer mPopupMenuContainer = null;
	public PopupWindow mPopupMenuWindow = null;
	public HandwritePopupMenuContainer mHandwritePopupMenuContainer = null;
	public PopupWindow mHandwritePopupMenuWindow = null;

	public PopupMenuContainerJAJP mPopupMenuContainerJAJP = null;
	public PopupWindow mPopupMenuWindowJAJP = null;
	
	public SharedPreferences imePreference = null;
	private AudioManager mAudioManager = null;
	private int[] mLongPressShowPopupKeyboardXY;

	/**
	 * Resets every flag to true first, so the result reflects only this check. A library's flag,
	 * and IS_INITIAL_LIB, is cleared only when the file is absent from both the app's lib folder
	 * and /system/lib.
	 */
	private void doCheckLibExist() {
		IS_INITIAL_LIB = true;
		IS_INITIAL_EVVELIO_LIB = true;
		IS_INITIAL_OPENWNN_LIB = true;
		IS_INITIAL_OPENWNN_JP_LIB = true;
		IS_INITIAL_OPENWNN_EN_LIB = true;
		IS_INITIAL_HANDWRITE_LIB = true;

		// Evvelio prediction engine library
		File fApkInDataLocation = new File("/data/data/com.evvelio.ime.phobos/lib", "libjniPredictEngine.so");
		File fApkInSystemLocation = new File("/system/lib", "libjniPredictEngine.so");
		// Either location is enough; the flag is cleared only when the app copy and the system
		// copy are both missing.
		if(!fApkInDataLocation.exists()) {
			if(!fApkInSystemLocation.exists()) {
				IS_INITIAL_LIB = false;
				IS_INITIAL_EVVELIO_LIB = false;
			}
		}

		// OpenWnn engine library
		fApkInDataLocation = new File("/data/data/com.evvelio.ime.phobos/lib", "libwnndict.so");
		fApkInSystemLocation = new File("/system/lib", "libwnndict.so");
		if(!fApkInDataLocation.exists()) {
			if(!fApkInSystemLocation.exists()) {
				IS_INITIAL_LIB = false;
				IS_INITIAL_OPENWNN_LIB = false;
			}
		}
		
		// OpenWnn English dictionary library
		fApkInDataLocation = new File("/data/data/com.evvelio.ime.phobos/lib", "libWnnEngDic.so");
		fApkInSystemLocation = new File("/system/lib", "libWnnEngDic.so");
		if(!fApkInDataLocation.exists()) {
			if(!fApkInSystemLocation.exists()) {
				IS_INITIAL_LIB = false;
				IS_INITIAL_OPENWNN_EN_LIB = false;
			}
		}
		
		// OpenWnn Japanese dictionary library
		fApkInDataLocation = new File("/data/data/com.evvelio.ime.phobos/lib", "libWnnJpnDic.so");
		fApkInSystemLocation = new File("/system/lib", "libWnnJpnDic.so");
		if(!fApkInDataLocation.exists()) {
			if(!fApkInSystemLocation.exists()) {
				IS_INITIAL_LIB = false;
				IS_INITIAL_OPENWNN_JP_LIB = false;
			}
		}
		
		// Handwrite library
		fApkInDataLocation = new File("/data/data/com.evvelio.ime.phobos/lib", "libfahwrj.so");
		fApkInSystemLocation = new File("/system/lib", "libfahwrj.so");
		if(!fApkInDataLocation.exists()) {
			if(!fApkInSystemLocation.exists()) {
				IS_INITIAL_LIB = false;
				IS_INITIAL_HANDWRITE_LIB = false;
			}
		}

	}
	
	private OsdContainer mOsdContainer;
	private PopupWindow mOsdWindow;
	
	public ReverseLookupCodes mFindWordRoots;
	
	private void doOnCreate() {
		// Delete the live update temporary folder when the downloaded apk
		// matches its md5 checksum
		File file = new File(LiveUpdateConstant.TEMPORARY_FOLDER);
		// Only the first .apk and the first md5 file listed are compared. The folder is deleted
		// only when the stored checksum equals the computed one; any exception leaves it in place.
		if(file.exists()) {
			String Apkfiles[] = file.list(new Utils.ApkFilter());
			String Md5files[] = file.list(new Utils.Md5Filter());
			if(Apkfiles != null && Md5files != null) {
				// 32 bytes is the length of an MD5 hex string. The whole buffer becomes the string
				// even when fewer bytes were read.
				byte bufferToRead[] = new byte[32];
				FileInputStream md5InputStream = null;
				String md5_apk = "";
				String md5_md5 = "";
				try {
					md5InputStream = new FileInputStream(
							LiveUpdateConstant.TEMPORARY_FOLDER + Md5files[0]);
					int ret = md5InputStream.read(bufferToRead);
					if (ret > 0)
						md5_md5 = new String(bufferToRead);
					md5_apk = Utils.getMD5Checksum(
							LiveUpdateConstant.TEMPORARY_FOLDER + Apkfiles[0]);
					md5InputStream.close();
					if(md5_md5.equals(md5_apk))
						Utils.deleteTempFolder(LiveUpdateConstant.TEMPORARY_FOLDER);
				} catch(Exception e) {
					try {
						md5InputStream.close();
					} catch(Exception ex) {}
				}
			}
			
		}

		
		// IS_INITIAL_LIB must be settled here, before the branch below and before onCreate chooses
		// between building views and showing the warning toast.
		doCheckLibExist();
		doCheckDeviceCompatible();

		// When this is false, every field below stays null, so each override must test
		// IS_INITIAL_LIB before touching them.
		if(IS_INITIAL_LIB) {
			mImeSetting = new ImeSetting(this);
			mKeyDefine = new KeyDefine();
			mPredictEngine = new PredictProcess();
			mEventProcess = new EventProcess(this);
			// Key popup selection
			mKeyProcess = new KeyProcess(this);
			mKeyMapping = new KeyMapping();
			
			// Speech input
	        mIsRecognizing = false;
	        mVoiceResultMaxNum = 10;  // set default max result number displayed
	        mVoiceInputHandler = new Handler();
	                
	        // Recognition result dialog
	        mRecognitionDialog = new Dialog(this);
	        LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        mResultView = factory.inflate(R.layout.result_dialog, null);
	        mResultListView = (ListView) mResultView.findViewById(R.id.list_view_result);
	        mVoiceResultListLayout = (LinearLayout)mResultView.findViewById(R.id.linearLayout01);
	        mResultDialog = new Dialog(this,R.style.dialog);
	        mResultDialog.setContentView(mResultView);
	        mResultDialog.setTitle(R.string.voice_input_result_title);
	        mButtonCancel =(Button) mResultView.findViewById(R.id.btCancel);
	        mButtonCancel.setOnClickListener(new Button.OnClickListener() {
	            public void onClick(View v) {
	                // dismiss the result dialog
	            	mResultDialog.dismiss();
	            }
	        });
	        
			mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Key sound
			mAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);

			// Shared preference data
			imePreference = PreferenceManager.getDefaultSharedPreferences(this);
			loadSetting();
			
			mKeyMapping.loadKeyMapping(this, mImeSetting);
			
			// Key popup selection
			mLongPressShowPopupKeyboardXY[0] = -99; 
			mLongPressShowPopupKeyboardXY[1] = -99;
			
			// mContext must be set before the background thread and ImeToast use it.
			mContext = this;
			
			// Load the reverse lookup codes in the background
			new Thread(){
				public void run(){
					super.run();
					mFindWordRoots = new ReverseLookupCodes(EvvelioIME.this, mContext);
				}
			}.start();	
			
			mImetoast = new ImeToast(mContext);

		}
		
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if(Build.VERSION.SDK_INT >= 16) {
			checkCurrentPhysicalKeyboardLayout();
		}

		doOnCreate();

		// Here IS_INITIAL_LIB is false, so at least one library flag is false and strLib is never
		// empty when its trailing comma is cut. Example: if libwnndict.so and libfahwrj.so are
		// missing, the text is "The libs( libwnndict.so, libfahwrj.so) don't exist." and it stays
		// up for 20000 ms.
		if(!IS_INITIAL_LIB) {
			mImeLibCheckToast = new ImeToast(this);
			if (IS_DEVICE_COMPATIBLE) {
				String strLib = "";
				if(!IS_INITIAL_EVVELIO_LIB)
					strLib += " libjniPredictEngine.so,";
				if(!IS_INITIAL_OPENWNN_LIB)
					strLib += " libwnndict.so,";
				if(!IS_INITIAL_OPENWNN_EN_LIB)
					strLib += " libWnnEngDic.so,";
				if(!IS_INITIAL_OPENWNN_JP_LIB)
					strLib += " libWnnJpnDic.so,";
				if(!IS_INITIAL_HANDWRITE_LIB)
					strLib += " libfahwrj.so,";
				strLib = strLib.substring(0, strLib.length() - 1);
				mImeLibCheckToast.showForMilliSeconds("The libs(" + strLib + ") don't exist.", 20000);
			} else {
				mImeLibCheckToast.showForMilliSeconds(getString(R.string.device_incompatible_warning), 5000);
			}
		} else {
			// Japanese input
			mOpenWnnJAJP = new OpenWnnJAJP(this);
			mOpenWnnJAJP.onCreate();

			// Builds both views right after creation; each create method dismisses any popup still
			// showing before replacing it.
			onCreateInputView();
			onCreateCandidatesView();
		}
	}

	/**
	 * Assumes full initialisation: mPredictEngine and mEventProcess are dereferenced without null
	 * checks.
	 */
	private void doOnDestroy() {
		mPredictEngine.closePredictEngine(mImeSetting);
		setCandidatesViewShown(false);
		mEventProcess.mInputProcess.showPopupComposing(false);
		this.hideStatusIcon();
		
		if(mPopupMenuWindow != null) {
			if(mPopupMenuWindow.isShowing()) {
				mPopupMenuWindow.dismiss();
			}
		}
		
		if(mHandwritePopupMenuWindow != null) {
			if(mHandwritePopupMenuWindow.isShowing()) {
				mHandwritePopupMenuWindow.dismiss();
			}
		}
		
		if(mPopupMenuWindowJAJP != null) {
			if(mPopupMenuWindowJAJP.isShowing()) {
				mPopupMenuWindowJAJP.dismiss();
			}
		}

	}

	@Override
	public void onDestroy() {
		// Without the libraries, only the warning toast exists, so hiding it is the only cleanup.
		if(!IS_INITIAL_LIB) {
			mImeLibCheckToast.hide();
		} else {
	        doOnDestroy();
			
			// Japanese input
			mOpenWnnJAJP.onDestroy();

			super.onDestroy();
		}
	}

	private void doOnConfigurationChanged(Configuration pConf) {
		// Pending composing text is committed before the keyboard is hidden, so it is not dropped
		// by the orientation change.
		if (mIsComposing) {
			mEventProcess.commit(3);
		}
		mEventProcess.sipHide();
		
		if(mIsRecognizing){
			hideRecognitionView();
		}
		
		// Dismiss the voice result dialog
		if(mResultDialog != null){
			mResultDialog.dismiss();
		}		
		
		setImeOrientation(pConf.orientation);
		
		if(mCandidateLayout != null) {
			mCandidateLayout.updateCandidateViewLayout();
		}


	}

	@Override
	public void onConfigurationChanged(Configuration conf) {
		if(IS_INITIAL_LIB) {
			doOnConfigurationChanged(conf);
			super.onConfigurationChanged(conf);
		}
		
	}

	@Override
	public void onInitializeInterface() {
		if(IS_INITIAL_LIB) {
			super.onInitializeInterface();
		}
		
	}

	/**
	 * Each call replaces the input layout and reloads the key set from the current settings.
	 */
	private View doOnCreateInputView() {
		View v = null;
		mInputViewLayout = null;

		mInputViewLayout = new InputViewLayout(this);
		v = mInputViewLayout;
		mSipKeys = mImeSetting.getSipLayout(this);
		mEventProcess.setKeys(mSipKeys);

		// Show mode icons
		mImeSetting.showModeIcon();

		return v;		
	}
	
	@Override
	public View onCreateInputView() {
		View v = null;
		
		if(!IS_INITIAL_LIB)
			return v;
		
		// Japanese input
		mOpenWnnJAJP.onCreateInputView();
		
		v = doOnCreateInputView();
		return v;
	}

	/**
	 * Builds the candidate view plus the composing, menu and OSD popups. A popup still showing is
	 * dismissed first, because replacing the field would leave the old window on screen with no
	 * reference to it.
	 */
	private View doOnCreateCandidatesView() {
		View v = null;
		mCandidateLayout = null;
		mCandidateLayout = new CandidateLayout(this);
		mCandidateLayout.setTextSize(getSystemOrientation());
		mCandidateLayout.setUIsShow(mImeSetting.gUIsShow);
		v = mCandidateLayout;

		mComposingContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.composing_container, null);
		mComposingView = (ComposingView) mComposingContainer.getChildAt(0);
		mComposingView.setService(this);
		mComposingView.setTextStyle();
	    if(mComposingPopupWindow !=null && mComposingPopupWindow.isShowing()) {
	    	mComposingPopupWindow.dismiss();
	    }
		mComposingPopupWindow = new PopupWindow(this);
		// With clipping disabled, the popup may extend past the screen edges.
		// INPUT_METHOD_NOT_NEEDED keeps it from interacting with the input method window.
		mComposingPopupWindow.setClippingEnabled(false);
		mComposingPopupWindow.setBackgroundDrawable(null);
		mComposingPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		mComposingPopupWindow.setContentView(mComposingContainer);
		
		
		
		// Popup menu
	    if(mPopupMenuWindow !=null && mPopupMenuWindow.isShowing()) {
	    	mPopupMenuWindow.dismiss();
	    }
		mPopupMenuWindow = new PopupWindow(this);
		mPopupMenuWindow.setClippingEnabled(false);
		mPopupMenuWindow.setBackgroundDrawable(null);
		mPopupMenuWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		mPopupMenuWindow.setOutsideTouchable(true);
		// Returning false lets every touch go on to the popup's normal handling; the interceptor
		// consumes nothing.
		mPopupMenuWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		// Japanese popup menu
	    if(mPopupMenuWindowJAJP !=null && mPopupMenuWindowJAJP.isShowing()) {
	    	mPopupMenuWindowJAJP.dismiss();
	    }
	    mPopupMenuWindowJAJP = new PopupWindow(this);
	    mPopupMenuWindowJAJP.setClippingEnabled(false);
	    mPopupMenuWindowJAJP.setBackgroundDrawable(null);
	    mPopupMenuWindowJAJP.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
	    mPopupMenuWindowJAJP.setOutsideTouchable(true);
	    mPopupMenuWindowJAJP.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	    
		
		// Handwrite popup menu
	    if(mHandwritePopupMenuWindow !=null && mHandwritePopupMenuWindow.isShowing()) {
	    	mHandwritePopupMenuWindow.dismiss();
	    }
		mHandwritePopupMenuWindow = new PopupWindow(this);
		mHandwritePopupMenuWindow.setClippingEnabled(false);
		mPopupMenuWindow.setBackgroundDrawable(null);
		mHandwritePopupMenuWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		mHandwritePopupMenuWindow.setOutsideTouchable(true);
		mHandwritePopupMenuWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		mOsdContainer = (OsdContainer) getLayoutInflater().inflate(R.layout.osd_container, null);
		mOsdContainer.setService(this);
		mOsdContainer.initialize();
		if(mOsdWindow !=null && mOsdWindow.isShowing()) {
	    	mOsdWindow.dismiss();
	    }
		mOsdWindow = new PopupWindow(this);
		mOsdWindow.setClippingEnabled(false);
		mOsdWindow.setBackgroundDrawable(null);
		mOsdWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		mOsdWindow.setOutsideTouchable(true);
		mOsdWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		mOsdWindow.setContentView(mOsdContainer);
		
		
		return v;
	}
	
	@Override
	public View onCreateCandidatesView() {
		View v = null;
		
		if(!IS_INITIAL_LIB)
			return v;
		
		// Japanese input
		mOpenWnnJAJP.onCreateCandidatesView();
		
		v = doOnCreateCandidatesView();

		return v;
	}

	/**
	 * Clears composing text, meta state and active input. The candidate area is cleared only once
	 * its view exists.
	 */
	private void initialAll(){
		mIsComposing = false;
		mEventProcess.mInputProcess.mComposeText.setLength(0);
		mEventProcess.mInputProcess.mMetaStatus.clear();
		mEventProcess.mInputProcess.mActiveInput.clear();
		if(mCandidateLayout != null) {
			doClearInput(false);
		}
	}
	
	private void doOnStartInput(EditorInfo attribute) {
		initialAll();

	    // The default of 1 means settings are reloaded whenever the preference has never been
	    // written.
	    if (imePreference.getInt("setting_modified", 1) == 1) {
			loadSetting();
			
			mSipKeys = mImeSetting.getSipLayout(this);
			mEventProcess.setKeys(mSipKeys);
			// Show mode icons
			mImeSetting.showModeIcon();
			if(mCandidateLayout != null) {
				mCandidateLayout.updateCandidateViewLayout();
			}
	    	mKeyMapping.loadKeyMapping(this, mImeSetting);
	    }
	    
	    	// The popup menu contents are rebuilt on every input start, and any menu window left
	    	// showing from the previous field is dismissed.
	    	mPopupMenuContainer = new PopupMenuContainer(this);
			mPopupMenuContainer.setService(this);
			mPopupMenuContainer.initialize();
			
			// Handwrite popup menu
			mHandwritePopupMenuContainer = new HandwritePopupMenuContainer(this);
			mHandwritePopupMenuContainer.setService(this);
			mHandwritePopupMenuContainer.initialize();
			
			// Japanese popup menu
			mPopupMenuContainerJAJP = new PopupMenuContainerJAJP(this);
			mPopupMenuContainerJAJP.setService(this);
			mPopupMenuContainerJAJP.initialize();
			
			if(mPopupMenuWindow != null) {
				if (mPopupMenuWindow.isShowing()) {
					mPopupMenuWindow.dismiss();
				}
			}
			
			if(mHandwritePopupMenuWindow != null) {
				if (mHandwritePopupMenuWindow.isShowing()) {
					mHandwritePopupMenuWindow.dismiss();
				}
			}
			
			if(mPopupMenuWindowJAJP != null) {
				if (mPopupMenuWindowJAJP.isShowing()) {
					mPopupMenuWindowJAJP.dismiss();
				}
			}
	    
		doTextTypeCheck(attribute, true);
	}
	
	@Override
	public void setCandidatesViewShown(boolean shown) {
		// Also reached from doOnDestroy, so the guard keeps the framework call away when the
		// service never initialised.
		if(IS_INITIAL_LIB) {
			super.setCandidatesViewShown(shown);
		}
	}
	
	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		// Order: this service's own state is reset, then the framework's, then OpenWnn receives
		// the new connection and editor info. OpenWnn's composing text is cleared only on a fresh
		// start, not on a restart.
		if(IS_INITIAL_LIB) {
			if(Build.VERSION.SDK_INT >= 16) {
				checkCurrentPhysicalKeyboardLayout();
			}

			doOnStartInput(attribute);
			super.onStartInput(attribute, restarting);
			
			// Japanese input
			mOpenWnnJAJP.mInputConnection = getCurrentInputConnection();
			mOpenWnnJAJP.mEditorInfo = attribute;
			mOpenWnnJAJP.onStartInput(attribute, restarting);
			if(!restarting && mOpenWnnJAJP.mComposingText != null) {
				mOpenWnnJAJP.mComposingText.clear();
			}
		}

	}
	/**
	 * Created only in onCreate when the libraries are missing; onDestroy relies on that pairing.
	 */
	private ImeToast mImeLibCheckToast;
	
	
}
