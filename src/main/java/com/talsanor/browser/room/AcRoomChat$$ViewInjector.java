/*
 * Binds AcRoomChat's view fields to the views of its inflated layout, and clears them again.
 * inject looks up each ID in source through the finder and casts the result to the field's type,
 * one pair of statements per field. reset nulls the same fields so the views can be released.
 * ButterKnife.inject(this) in AcRoomChat.onCreate runs inject, which has to finish before any code
 * there touches these fields.
 */
package com.talsanor.browser.room;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;
import com.talsanor.browser.view.CustomerGridView;
import com.talsanor.browser.view.WaveformView;

public class AcRoomChat$$ViewInjector implements ButterKnife.Injector<AcRoomChat> {
  /**
   * source is the object whose views are searched; in AcRoomChat it is the activity itself.
   * findRequiredView fails when an ID is absent, and the quoted field description is used in that
   * failure message.
   */
  @Override public void inject(ButterKnife.Finder finder, final AcRoomChat target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_online, "field 'gvOnline'");
    target.gvOnline = (CustomerGridView) view;
    view = finder.findRequiredView(source, R.id.iv_voice_on, "field 'ivVoiceOn'");
    target.ivVoiceOn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.waveform_view, "field 'mWaveformView'");
    target.mWaveformView = (WaveformView) view;
    view = finder.findRequiredView(source, R.id.tv_room_name, "field 'tvRoomName'");
    target.tvRoomName = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_loading, "field 'llLoading'");
    target.llLoading = (LinearLayout) view;
    // The ID inclue_edit goes into the field named exit, and AcRoomChat's onClick handles that ID
    // as the button that leaves the voice channel.
    view = finder.findRequiredView(source, R.id.inclue_edit, "field 'exit'");
    target.exit = (Button) view;
    view = finder.findRequiredView(source, R.id.tv_speak, "field 'tvSpeak'");
    target.tvSpeak = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_mute, "field 'ivMute'");
    target.ivMute = (ImageView) view;
    view = finder.findRequiredView(source, R.id.gv_absent, "field 'gvAbsent'");
    target.gvAbsent = (CustomerGridView) view;
    view = finder.findRequiredView(source, R.id.ll_left, "field 'llLeft'");
    target.llLeft = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.iv_collect, "field 'ivCol'");
    target.ivCol = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_voice_off, "field 'ivVoiceOff'");
    target.ivVoiceOff = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btnLayout, "field 'btnLayout'");
    target.btnLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.ll_center, "field 'llCenter'");
    target.llCenter = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_online, "field 'rlOnline'");
    target.rlOnline = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_absent, "field 'rlAbsent'");
    target.rlAbsent = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_mute, "field 'tvMute'");
    target.tvMute = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_right, "field 'llRight'");
    target.llRight = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_online, "field 'tvOnline'");
    target.tvOnline = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_room_id, "field 'tvRoomID'");
    target.tvRoomID = (TextView) view;
  }

  /**
   * Nulls every field that inject assigned, in the same set, so the target keeps no references to
   * old views.
   */
  @Override public void reset(AcRoomChat target) {
    target.gvOnline = null;
    target.ivVoiceOn = null;
    target.mWaveformView = null;
    target.tvRoomName = null;
    target.llLoading = null;
    target.exit = null;
    target.tvSpeak = null;
    target.ivMute = null;
    target.gvAbsent = null;
    target.llLeft = null;
    target.ivCol = null;
    target.ivVoiceOff = null;
    target.btnLayout = null;
    target.llCenter = null;
    target.rlOnline = null;
    target.rlAbsent = null;
    target.tvMute = null;
    target.llRight = null;
    target.tvOnline = null;
    target.tvRoomID = null;
  }
}
