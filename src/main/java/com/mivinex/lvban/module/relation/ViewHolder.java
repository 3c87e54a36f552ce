/*
 * Caches one row's child views for FriendAdapter, stored as the row's tag and reused whenever the
 * row is recycled.
 */
package com.mivinex.lvban.module.relation;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	ImageView photo;
	ImageView photoFg;
	TextView nickname;
	TextView age;// 年龄
	TextView time;// 登录时间
	TextView note;// 个性签名
	ImageView plan;// 赴约计划
	ImageView career;// 职业图标
	ImageView sns;// 是否认证互联网账号
	ImageView album;// 是否有公开相册
	ImageView game;// 是否是游戏牛人
	final FriendAdapter adapter;

	ViewHolder(FriendAdapter adapter) {
		this.adapter = adapter;
	}
}
