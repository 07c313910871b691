/*
 * List adapter for the contacts screen that shows each UserInfo as a row laid out by the
 * ContactType given at construction. Registered contacts show their nickname and a subtitle and
 * open the user's profile when tapped. Other contacts show their address-book name and an invite
 * button that opens an SMS draft. A follow tap goes through startFollow, which may ask for
 * confirmation, and then followOrDeleteFri, which changes the item's follow status on success;
 * mHandler then closes the dialog and redraws the list. viewHodler is shared state: getView sets
 * it before the helper methods that use it.
 */
package com.talsanor.browser.ui.more.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.browser.R;
import com.talsanor.browser.adapter.BaseViewAdapter;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.UserReq;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.user.AcUserProfile;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.PicSize;
import com.talsanor.browser.util.SUIHandler;
import com.talsanor.browser.util.SUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdContacts extends BaseViewAdapter {

    private Context context;

    private List<UserInfo> adapterList;

    /**
     * Fixed for the adapter's lifetime; every row is laid out by the same branch in getView.
     */
    private ContactFragment.ContactType contactType;

    private Dialog mDialog;

    public AdContacts(Context context, ContactFragment.ContactType contactType) {
        super(context);
        this.context = context;
        this.contactType = contactType;
        // The context is cast to Activity here, so the adapter must be built with an Activity.
        Const.initScreenDisplayMetrics((Activity) context);
    }

    @Override
    public void notifyDataChanged(List<?> arrsList) {
        // The cast is unchecked, so the list must hold only UserInfo objects; the list is held by
        // reference and not copied.
        this.adapterList = (List<UserInfo>) arrsList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A list that has not been set yet counts as zero rows.
        return adapterList != null ? adapterList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the UserInfo at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows get a holder stored in their tag, and recycled rows reuse it, so views are
        // looked up once per row view.
        if (convertView == null) {
            convertView = getInflaterView(R.layout.item_contacts);
            viewHodler = new ViewHolder(convertView);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHolder) convertView.getTag();
        }
        final UserInfo info = adapterList.get(position);
        if (info.getAvatar() != null) { // 头像
            // The PicSize.QINIU_150 suffix is appended to the avatar URL before loading.
            Picasso.with(context).load(info.getAvatar() + PicSize.QINIU_150).into(viewHodler.ivIcon);
        } else {
            // a load started for an earlier contact of this row must not land here
            Picasso.with(context).cancelRequest(viewHodler.ivIcon);
            viewHodler.ivIcon.setImageResource(R.drawable.icon_portrait_n_150);
        }
        if (contactType.equals(ContactFragment.ContactType.REGISTED)) { // 已注册
            viewHodler.tvName.setText(info.getNickName()); // 姓名
            // The contact name is set first and then replaced by the SNS name when that is
            // non-empty, so the SNS name takes priority.
            SUtils.setNotEmptText(viewHodler.tvSubT, info.getContactName());

            if (!TextUtils.isEmpty(info.getSnsName())) {
                viewHodler.tvSubT.setText(info.getSnsName());
            }
            viewHodler.tvSubT.setVisibility(View.VISIBLE);
            viewHodler.llFollow.setVisibility(View.GONE);
            viewHodler.llInvite.setVisibility(View.GONE);
            // The tap casts the context's parent activity to MainActivity and asks it to open
            // AcUserProfile for this contact's id.
            viewHodler.rlParent.setOnClickListener(new View.OnClickListener() { // 跳转到个人主页
                @Override
                public void onClick(View v) {
                    ((MainActivity) ((Activity) context).getParent()).mainJumpView.startToMainView(info.getTalsanorID(),
                            AcUserProfile.class);
                }
            });
        } else {
            // Unregistered rows show only the address-book name and the invite button; their row
            // click listener is not set here.
            viewHodler.tvName.setText(info.getContactName()); // 姓名
            viewHodler.tvSubT.setVisibility(View.GONE);
            viewHodler.llFollow.setVisibility(View.GONE);
            viewHodler.llInvite.setVisibility(View.VISIBLE);
        }

        // 关注用户
        viewHodler.llFollow.setOnClickListener(new View.OnClickListener() { // 关注操作
                    @Override
                    public void onClick(View v) {
                        // A talsanorID of 0 means there is no app account, so no follow request is
                        // sent.
                        if (info.getTalsanorID() != 0L) {
                            startFollow(info);
                        }
                    }
                });
        // 邀请好友
        sendMessageToContacts(info);

        return convertView;
    }

    /**
     * Sets the listener on the row in viewHodler, so it must run after getView has set that
     * holder; the final parameter ties the click to this row's contact.
     */
    private void sendMessageToContacts(final UserInfo u) {
        viewHodler.llInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到发送短信界面
                Uri smsToUri = Uri.parse("smsto:" + u.getMobile());
                // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the contact,
                // and the sms_body extra fills in the invite text.
                Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                mIntent.putExtra("sms_body", context.getResources().getString(R.string.invite_content));
                context.startActivity(mIntent);
            }

        });
    }

    private SUIHandler mHandler = new SUIHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message closes the follow dialog if one was created.
            if (mDialog != null) {
                mDialog.cancel();
            }
            // Redrawing shows the follow status that followOrDeleteFri changed on the list item.
            notifyDataSetChanged();
            switch (msg.what) {
                case 2:// 关注用户失败
                    mDialog.cancel();
                    break;
            }
        }
    };

    /**
     * 关注与取消关注的操作
     * 
     * @param userInfo
     */
    private void startFollow(final UserInfo userInfo) {
        // A new dialog is made for each follow tap; it is shown only when the request actually
        // starts in followOrDeleteFri.
        mDialog = DialogUtils.createDialog(context);
        // Status 0 or 4 sends a follow request (type 1) without confirmation; any other status
        // asks for confirmation and then sends type 0.
        if (userInfo.getFollowStatus() == 0 || userInfo.getFollowStatus() == 4) {
            followOrDeleteFri(1, userInfo);
        } else {
            DialogUtils.startConfirm("确认删除好友吗?", context, new DialogUtils.DialogClickListener() {
                @Override
                public void doPositive() {
                    followOrDeleteFri(0, userInfo);
                }

                @Override
                public void doNegative() {

                }
            });
        }
    }

    /**
     * 关注与取消关注网络请求
     * 
     */
    private void followOrDeleteFri(final int type, final UserInfo userInfo) {
        mDialog.show();
        UserReq.followOrDeleteFri(userInfo.getTalsanorID(), type, new RequestCallback<BaseResp>() {

            @Override
            public void done(BaseResp t) {
                // A null reply, a non-200 code and an exception all post message 2 and leave the
                // status unchanged.
                if (t != null) {
                    if (t.getCode() == 200) {
                        // On success the status changes as follows: type 1 turns 4 into 3 and
                        // anything else into 1; type 0 turns 4 into 0 and anything else into 4.
                        // For example, a confirmed delete on a status 1 contact leaves it at 4.
                        if (type == 1) {
                            if (userInfo.getFollowStatus() == 4) {
                                userInfo.setFollowStatus(3);// 互相关注
                            } else {
                                userInfo.setFollowStatus(1);// 单独关注
                            }
                        } else {
                            if (userInfo.getFollowStatus() == 4) {
                                userInfo.setFollowStatus(0);
                            } else {
                                userInfo.setFollowStatus(4);
                            }
                        }
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onException(ILoveGameException iloveGameException) {
                mHandler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * 根据关注状态，改变关注按钮的样式
     * 
     * @param userInfoB2b
     */
    private void changeButtonStyle(final UserInfo userInfoB2b) {
        // Works on the current viewHodler: status 0 or 4 shows the follow icon on a colored
        // background, 1 and 3 show the followed icon and hide the follow area, and other values
        // change nothing.
        if (userInfoB2b.getFollowStatus() == 0 || userInfoB2b.getFollowStatus() == 4) {
            viewHodler.tvFollow.setText("关注");
            viewHodler.tvFollow.setVisibility(View.GONE);
            viewHodler.ivFollow.setVisibility(View.VISIBLE);
            viewHodler.ivFollowed.setVisibility(View.GONE);
            viewHodler.llFollow.setBackground(context.getResources().getDrawable(R.color.turn_qingse));
        } else if (userInfoB2b.getFollowStatus() == 1) {
            viewHodler.tvFollow.setText("已关注");
            viewHodler.ivFollowed.setVisibility(View.VISIBLE);
            viewHodler.llFollow.setVisibility(View.GONE);

        } else if (userInfoB2b.getFollowStatus() == 3) {
            viewHodler.ivFollowed.setVisibility(View.VISIBLE);
            viewHodler.llFollow.setVisibility(View.GONE);
        }
    }

    /**
     * Holds one row's views; the fields are package-private so the ButterKnife injector can assign
     * them.
     */
    class ViewHolder {

        @InjectView(R.id.tv_follow_user)
        TextView tvFollow;

        @InjectView(R.id.tv_title_view)
        TextView tvName;

        @InjectView(R.id.iv_game_icon)
        ImageView ivIcon;

        @InjectView(R.id.rl_game_layout)
        RelativeLayout rlParent;

        @InjectView(R.id.ll_invite)
        LinearLayout llInvite;

        @InjectView(R.id.tv_subtitle)
        TextView tvSubT;

        @InjectView(R.id.ll_follow)
        LinearLayout llFollow;

        @InjectView(R.id.iv_follow)
        ImageView ivFollow;

        @InjectView(R.id.iv_followed)
        ImageView ivFollowed;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Holder of the row most recently bound in getView, read by sendMessageToContacts and
     * changeButtonStyle.
     */
    private ViewHolder viewHodler;
}
