/*
 * Hosts the app's five main pages as layout-declared fragments and switches among them with a
 * bottom radio-button tab bar, showing one fragment and hiding the rest. The start page comes from
 * the launching intent's "position" extra. Later jumps arrive as JUMP broadcasts through
 * MyReceiver, which init registers and onDestroy unregisters. Picking the Car or Me tab, and every
 * resume, broadcasts a type-1 refresh action for that page. The activity also offers a pending app
 * update once, shows a cart-count badge, and runs its exit steps only on a second back press
 * within two seconds.
 */
package com.evravo.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lecloud.common.cde.LeCloud;
import com.evravo.android.R;
import com.evravo.android.fragments.CarFragment;
import com.evravo.android.fragments.HomeFragment;
import com.evravo.android.fragments.home.HomepageFragment;
import com.evravo.android.models.UpdateAppEntity;
import com.evravo.android.utils.StringUtils;
import com.evravo.android.utils.app.AppManager;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.utils.update.UpdateDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    /**
     * MyReceiver listens only for this action; the UPDATA_* actions are sent from here with a
     * "type" extra of 1.
     */
    public static String JUMP="android.intent.action.main";
    public static String UPDATA_ME="android.intent.action.updata.me";
    public static String UPDATA_CAR="android.intent.action.updata.car";
    public static String UPDATA_LIFE="android.intent.action.updata.life";
	private RadioGroup mRgTab;
	private RadioButton mRbHome,mRbMe,mRbCar;
	private TextView mTvPrompt;
	private MyReceiver mMyReceiver;
	private View mVAlpha;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void findViews() {
		mRgTab = (RadioGroup) findViewById(R.id.rg_tab);
		mRbHome = (RadioButton) findViewById(R.id.rb_home);
		mRbMe = (RadioButton) findViewById(R.id.rb_me);
		mTvPrompt = (TextView) findViewById(R.id.tv_prompt);
		mRbCar = (RadioButton) findViewById(R.id.rb_car);

		mVAlpha = findViewById(R.id.v_alpha);
        // The overlay starts fully transparent but visible, so later code only has to change its
        // alpha.
        mVAlpha.setAlpha(0);
        mVAlpha.setVisibility(View.VISIBLE);

		RelativeLayout.LayoutParams mLayParams=(RelativeLayout.LayoutParams)mTvPrompt.getLayoutParams();
		// The badge's right margin is the screen width divided by 4.2; for example, a 1080 px wide
		// display gives 257.14, cast to 257 px.
		double num=(LAppLication.mManager.getDefaultDisplay().getWidth()/4.2);
		mLayParams.setMargins(0,0,(int) num,0);
		mTvPrompt.setLayoutParams(mLayParams);
	}

	/**
	 * Index order matters, because tab child positions and the "position" extra both index this
	 * list: 0 home, 1 search, 2 world, 3 car, 4 me.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	@Override
	protected void init() {
		FragmentManager fm = getSupportFragmentManager();
		mFragments.add(fm.findFragmentById(R.id.f_home));
		mFragments.add(fm.findFragmentById(R.id.f_search));
		mFragments.add(fm.findFragmentById(R.id.f_world));
		mFragments.add(fm.findFragmentById(R.id.f_car));
		mFragments.add(fm.findFragmentById(R.id.f_me));

		if(LAppLication.updateApp!=null){
		    updateApp = LAppLication.updateApp;
            // Shows a dialog only when update_flag is non-zero and the local version name, passed
            // through removeStrDecimalPoint and parsed as a double, is lower than the server
            // version parsed as a double; a non-numeric string throws NumberFormatException.
            if(updateApp!=null && updateApp.getUpdate_flag() != 0 &&
            Double.parseDouble(StringUtils.removeStrDecimalPoint(AppManager.getVersionName(this))) <
                    Double.parseDouble(updateApp.getVersion())){
			UpdateDialog dialog;
            // The dialog's last argument is true only when update_need equals 1.
            if(updateApp.getUpdate_need()==1){
                dialog = new UpdateDialog(this, updateApp.getUpdate_intro(),updateApp.getUpdate_apk(),true);
            }else{
                dialog = new UpdateDialog(this, updateApp.getUpdate_intro(),updateApp.getUpdate_apk(),false);
            }
			dialog.show();
		}
		// The shared entity is cleared inside the outer check, so a later MainActivity does not
		// offer the same update again.
		LAppLication.updateApp=null;
	}

		// Positions 3 and 4 also check their tab; any other value keeps the default tab, but a
		// value outside 0–4 makes mFragments.get throw.
		if(getIntent().getIntExtra("position", 0)==4){
			mRbMe.setChecked(true);
		}
		if(getIntent().getIntExtra("position", 0)==3){
			mRbCar.setChecked(true);
		}
		showFragment(mFragments.get(getIntent().getIntExtra("position", 0)));
		IntentFilter intentFilter = new IntentFilter() ;  
	    intentFilter.addAction(JUMP) ;  
	    mMyReceiver=new MyReceiver();
	    registerReceiver(mMyReceiver, intentFilter) ;
	}
	
	public void update(){
		((HomeFragment)mFragments.get(0)).update();
	}

	/**
	 * Ensures the Car tab's click listener is attached only once, the first time that tab is
	 * selected.
	 */
	private boolean hasSetCarTabListener = false;

	private RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			View tab = group.findViewById(checkedId);
			// The index is the button's position among the RadioGroup's children, so the child
			// order must match mFragments.
			int index = group.indexOfChild(tab);
			if(index == 4){
				Intent intent=new Intent();  
				intent.setAction(UPDATA_ME);  
				intent.putExtra("type", 1);
				sendBroadcast(intent);
			}
			if(index == 3){
				Intent Cintent = new Intent();
				Cintent.setAction(UPDATA_CAR);
				Cintent.putExtra("type", 1);
				sendBroadcast(Cintent);
			}

			showFragment(mFragments.get(index));

			if( index == 3 && !hasSetCarTabListener){
				hasSetCarTabListener = true;
				// After this, each tap on the Car tab, including a tap on the already-checked tab,
				// calls CarFragment.updata().
				tab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((CarFragment)mFragments.get(3)).updata();
					}
				});
			}
		}
	};
	@Override
	protected void setListeners() {
		mRgTab.setOnCheckedChangeListener(mCheckedChangeListener);
	}

    @Override
    protected void onResume() {
        super.onResume();
		// Sent on every resume, not only when the Car tab is visible.
		Intent Cintent = new Intent();
		Cintent.setAction(UPDATA_CAR);
		Cintent.putExtra("type", 1);
		sendBroadcast(Cintent);
        getCartNum();
    }

	/**
	 * One transaction shows the target and hides the other four; commitAllowingStateLoss lets it
	 * run from a broadcast even after the state is saved.
	 */
	private void showFragment(Fragment show) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction().show(show);
		for (Fragment f : mFragments) {
			if (show != f) {
				ft.hide(f);
			}
		}
		ft.commitAllowingStateLoss();
	}
	
	@Override
	public void onClick(View v) {
	}

    private void getCartNum(){
        // For example, a cartNum of 3 shows "3", while 0 or a negative value hides the badge.
        if(LAppLication.cartNum > 0){
            mTvPrompt.setVisibility(View.VISIBLE);
            mTvPrompt.setText("" + LAppLication.cartNum);
        }else{
            mTvPrompt.setVisibility(View.GONE);
        }
    }
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing "type" is 0. Type 0 shows the fragment at "position" and checks that
			// position's tab. Type 1 sets the page of fragment 0, cast to HomepageFragment. Type 99
			// refreshes the badge. Other values are ignored.
			if(intent.getAction().equals(JUMP)){
				if(intent.getIntExtra("type", 0)==0){
					// Checking a button that was not already checked also fires
					// mCheckedChangeListener, so showFragment runs again and positions 3 and 4
					// send their refresh broadcasts.
					showFragment(mFragments.get(intent.getIntExtra("position", 0)));
					((RadioButton) mRgTab.getChildAt(intent.getIntExtra("position", 0))).setChecked(true);
				}else if(intent.getIntExtra("type", 0)==1){ 
					((HomepageFragment)mFragments.get(0)).setCurrentPage(intent.getIntExtra("position", 0));
				}else if (intent.getIntExtra("type", 0)==99){
                    getCartNum();
                }
			}
		}
	}

	/** 记录是否已经有一次“退出程序”过 */
    private static boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The back key goes to exit() and never reaches super.onKeyDown; handled stays false.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            exit();
            handled = false;
        }else{
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void exit() {
        // isExit is static, so it is shared by every MainActivity instance in the process.
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();
            // Message 0 reaches mHandler after 2000 ms and resets isExit, which closes the
            // two-second window.
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
        	try {
                // A NullPointerException from LeCloud.destory() is printed and swallowed, so the
                // remaining exit steps still run.
                LeCloud.destory();
            }catch (NullPointerException e){
            	e.printStackTrace();
            }
            MobclickAgent.onKillProcess(this);
            Intent intent=new Intent();  
            intent.setAction("com.evravo.android.system_exit");  
            // The system_exit broadcast goes out through mContext.
            mContext.sendBroadcast(intent);
            
            //保存程序退出次数
            int count;
			SharedPreferences pref = getSharedPreferences("Start_times", MODE_PRIVATE);
			// The read-modify-write starts from 0 when "counts" is absent, and commit() writes it
			// synchronously.
			count = pref.getInt("counts", 0);
			count = count+1;
			SharedPreferences.Editor editor = getSharedPreferences("Start_times", MODE_PRIVATE).edit();
			editor.putInt("counts", count);
			editor.commit();
        }
    }
    
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
	private UpdateAppEntity updateApp;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mMyReceiver) ;  
	}
}
