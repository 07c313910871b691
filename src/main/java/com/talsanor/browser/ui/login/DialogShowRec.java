/*
 * Shows a dialog listing game categories and submits the ones the user selected. showDialog runs
 * when message 0 reaches mHandler; it binds categorys to a LoveGameAdapter and wires the finish
 * button. The finish button builds a JSON array of the selected category ids and sends it through
 * LoginReq.loadCategory. On success the listener is notified, and message 2 closes the dialog and
 * clears its reference.
 */
package com.talsanor.browser.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.talsanor.browser.R;
import com.talsanor.browser.adapter.LoveGameAdapter;
import com.talsanor.browser.entity.LoginGameResp;
import com.talsanor.browser.entity.game.Category;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.LoginReq;
import com.talsanor.browser.util.SUIHandler;
import com.talsanor.browser.util.SUtils;

import java.util.List;

/**
 * 选择喜欢的游戏
 */
public class DialogShowRec {

    private Button finish;
    private Activity activity;
    private Dialog dialog;
    private ListView listView;
    private LoveGameAdapter adapter;
    /**
     * Read by showDialog and getContent. When it is null the list stays empty and an empty array
     * is submitted.
     */
    private List<Category> categorys;


    public DialogShowRec(Activity context) {
        activity = context;
    }

    private void showDialog() {
        dialog = new Dialog(activity, R.style.MyDialog);// 创建自定义样式dialog
        dialog.setContentView(R.layout.dialog_choose_game);// 设置布局
        dialog.show();
        listView = (ListView) dialog.findViewById(R.id.choose_list_choose);
        finish = (Button) dialog.findViewById(R.id.choose_finish);

        adapter = new LoveGameAdapter(activity);
        listView.setAdapter(adapter);
        // The adapter starts empty and is refreshed only when there is data.
        if (categorys != null) {
            adapter.notifyDataChanged(categorys);
        }
        finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              String content= getContent();
              SUtils.i("content"+content);
              loadCategory(content);
            }

        });
    }
    
    /** 提交喜欢的游戏 */
    private void loadCategory(String content){
        LoginReq.loadCategory(content, new RequestCallback<LoginGameResp>() {

            
            @Override
            public void onException(ILoveGameException e) {

            }

            @Override
            public void done(LoginGameResp resp) {
                // listener is set only by checkSelected, so that call must come before a
                // successful submit.
                listener.isDone();
                mHandler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Message 0 opens the dialog. Message 2 closes it and drops the reference, so a later open
     * builds a new dialog.
     */
    private SUIHandler mHandler = new SUIHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showDialog();
                    break;

                case 2:
                    if (dialog != null) {
                        dialog.cancel();
                        dialog = null;
                    }
                    break;
            }
        }
    };

    /**
     * Collects the ids of categories whose isSelected is true, in list order. With no categories,
     * or none selected, the result is "[]".
     */
    private String getContent() {
        JSONArray  array= new JSONArray();
        if (categorys != null) {
            for (Category category : categorys) {
                if (category.isSelected()) {
                    array.add(category.getId());
                }
            }
        }
        return array.toJSONString();
    }

    private ThingIsDoneListener listener;
    
    /**
     * Stores the listener and calls it at once. It is called again after each successful submit.
     */
    public void checkSelected(ThingIsDoneListener li){
        listener = li;
        listener.isDone();
    }

    public interface ThingIsDoneListener {
        void isDone();
    }
}
