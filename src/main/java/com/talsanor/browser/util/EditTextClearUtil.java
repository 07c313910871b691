/*
 * Attaches a clear button to an EditText. The button is shown only while the text is non-empty,
 * both at attach time and after every change, and clicking it empties the field and focuses it. A
 * null field or button means nothing is attached.
 */
package com.talsanor.browser.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框的清除按钮：有内容时显示，点击清空输入框。
 */
public class EditTextClearUtil {

	public static void addTextListenerClear(final EditText editText, final View clearBtn) {
		if (editText == null || clearBtn == null) {
			return;
		}
		// The initial state is set here because the watcher only reacts to later changes.
		clearBtn.setVisibility(TextUtils.isEmpty(editText.getText()) ? View.GONE : View.VISIBLE);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				clearBtn.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
			}
		});
		clearBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which hides the button. The field
				// then takes focus so the user can type again.
				editText.setText("");
				editText.requestFocus();
			}
		});
	}
}
