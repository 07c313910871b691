/*
 * Shows the chat-room screen: a three-tab pager of room-list fragments, plus a search box whose
 * results appear in an overlaid list. onCreate inflates the layout, binds views and registers the
 * refresh receiver, then calls initView, which relies on both. Each text change calls searchRoom;
 * its callback stores results in roomList and posts a message to MyHandler, which updates the
 * views. A REFRESH broadcast or a tab-strip notify sets needFresh and makes the pager rebuild
 * every page, since getItemPosition returns POSITION_NONE.
 */
package com.talsanor.browser.room;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.browser.R;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.ui.BaseBackActivity;
import com.talsanor.browser.util.ActivitysManager;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.view.CustomerViewPager;
import com.talsanor.browser.view.PagerSlidingTabStrip;

import java.util.List;
import java.util.Timer;

@SuppressLint("HandlerLeak")
public class RoomManager extends BaseBackActivity implements View.OnClickListener {

	@InjectView(R.id.tvTitle)
	TextView rlHeader;
	@InjectView(R.id.edt_search)
	EditText edtSearch;

	@InjectView(R.id.iv_fog)
	ImageView ivFog;
	/**
	 * Set to this activity in onCreate before initView. PagerAdapter's title array reads resources
	 * through it, so it must be set before that adapter is built.
	 */
	Context context;
	
    @InjectView(R.id.lv_search)
	ListView lvSearch;
	@InjectView(R.id.btn_add)
	ImageView btnCreate;

	@InjectView(R.id.tv_cancel)
	TextView tvCancel;
	@InjectView(R.id.tabs)
	PagerSlidingTabStrip tabStrip;
	Button btnSpeak, btnJoin;

    private RoomAdapter roomAdapter;
    
	@InjectView(R.id.content_pager)
	CustomerViewPager viewPager;
	private PagerAdapter pagerAdapter;
	private MyHandler handler;
	/**
	 * Set true by the tab-strip listener and by the broadcast before a pager refresh;
	 * instantiateItem resets it to false.
	 */
	private boolean needFresh;
	/**
	 * Broadcast action this screen listens for while its receiver is registered; any Intent with
	 * it rebuilds the tab pages.
	 */
	public static String REFRESH = "REFRESH_ROOM_LIST";
	private HomePagerBroadcast homeBroadcast;
    /**
     * Latest search results. The search callback writes them; MyHandler and the item-click
     * listener read them. Clicked list positions index into this list.
     */
    private List<RoomInfo> roomList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_room_list);
		ButterKnife.inject(this);
		context = this;
		registerReceiver();
		ActivitysManager.Add(RoomManager.class.getSimpleName(), this);
		initView();
	}

	/**
	 * Registers at most once: the null check skips a second registration while homeBroadcast is
	 * held. unRegisterReceiver clears it, so a later call can register again.
	 */
	public void registerReceiver() {

		if (homeBroadcast == null) {
			homeBroadcast = new HomePagerBroadcast();
			IntentFilter filter = new IntentFilter();
			filter.addAction(REFRESH);
			registerReceiver(homeBroadcast, filter);
		}
	}

	public void unRegisterReceiver() {
		if (homeBroadcast != null) {
			unregisterReceiver(homeBroadcast);
			homeBroadcast = null;
		}
	}

	private void initView() {

		handler = new MyHandler();

		pagerAdapter = new PagerAdapter(getSupportFragmentManager());
		// With three pages and a limit of two, every tab stays built once visited, whichever tab
		// is shown.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);

		btnCreate.setBackgroundResource(R.drawable.newpost_btn_close);
		btnCreate.setVisibility(View.VISIBLE);
		btnCreate.setOnClickListener(this);
		rlHeader.setOnClickListener(this);
		edtSearch.setOnClickListener(this);
		edtSearch.addTextChangedListener(watcher);
		ivFog.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		SUtils.clickTransColor(tvCancel);

		roomAdapter = new RoomAdapter(context, 3);
		lvSearch.setAdapter(roomAdapter);

		SUtils.clickTransColor(btnCreate);
		SUtils.clickTransColor(rlHeader);

		// A notify from the tab strip recreates every page, because getItemPosition returns
		// POSITION_NONE.
		tabStrip.setNotifyCurListener(new PagerSlidingTabStrip.TagNotifyCurrentListener() {
			@Override
			public void notifyCur() {
				needFresh = true;
				pagerAdapter.notifyDataSetChanged();
			}
		});
		
		lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes roomList, the same list MyHandler last handed to roomAdapter.
				roomAdapter.checkRoom(roomList.get(position));
			}
		});
		
	}

	Timer voiceTrafficTimer;
	@Override
	public void onClick(View v) {

		// btn_add opens room creation and tvTitle closes the screen. iv_fog and tv_cancel both
		// clear the search; tv_cancel also hides the results and the keyboard. A tap on the search
		// box swaps the add button for the fog and cancel controls.
		switch (v.getId()) {
		case R.id.btn_add:
			JumpTo.getInstance().commonJump(context, AcRoomCreate.class, 0l, 0);

			break;
		case R.id.tvTitle:
			finish();
			break;

		case R.id.iv_fog:// 取消选择
			// When the box held text, clearing it also runs the watcher's empty branch, which
			// restores the same controls and hides the keyboard.
			edtSearch.setText("");
			ivFog.setVisibility(View.GONE);
			tvCancel.setVisibility(View.GONE);
			btnCreate.setVisibility(View.VISIBLE);

			break;
		case R.id.tv_cancel:// 取消搜索

			edtSearch.setText("");
			ivFog.setVisibility(View.GONE);
			tvCancel.setVisibility(View.GONE);
			btnCreate.setVisibility(View.VISIBLE);
			lvSearch.setVisibility(View.GONE);

			SUtils.hideSoftInpuFromWindow(edtSearch, context);

			break;
		case R.id.edt_search:// 搜索

			if (ivFog.getVisibility() == View.GONE) {
				ivFog.setVisibility(View.VISIBLE);
			}

			btnCreate.setVisibility(View.GONE);
			tvCancel.setVisibility(View.VISIBLE);

			break;
		}
	}

	private class PagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Built from context when the adapter is constructed. Indexes 0 to 2 match the positions
		 * in getItem.
		 */
		private String[] Title = {
				context.getResources().getString(R.string.recomment),
				context.getResources().getString(R.string.nearby),
				context.getResources().getString(R.string.room_mine) };

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			Fragment fragment = null;
			// Builds a fresh fragment each time the pager asks. Any position outside 0 to 2 falls
			// back to the first tab's fragment.
			switch (pos) {
			case 0: {
				fragment = new RoomSecondFragment(1);
			}
				break;
			case 1: {
				fragment = new RoomSecondFragment(2);
			}
				break;
			case 2: {
				fragment = new RoomlistFragment(0);
			}
				break;
			default:
				fragment = new RoomSecondFragment(1);
				break;
			}

			return fragment;
		}


		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return Title[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container,
					position);
			if (needFresh) {
				needFresh = false;
			}
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

	}

	class HomePagerBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// An Intent with no action is ignored; only REFRESH triggers a rebuild.
			if (action == null) {
				return;
			} else if (action.equals(REFRESH)) {
				needFresh = true;
				pagerAdapter.notifyDataSetChanged();
			}
		}
	}

    /**
     * 搜索聊天室
     * @param roomkey
     */
    private void searchRoom(final String roomkey) {
        RoomReq.searchRoom(roomkey, new RequestCallback<RoomResp>() {

            @Override
            public void onException(ILoveGameException iloveGameException) {
            }

            @Override
            public void done(RoomResp arg) {
                // Kept as text so MyHandler's case 1 can pass it to CodeRespondUtils; null when no
                // response arrived. Example: code 200 becomes "200" and posts message 0, while 500
                // becomes "500" and posts message 1.
                code = arg != null ? arg.getCode() + "" : null;
                if (arg != null && arg.getCode() == 200) {
                    roomList = arg.getChatRooms();
                    // handler was created on the main thread in initView, so the views are updated
                    // there, whatever thread runs this callback.
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }
	

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 成功
			    // A non-empty result shows the list and hides the fog. A null or empty result
			    // hides the list and shows the fog.
			    if(roomList != null && roomList.size() > 0){
                    roomAdapter.notifyDataChanged(roomList);
			        lvSearch.setVisibility(View.VISIBLE);
			        ivFog.setVisibility(View.GONE);
			    }else{
			      lvSearch.setVisibility(View.GONE);
			      ivFog.setVisibility(View.VISIBLE);
			    }
				break;
			case 1:
			    CodeRespondUtils.codeResponde(context, code);
				break;
			}
		}
	}
	
    /**
     * Last response code as text, shared between the search callback and MyHandler.
     */
    private String code;
    
	TextWatcher watcher =  new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = s.toString();
			// Each non-empty change sends a new search with the full current text, so typing "ab"
			// sends "a" and then "ab".
			if (str.length() > 0) {
				if (tvCancel.getVisibility() == View.GONE) {
					tvCancel.setVisibility(View.VISIBLE);
				}

				if (btnCreate.getVisibility() == View.VISIBLE) {
					btnCreate.setVisibility(View.GONE);
				}
				
				searchRoom(s.toString());
			} else {
				btnCreate.setVisibility(View.VISIBLE);
				tvCancel.setVisibility(View.GONE);
				ivFog.setVisibility(View.GONE);
                SUtils.hideSoftInpuFromWindow(edtSearch, context);
				
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters after super.onDestroy, pairing with the registration made in onCreate.
		unRegisterReceiver();
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is acted on. It is passed on with the same data to this screen's caller,
		// and the screen then closes through finishBack.
		if (resultCode == Activity.RESULT_OK) {
			this.setResult(Activity.RESULT_OK, data);
			finishBack();
		}
	}
}
