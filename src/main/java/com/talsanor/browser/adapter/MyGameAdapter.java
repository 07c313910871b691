/*
 * Shows the user's games as square icon cells with a title and a play button. A tap opens the
 * game's detail screen and a long press offers deletion. getView binds each cell through a
 * ViewHolder kept as the view's tag, sizes the icon from the screen metrics set up in the
 * constructor, and binds touch listeners only when the hosting list has no long-click listener of
 * its own. A confirmed delete calls GameReq.deleteMyGame, and a response with code 200 is passed
 * to the owner's Handler as message 1, which leaves the reload to the owner. Navigation goes
 * through the MainActivity that is the parent of the hosting Activity.
 */
package com.talsanor.browser.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsanor.browser.R;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.game.Game;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.ui.game.GameInfoActivity;
import com.talsanor.browser.view.RoundAngleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 
* @Description: 我的游戏
* @File: MyGameAdapter.java 
 */
public class MyGameAdapter extends BaseViewAdapter {

	private Context context;

	/**
	 * Receives message 1 after a game has been deleted on the server.
	 */
	private Handler mHandler;

	private ViewHolder viewHodler;

	/**
	 * Null until notifyDataChanged is called, and getCount gives zero while it is null; getView
	 * casts each element to Game.
	 */
	private List<?> arrList;

	public MyGameAdapter(Context context, Handler mHandler) {
		super(context);
		this.context = context;
		this.mHandler = mHandler;
		// The context must be an Activity for this cast; getParams later reads Const.screenWidth
		// and Const.screenHeight.
		Const.initScreenDisplayMetrics((Activity) context);
	}

	@Override
	public int getCount() {
		return arrList != null ? arrList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return arrList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = getInflaterView(R.layout.item_my_game);

			viewHodler = getViewHolder(convertView);

			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}

		final Game game = (Game) arrList.get(position);

		if (game != null) {
			// Picasso loads the logo when there is one; otherwise the row gets the default game
			// icon.
			if (!TextUtils.isEmpty(game.getLogo())) {
				Picasso.with(context).load(game.getLogo())
						.into(viewHodler.ivIconView);
			} else {
				// a load started for an earlier game of this row must not land here
				Picasso.with(context).cancelRequest(viewHodler.ivIconView);
				viewHodler.ivIconView.setImageResource(R.drawable.icon_cate_game);
			}
			viewHodler.tvTitleView.setText(game.getName());

			// Resizes the icon on every bind to the square computed by getParams.
			viewHodler.ivIconView.setLayoutParams(getParams(viewHodler));
		}

		// Listeners are rebound on every bind so a recycled row acts on its current game. A list
		// that handles long presses itself (the old my-games grids) gets all its cells' touches.
		boolean ownTouches = ((AdapterView<?>) parent).getOnItemLongClickListener() == null;
		if (ownTouches) {
			bindOnItemLongClickListener(viewHodler.rlGameLayout, game);

			bindOnButtonClickListener(viewHodler.btnPlay, game);
		}
		// When the list handles touches itself, the button is made non-clickable so that touches
		// on it reach the list.
		viewHodler.btnPlay.setClickable(ownTouches);

		return convertView;
	}

	/**
	 * 
	 * @Description: 绑定点击事件
	 * @param rlGameLayout
	 * @param game
	 */

	private void bindOnItemLongClickListener(RelativeLayout rlGameLayout,
			final Game game) {

		// A long press opens the delete dialog for this cell's game, and returning true consumes
		// the press so that no click follows it.
		rlGameLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				deleteDialog(game.getId());

				return true;
			}
		});

		// A plain tap opens GameInfoActivity for the game through the parent MainActivity's
		// mainJumpView; the casts need the context Activity to be hosted inside MainActivity.
		rlGameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (game != null) {

					((MainActivity) ((Activity) context).getParent()).mainJumpView
							.startToMainView(game.getId(),
									GameInfoActivity.class);

				}
			}
		});
	}

	/**
	 * 
	 * @Description: 绑定按钮点击事件
	 * @param btnPlay
	 * @param game
	 */

	private void bindOnButtonClickListener(Button btnPlay,
			final Game game) {

		// Leads to the same screen as a tap on the cell.
		btnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (game != null) {

					((MainActivity) ((Activity) context).getParent()).mainJumpView
							.startToMainView(game.getId(),
									GameInfoActivity.class);

				}
			}
		});
	}

	/**
	 * 
	 * @Description: 删除我的游戏
	 * @param gameID
	 */

	private void deleteGame(long gameID) {

		// Only a non-null response with code 200 sends message 1 to the Handler; any other code, a
		// null response or an exception sends nothing, so the list stays as it is.
		GameReq.deleteMyGame(gameID, new RequestCallback<BaseResp>() {

			@Override
			public void done(BaseResp t) {

				if (t != null && t.getCode() == 200) {

					mHandler.sendEmptyMessage(1);

				}
			}

			@Override
			public void onException(ILoveGameException iloveGameException) {

			}
		});
	}

	/**
	 * 
	 * @Description: 删除确认弹窗
	 * @param gameID
	 */

	private void deleteDialog(final long gameID) {

		// The dialog uses the shared common layout with the delete-confirm title, and the
		// touch-outside setting lets a tap beside the dialog dismiss it.
		final Dialog dialog = new Dialog(context, R.style.MyDialog);

		dialog.setContentView(R.layout.dialog_common);

		dialog.show();

		dialog.setCanceledOnTouchOutside(true);

		// These lookups only find the views because setContentView has already put the layout into
		// the dialog.
		TextView title = (TextView) dialog.findViewById(R.id.title);

		title.setText(context.getResources().getString(R.string.delete_confirm));

		LinearLayout llCancel = (LinearLayout) dialog.findViewById(R.id.ll_cancel);

		llCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.cancel();
			}
		});

		LinearLayout llSure = (LinearLayout) dialog.findViewById(R.id.ll_sure);

		// The delete request goes out before the dialog closes, and its result comes back later
		// through the callback in deleteGame.
		llSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				deleteGame(gameID);

				dialog.cancel();
			}
		});

	}

	/**
	 * Stores the new holder in viewHodler and also returns it; getView then tags the row with it.
	 */
	private ViewHolder getViewHolder(View convertView) {

		viewHodler = new ViewHolder();
		
		viewHodler.rlGameLayout = (RelativeLayout) convertView
				.findViewById(R.id.rl_game_layout);
		
		viewHodler.ivIconView = (RoundAngleImageView) convertView
				.findViewById(R.id.iv_game_icon);
		
		viewHodler.tvTitleView = (TextView) convertView
				.findViewById(R.id.tv_title_view);
		
		viewHodler.btnPlay = (Button) convertView.findViewById(R.id.btn_play);
		
		return viewHodler;
	}

	
	/**
	 * The side of the icon is a quarter of the shorter screen edge minus the my_game_margin
	 * dimension, so the size is the same in either orientation. For example, a 1080 by 1920 screen
	 * and a 12 px margin give 1080 / 4 = 270, and 270 - 12 = 258 px for both width and height. The
	 * view's own LayoutParams object is changed and then returned.
	 */
	public ViewGroup.LayoutParams getParams(ViewHolder holder) {

		ViewGroup.LayoutParams params = holder.ivIconView.getLayoutParams();

		int width = Const.screenWidth > Const.screenHeight ? Const.screenHeight
				: Const.screenWidth;

		int sWidth = (width / 4 - context.getResources().getDimensionPixelSize(
				R.dimen.my_game_margin));

		params.width = sWidth;

		params.height = sWidth;

		return params;

	}

	@Override
	public void notifyDataChanged(List<?> arrsList) {
		
		// Replaces the whole list and redraws at once.
		this.arrList = arrsList;
		
		notifyDataSetChanged();
	}

	/**
	 * Filled by getViewHolder with findViewById rather than by injection.
	 */
	class ViewHolder {
		
		private RelativeLayout rlGameLayout;
		
		private TextView tvTitleView;
		
		private Button btnPlay;
		
		private RoundAngleImageView ivIconView;
	}

}
