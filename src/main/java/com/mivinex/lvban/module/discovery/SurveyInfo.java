package com.mivinex.lvban.module.discovery;

public final class SurveyInfo
{
	public long id;
	public String text;
	public String url;
}
