/*
 * Shows the phone's contacts in two grids, those already registered and those to invite, first
 * from the local database cache and then from the server. onCreateView injects the views, and
 * initView wires the update button, the pull-to-refresh scroll view and two AdContacts adapters
 * before getContactsData loads the cache. Network callbacks report results to the handler as
 * message codes, and the handler dedupes the lists and redraws. join, other, count, otherCount,
 * isRefresh and deleteCount are shared between these paths. Tapping update uploads the contacts,
 * and a successful upload starts a fresh fetch.
 */
package com.talsanor.browser.ui.more.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.browser.R;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.user.ContactListInfo;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.entity.user.UserResp;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.UserReq;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.SUIHandler;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.util.Toasts;
import com.talsanor.browser.util.Utils;
import com.talsanor.browser.view.CustomerGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

public class ContactFragment extends Fragment {
	
	private Context context;
	
	@InjectView(R.id.first_layout)
	RelativeLayout firstLayout;
	
	@InjectView(R.id.rl_absent)
	RelativeLayout rlInvite;
	
	@InjectView(R.id.tv_registed)
	TextView tvRegisted;
	
	@InjectView(R.id.gv_invite)
	CustomerGridView gvInvite;
	
	@InjectView(R.id.update)
	Button btnUpdate;
	
	@InjectView(R.id.ll_loading_layout)
	LinearLayout llLoading;
	
	@InjectView(R.id.tv_invite)
	TextView tvInvite;
	
	@InjectView(R.id.mTrackListView)
	PullToRefreshScrollView mTrackListView;
	
	@InjectView(R.id.rl_online)
	RelativeLayout rlRegisted;
	
	@InjectView(R.id.gv_registed)
	CustomerGridView gvRegisted;
	
	
	private AdContacts otherAdapter, joinAdapter;
	
	private List<UserInfo> other, join, find;
	
	public static String NOTYFY_CONTACTS = "notify_contacts";
	
	/**
	 * isRefresh starts true, so pull gestures are ignored until the first handler message clears
	 * it; isFirst limits the contacts-changed prompt until one of its buttons is pressed.
	 */
	private boolean isRefresh = true, isFirst = true;
	private int moreData, code, otherCount, count,
	totalSize = 0, deleteCount = 0;
	private long id;
	private String tagContent;
	private Dialog mDialog;
	private CommonService service;
	private boolean isExit, doesDoit = false;
	/**
	 * Set to 1 after any server reply; a nonzero value makes later openings fetch automatically.
	 */
	private String PREFERENCE_TAG = "CONTACTS_TAGS";
	/**
	 * Holds the phone's contact count at the last successful upload or declined prompt, compared
	 * in updateContactsData to detect changes.
	 */
	private String PREFERENCE_CONTACTS_COUNT = "CONTACTS_COUNT";
	private boolean isFindUser; 
	
	/**
	 * Message codes: 0 dedupes and redraws, 1 means the upload succeeded so the list is fetched, 2
	 * means it failed, 3 reports an empty search, 4 reports a failed fetch.
	 */
	private SUIHandler handler = new SUIHandler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message ends a refresh, so isRefresh is cleared and the loading view hidden
			// before the switch, whatever the code.
			isRefresh = false;
			mTrackListView.setVisibility(View.VISIBLE);
			mTrackListView.onRefreshComplete();
			llLoading.setVisibility(View.GONE);
			
			switch (msg.what) {
			case 0:
				mTrackListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				// The lists are deduped again here because getContacts replaces join and other
				// with fresh server lists.
				if (other != null) {
					deleteOtherContacts(other);
				}
				if (join != null) {
					deleteJoinContacts(join);
				}
				
				showView();
				
				break;
				
			case 1:
				// mDialog was created in startUpdateContacts before the upload that sends 1 or 2.
				mDialog.cancel();
				getContacts();
				break;
				
			case 2:
				mDialog.cancel();
				
				break;
				
			case 3:
				if (find == null || find.size() <= 0) {
					Toasts.toastMessage("没有找到相关用户！", context);
				}
				break;
				
			case 4:
				// A fixed 500 is passed to the shared response handler, whatever the exception
				// was.
				CodeRespondUtils.codeResponde(context, 500);
				break;
				
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_contacts_friends, container, false);
		// Injection must come before initView, which uses the injected fields at once.
		ButterKnife.inject(this, view);
		
		initView();
		
		return view;
	}

	
	private void initView() {
		// The service is created before getContactsData reads the cache through it.
		service = new CommonService(context);
		
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startUpdateContacts();
			}
		});
		
		mTrackListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mTrackListView.setPullToRefreshOverScrollEnabled(false);
		
		mTrackListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				refreshData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				onLoadMore();
			}
		});
		
		// Adapters are attached before any data is loaded so that showView can push lists into
		// them.
		otherAdapter = new AdContacts(context, ContactType.INVITE);
		joinAdapter = new AdContacts(context, ContactType.REGISTED);
		
		gvRegisted.setAdapter(joinAdapter);
		gvInvite.setAdapter(otherAdapter);
		
		getContactsData();
	}
	
	@SuppressWarnings("unchecked")
	private void getContactsData() {
		// Either list may be null when nothing is cached, and each step below checks for that.
		join = (List<UserInfo>) service.getListData(CommonDBType.USER_CONTACT_REGISTED);
		other = (List<UserInfo>) service.getListData(CommonDBType.USER_CONTACT_UNREGISTED);
		// 缓存里没有服务器给的总数：标题先用缓存列表的条数
		count = join != null ? join.size() : 0;
		otherCount = other != null ? other.size() : 0;
		
		if (other != null) {
			deleteOtherContacts(other);
		}
		
		if (join != null) {
			handler.sendEmptyMessage(0);
			deleteJoinContacts(join);
		}
		
		// Set after the first dedupes, so the next dedupe call, in the handler's case 0, zeroes
		// deleteCount once.
		doesDoit = true;
		// The changed-contacts prompt is considered only when both lists were found in the cache.
		if (join != null && other != null) {
			updateContactsData();
		}
		
		// Without a stored server reply nothing is fetched automatically; the lists come only
		// after an upload or a pull-down.
		if (SUtils.getIntegerData(context, PREFERENCE_TAG) != 0) {
			getContacts();
		}

		// Redraws from the cache and clears isRefresh, so pull gestures are accepted from then on.
		handler.sendEmptyMessage(0);
	}
	
	private void onLoadMore() {
		// Ignored while a fetch is running, so two load-more requests cannot overlap.
		if (isRefresh) {
			return ;
		}
		
		if (moreData == 1) {
			deleteCount = 0;			 
			isRefresh = true;
			
			getContacts();
		}
	}
	
	public void refreshData() {
		if (isRefresh) {
			return ;
		}
		
		isRefresh = true;
		// A pull-down clears moreData and deleteCount and always fetches the lists again.
		moreData = 0;
		deleteCount = 0;
		
		getContacts();
	}
	
	private void showView() {
		// Counts hidden sections; 2 means both lists are null or empty, so the first-run layout
		// replaces the scroll view.
		int emtpyCount = 0;
		
		if (join != null && join.size() > 0) {
			joinAdapter.notifyDataChanged(join);
			// The header shows the server's count (the cached list's size until a reply), not
			// join.size(), so the two can differ after duplicates are removed.
			tvRegisted.setText("手机联系人(" + count +")");
			rlRegisted.setVisibility(View.VISIBLE);
		} else {
			rlRegisted.setVisibility(View.GONE);
			emtpyCount++;
		}
		
		if (other != null && other.size() > 0) {
			otherAdapter.notifyDataChanged(other);
			rlInvite.setVisibility(View.VISIBLE);
			tvInvite.setText("待邀请(" + otherCount + ")");
		} else {
			rlInvite.setVisibility(View.GONE);
			
			emtpyCount++;
		}
		
		if (emtpyCount == 2) {
			firstLayout.setVisibility(View.VISIBLE);		
			mTrackListView.setVisibility(View.GONE);
		} else {
			firstLayout.setVisibility(View.GONE);
		}
		
		mTrackListView.onRefreshComplete();
	}
	
	/**
	 * Removes each later entry whose getMobile() equals an earlier non-null one; j runs from the
	 * end so a removal never shifts an index still to be checked. Example: mobiles A, B, A become
	 * A, B and deleteCount rises by 1.
	 */
	private void deleteOtherContacts(List<UserInfo> users) {
		if (doesDoit) {
			deleteCount = 0;
			doesDoit = false;
		}
		
		for(int i = 0; i < users.size(); i++) {
			for(int j = users.size() - 1; j > i; j--) {  
				if(users.get(i).getMobile() != null && users.get(i).getMobile().equals(users.get(j).getMobile())) {  
					users.remove(j);
					deleteCount++;
				}  
			}  
		}
	}
	
	/**
	 * Same dedupe as deleteOtherContacts, applied to the registered list and adding to the same
	 * deleteCount, so after a redraw the count covers both lists.
	 */
	private void deleteJoinContacts(List<UserInfo> join) {
		if (doesDoit) {
			deleteCount = 0;
			doesDoit = false;
		}
		
		for(int i = 0; i < join.size(); i++) {
			for(int j = join.size() - 1 ; j > i; j--) {  
				if(join.get(i).getMobile() != null && join.get(i).getMobile().equals(join.get(j).getMobile())) {  
					join.remove(j);
					deleteCount++;
				} 
			}  
		}
	}
	
	private void updateContactsData() {
		// preSize is the contact count stored at the last upload or declined prompt.
		final int preSize = SUtils.getIntegerData(context, PREFERENCE_CONTACTS_COUNT);
 
		// Prompts only while the phone's contact count differs from preSize and isFirst is set;
		// isFirst is cleared only from the dialog's buttons.
		if (Utils.getContactsCount(context) != preSize && isFirst) {
			DialogUtils.startConfirm(R.string.hint_contacts_changed, context, new DialogUtils.DialogClickListener() {
				
				@Override
				public void doPositive() {
					startUpdateContacts();
					isFirst = false;
				}
				
				@Override
				public void doNegative() {
					// Declining stores the current count, as an upload does, and stops the prompt.
					SUtils.saveIntegerData(context, PREFERENCE_CONTACTS_COUNT, Utils.getContactsCount(context));
					isFirst = false;
				}
			});
		}
	}
	
	private void startUpdateContacts() {
		if (mDialog != null) {
			mDialog = null;
		}
		
		mDialog = DialogUtils.createDialog(context);
		mDialog.show();
		
		// The phone's contacts are read as one JSON string and sent in a single submitContacts
		// call.
		String jsonString = Utils.getContacts(context);
		
		UserReq.submitContacts(jsonString, new RequestCallback<BaseResp>() {
			
			@Override
			public void onException(ILoveGameException iloveGameException) {
				handler.sendEmptyMessage(2);
			}
			
			@Override
			public void done(BaseResp t) {
				code = t.getCode();
				
				// Only code 200 counts as success; the current count is then saved so the prompt
				// stays away until contacts change again, and message 1 fetches the new lists.
				if (t.getCode() == 200) {
					
					SUtils.saveIntegerData(context, PREFERENCE_CONTACTS_COUNT, Utils.getContactsCount(context));
					
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
			}
		});
	}
	
	private void getContacts() {
		// The same fixed arguments are sent on every call, whether it comes from a pull-down,
		// load-more or an upload.
		UserReq.getContacts(0L, 0, new RequestCallback<UserResp> () {
			
			@Override
			public void onException(ILoveGameException iloveGameException) {
				handler.sendEmptyMessage(4);
			}
			
			@Override
			public void done(UserResp t) {
				// Any reply, even an empty one, marks the server as reached, so later openings
				// fetch automatically.
				SUtils.saveIntegerData(context, PREFERENCE_TAG, 1);
				
				if (t != null && t.getContact() != null) {
					
					if (t.getContact().getJoin() != null) {
						ContactListInfo joinInfo = t.getContact().getJoin();
						if (joinInfo.getUser() != null) {
							// The server's count replaces the cached list size in the header, and
							// each list is written to the database with its count so the next
							// opening reads it from the cache.
							count = joinInfo.getCount();
							join = joinInfo.getUser();
							service.insert(CommonDBType.USER_CONTACT_REGISTED, count, join);
						}
					}
					
					if (t.getContact().getOther() != null) {
						ContactListInfo otherInfo = t.getContact().getOther();
						if (otherInfo.getUser() != null) {
							otherCount = otherInfo.getCount();
							other = otherInfo.getUser();
							service.insert(CommonDBType.USER_CONTACT_UNREGISTED, otherCount, other);
						}
					}
					
				}
				
				// Sent even when the reply has no contacts, so the view redraws with whatever
				// lists it already holds.
				handler.sendEmptyMessage(0);
			}
		});
	}
	
	/**
	 * Passed to each AdContacts to tell it which of the two grids it serves.
	 */
	public enum ContactType {
		REGISTED,
		INVITE
	}
}
