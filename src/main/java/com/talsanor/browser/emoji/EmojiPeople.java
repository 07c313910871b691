/*
 * Fills the default emoji source. For each name in EmojiData.commonEmoji except the last three, it
 * gets an IconEntity from MyEmojiService keyed by the name's 1-based position and appends it to
 * the source list. After every 20 icons it inserts an extra entry with empty strings, mapped to
 * the del_btn_nor drawable. It also gives the source its menu image and key.
 */
package com.talsanor.browser.emoji;

import android.content.Context;

import com.talsanor.browser.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class EmojiPeople extends Source {

	@Override
	public void initIcon(Context context, Map<String, Integer> emojiMaps) {
		for (int i = 0; i < EmojiData.commonEmoji.length-3; i++) {
			
			// The extra entry always lands at the end of the list, just before icon i. At i = 20,
			// j = 0 and the list holds 20 items, so it goes to index 20. At i = 40, j = 1 and the
			// list holds 41 items, so it goes to index 41.
			if (i!=0 && i % 20 == 0) {
				int j = i / 20 -1;
				Map<String, Integer> newmap = new LinkedHashMap<String, Integer>();
				// The same empty key is used every time, so the map keeps one entry for it however
				// many pages there are.
				emojiMaps.put("", R.drawable.del_btn_nor);

				IconEntity del_btn = MyEmojiService.getInstance(context).addEmojiToMap(context, "", "", newmap);
				getList().add(i+j, del_btn);
			}
			
			IconEntity iconInfo = MyEmojiService.getInstance(context).addEmojiToMap(context,
					(i + 1) + "",
					EmojiData.commonEmoji[i], emojiMaps);
			getList().add( iconInfo);
		}
	}

	@Override
	public void setMenuRes() {
		setMenuResId(R.drawable.emoji_default_root);
	}

	@Override
	public void setEmojiKey() {
		setEmojiKey("ilv_e_1_0");
	}

}
