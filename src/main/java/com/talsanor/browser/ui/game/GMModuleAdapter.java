/*
 * Shows game modules as a grid of cells, each with an icon and a name. notifyDataChanged pads the
 * list with blank placeholder modules until its size is a multiple of three, then refreshes.
 * getView hides the icon and text of those placeholders and sets each cell's height to a third of
 * the screen width.
 */
package com.talsanor.browser.ui.game;

import android.content.Context;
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
import com.talsanor.browser.entity.game.GameModule;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.util.PicSize;
import com.talsanor.browser.util.SUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GMModuleAdapter extends BaseViewAdapter {
	public List<GameModule> modules;
	/**
	 * Holds the holder of the row bound most recently; each getView call overwrites it.
	 */
	private ViewHolder viewHolder;
	private Context context;
	
	public GMModuleAdapter(Context context) {
		super(context);
		this.context=context;
	}

	@Override
	public void notifyDataChanged(List<?> arrsList) {
		this.modules=(List<GameModule>) arrsList;
		// Fills the last row: a size of 4 gives 3 - 1 = 2 and adds two blanks, and a size of 5
		// gives 1 and adds one. A multiple of 3 gives 3 and adds none. The caller's list is
		// changed in place, and a second call on the same list adds nothing.
		if((3-modules.size()%3)==1){
			GameModule module=new GameModule();
			module.setVoidType(1);
			modules.add(module);
		}else if((3-modules.size()%3)==2){
			GameModule module=new GameModule();
			module.setVoidType(1);
			modules.add(module);
			module=new GameModule();
			module.setVoidType(1);
			modules.add(module);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return modules!=null?modules.size():0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflaterView(R.layout.item_gm_module);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) viewHolder.llLayout.getLayoutParams();
		// The cell height is one third of the screen width less 1 dp; for example, 1080 px wide at
		// 3 px per dp gives 1077 / 3 = 359 px.
		params.height=(Const.screenWidth-SUtils.getDip(context, 1))/3;
		
		GameModule module=modules.get(position);
		if(module.getVoidType()==1){
			viewHolder.ivIcon.setVisibility(View.GONE);
			viewHolder.tvDesc.setVisibility(View.GONE);
		}else{
			viewHolder.ivIcon.setVisibility(View.VISIBLE);
			viewHolder.tvDesc.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(module.getLogo()))//加载图标
				Picasso.with(context).load(module.getLogo()+PicSize.QINIU_150).into(viewHolder.ivIcon);
			
		}
		SUtils.setNotEmptText(viewHolder.tvDesc, module.getName());
		
		return convertView;
	}
	
	public class ViewHolder {
		@InjectView(R.id.iv_icon)
		ImageView ivIcon;
		@InjectView(R.id.tv_desc)
		TextView tvDesc;
		@InjectView(R.id.ll_layout)
		LinearLayout llLayout;
		
		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
	
}
