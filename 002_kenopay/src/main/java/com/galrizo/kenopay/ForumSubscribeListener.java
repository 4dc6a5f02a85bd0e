/*
 * Keeps the subscription in three places that must agree: the activity's subscribed field, the tag
 * set stored in the private kenopay preferences, and the tags handed to JPush.
 */
package com.galrizo.kenopay;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import cn.jpush.android.api.JPushInterface;

import java.util.HashSet;
import java.util.Set;

/**
 * The subscribe box: adds or removes the game's forum tag among the tags that this device gives JPush.
 */
class ForumSubscribeListener implements View.OnClickListener {

	static final String TAGS_KEY = "jpush_tags";

	private final ForumActivity activity;

	ForumSubscribeListener(ForumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.subscribed = ((CheckBox) v).isChecked();
		SharedPreferences prefs = activity.getSharedPreferences("kenopay", Context.MODE_PRIVATE);
		// The set from getStringSet must not be changed in place, so it is copied first. The tag
		// is forum_ plus the static Kenopay.gameId, so with g10 it is forum_g10, and that field
		// must be set before a click.
		Set<String> tags = new HashSet<String>(prefs.getStringSet(TAGS_KEY, new HashSet<String>()));
		String tag = "forum_" + Kenopay.gameId;
		if (activity.subscribed) {
			tags.add(tag);
		} else {
			tags.remove(tag);
		}
		prefs.edit().putStringSet(TAGS_KEY, tags).commit();
		// The whole stored set is sent, not just this tag, and the alias is passed as null.
		JPushInterface.setAliasAndTags(activity.getApplicationContext(), null, tags);
	}
}
