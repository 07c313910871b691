/*
 * Adapts a list of Game objects to rows that show a logo and a name. Tapping a row opens the
 * game's detail screen, and the play button opens the game itself. Rows are recycled through a
 * ViewHolder kept in the view tag. Click listeners are bound again on every getView, so they
 * always capture the row's current game. Both handlers require the context to be an Activity.
 * Under a MainActivity parent they act through that parent; otherwise the play button returns the
 * game id to the caller with setResult and finishes.
 */
package com.talsanor.browser.ui.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.browser.R;
import com.talsanor.browser.adapter.BaseViewAdapter;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.game.Game;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.PicSize;
import com.talsanor.browser.view.RoundAngleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PFGamesAdapter extends BaseViewAdapter {

	/**
	 * Typed loosely, but getView casts each element to Game, so only lists of Game may be passed.
	 */
	private List<?> games;
	private Context context;
	/**
	 * Holds the holder of the row bound most recently; each getView call overwrites it.
	 */
	private ViewHolder viewHodler;

	public PFGamesAdapter(Context context) {
		super(context);
		this.context = context;

	}

	/**
	 * 刷新游戏列表数据
	 */
	@Override
	public void notifyDataChanged(List<?> arrsList) {
		games = arrsList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Zero rows until notifyDataChanged supplies a list.
		return games != null ? games.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row inflates the layout once and caches its injected views in the tag; a
			// recycled row reuses them.
			convertView = getInflaterView(R.layout.item_my_game);
			viewHodler = new ViewHolder(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		if (games != null) {
			final Game game = (Game) games.get(position);
			if (!TextUtils.isEmpty(game.getLogo())) {
				// A game without a logo gets the default portrait, so a recycled row never keeps
				// the previous game's image.
				Picasso.with(context)
						.load(game.getLogo() + PicSize.QINIU_150)
						.into(viewHodler.imgPortrait);
			} else {
				viewHodler.imgPortrait
						.setImageResource(R.drawable.icon_portrait_n_150);
			}
			if (!TextUtils.isEmpty(game.getName())) {
				viewHodler.tvName.setText(game.getName());
				viewHodler.tvName.setVisibility(View.VISIBLE);
			} else {
				// Hiding an empty name also keeps a recycled row from showing the previous game's
				// name.
				viewHodler.tvName.setVisibility(View.GONE);
			}
			bindOnItemClickListener(viewHodler.gameLayout, game);
			bindOnButtonClickListener(viewHodler.btnPlay, game);
		}
		return convertView;
	}

	/**
	 * 绑定游戏条目的单击事件，跳转到游戏详情界面，同时传递游戏的id过去。
	 * 
	 * @param gameLayout
	 *            item中游戏信息所对应的view
	 * @param game
	 *            相应的游戏
	 */
	private void bindOnItemClickListener(RelativeLayout gameLayout,
			final Game game) {
		gameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (game != null) {
					// The context must be an Activity; without a MainActivity parent, the row tap
					// does nothing.
					Activity activity = ((Activity) context).getParent();

					if (activity instanceof MainActivity) {
						((MainActivity) activity).mainJumpView
								.startToMainView(game.getId(),
										GameInfoActivity.class);
					}

				}

			}
		});
	}

	/**
	 * 绑定开始游戏按钮的单击事件
	 */
	private void bindOnButtonClickListener(Button btnPlay,
			final Game game) {
		btnPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (game != null) {
					Activity activity = ((Activity) context).getParent();

					if (activity instanceof MainActivity) {
						((MainActivity) activity).updateUI(game.getGUrl());
						((MainActivity) activity).navigateToUrl(game.getGUrl());
						savePlayedGame(game.getId());
					}else{
						// Without a MainActivity parent, the game id and the value 1 under
						// TYPE_INT go back to the calling activity, which then closes.
						Intent intent = new Intent();
						intent.putExtra(JumpTo.TYPE_LONG, game.getId());
						intent.putExtra(JumpTo.TYPE_INT, 1);
						((Activity)context).setResult(Activity.RESULT_OK, intent);
						((Activity)context).finish();
					}
				}
			}
		});
	}

	class ViewHolder {
		@InjectView(R.id.rl_game_layout)
		RelativeLayout gameLayout;

		@InjectView(R.id.iv_game_icon)
		RoundAngleImageView imgPortrait;

		@InjectView(R.id.tv_title_view)
		TextView tvName;

		@InjectView(R.id.btn_play)
		Button btnPlay;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
	
	/**
	 * Neither callback acts, so the row does not change whatever the server answers.
	 */
	private void savePlayedGame(long gameID) {
		GameReq.savePlaedGame(gameID, new RequestCallback<BaseResp>() {
			@Override
			public void onException(ILoveGameException iloveGameException) {
			}

			@Override
			public void done(BaseResp resp) {
			}
		});

	}

}
