/*
 * Simulates presses of media-control buttons so the active player skips, pauses, plays or stops.
 * Each public method sends a key-down and then a key-up event for one key code through
 * sendEventKey. sendEventKey delivers the event both to AudioManager and as an ordered
 * ACTION_MEDIA_BUTTON broadcast. Below KitKat it does nothing.
 */
package com.ixmelia.raldafen.neo.util;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.KeyEvent;

public class MusicPlayUtil {
	
	/**
	 * 发送音频应用按键
	 * 
	 * @param keyAction
	 *            按键动作（down|up）
	 * @param keyCode
	 *            键值
	 */
	private static void sendEventKey(Context context, int keyAction, int keyCode) {
		// Using the same uptime for down time and event time, with repeat count 0, makes each
		// event a fresh single press rather than a held key.
		long curTime = SystemClock.uptimeMillis();
		// AudioManager.dispatchMediaKeyEvent exists only from API 19, so older devices get neither
		// delivery path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			KeyEvent keyEvent = new KeyEvent(curTime, curTime, keyAction,
					keyCode, 0);
			AudioManager mAudioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.dispatchMediaKeyEvent(keyEvent);
			Intent mIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
			mIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
			// An ordered broadcast with no permission reaches receivers one at a time by priority,
			// and any of them may abort it.
			context.sendOrderedBroadcast(mIntent, null);
		}
	}
	
	public static void nextMusicPlay(Context context) {
		// Down followed by up forms one complete press; sending only one half would leave the key
		// looking held or never released.
		sendEventKey(context, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
		sendEventKey(context, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
	}
	
	public static void prevMusicPlay(Context context) {
		sendEventKey(context, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		sendEventKey(context, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
	}
	
	public static void pauseMusicPlay(Context context) {
		sendEventKey(context, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		sendEventKey(context, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
	}
	
	public static void startMusicPlay(Context context) {
		sendEventKey(context, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
		sendEventKey(context, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY);
	}
	
	public static void stopMusicPlay(Context context) {
		sendEventKey(context, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP);
		sendEventKey(context, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_STOP);
	}

}
