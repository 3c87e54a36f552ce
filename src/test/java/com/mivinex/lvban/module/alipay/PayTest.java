package com.mivinex.lvban.module.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.mivinex.lvban.AppStart;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.main.MainActivity;
import com.mivinex.lvban.main.MainModel;
import com.mivinex.lvban.module.discovery.SurveyActivity;
import com.mivinex.lvban.module.discovery.SurveyJsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.billing.Billing;
import stubs.server.StandInTest;

/** J78 recharge screen and J79 recharge prompt, from the app's start: the order comes from the server, billing answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends StandInTest {
	private static final String UNPAID = "充值失败，支付未完成";

	@Test
	public void settingsRowAndSurveyPromptEndUnpaid() throws Exception {
		MainActivity main = AppStart.signIn(AppStart.newUser("pay", "123456"), "123456");
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		tabs.getTabWidget().getChildTabViewAt(3).performClick();
		AppStart.idle();
		Long uid = Long.valueOf(MainModel.getInstance(main).getCurrentAccount().userId);
		AppStart.click(main, ViewIds.tv_payment);
		AppStart.await(() -> UNPAID.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("PayActivity", AppStart.reached.get(AppStart.reached.size() - 1));
		assertSame(main, AppStart.await(MainActivity.class));
		String order = Billing.lastOrder();
		assertEquals(uid, store.orderOwner(order));

		// the survey page asks for diamonds: clientInterface.toPay(productId)
		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		AppStart.idle();
		TextView surveyRow = AppStart.await(() -> {
			TextView row = (TextView) main.findViewById(ViewIds.tv_survey);
			return row != null && "旅行性格小测试".equals(row.getText().toString()) ? row : null;
		});
		surveyRow.performClick();
		SurveyActivity survey = AppStart.await(SurveyActivity.class);
		WebView web = (WebView) survey.findViewById(ViewIds.webview);
		SurveyJsBridge bridge = (SurveyJsBridge) shadowOf(web).getJavascriptInterface("clientInterface");
		AppStart.fromWebView(() -> bridge.toPay("1"));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("您的钻石不够哦，去买点钻石吧！", ((TextView) prompt.findViewById(ViewIds.tv_content)).getText().toString());
		ShadowToast.reset();
		prompt.findViewById(ViewIds.btn_topay).performClick();
		AppStart.await(() -> UNPAID.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("PayActivity", AppStart.reached.get(AppStart.reached.size() - 1));
		assertSame(survey, AppStart.await(SurveyActivity.class));
		assertNotEquals(order, Billing.lastOrder());
		assertEquals(uid, store.orderOwner(Billing.lastOrder()));
	}
}
