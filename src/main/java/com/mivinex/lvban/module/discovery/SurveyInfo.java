/*
 * Parsed survey: text fills the discovery entry, and url is the page that SurveyActivity opens.
 */
package com.mivinex.lvban.module.discovery;

public final class SurveyInfo
{
	public long surveyId;
	public String text;
	public String url;
}
