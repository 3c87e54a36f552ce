/*
 * Shows a fixed-width drop-down of four single-choice filter groups and, on confirm, passes the
 * chosen index of each group to an OnFilterConfirmListener. The popup, its buttons and the
 * selections array are created once and kept between shows, so choices survive closing and
 * reopening. Each tap in a group marks one button selected, clears its siblings and stores that
 * button's index in the group's slot of selections.
 */
package com.mivinex.lvban.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.mivinex.lvban.ColorResIds;
import com.mivinex.lvban.DimenResIds;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;

public final class FilterPopupMenu implements View.OnClickListener {

	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private OnFilterConfirmListener listener;

	private Button genderAllButton;
	private Button genderMaleButton;
	private Button genderFemaleButton;
	private Button typeAllButton;
	private Button typeSingleButton;
	private Button typeMultiButton;
	private Button payAllButton;
	private Button payMeButton;
	private Button payYouButton;
	private Button payAaButton;
	private Button cityAllButton;
	private Button citySameButton;
	private Button confirmButton;
	private Button cancelButton;

	/**
	 * One slot per group in the order gender, type, pay, city; all start at 0, matching the 'all'
	 * buttons marked selected in the constructor.
	 */
	private int[] selections = new int[4];
	/**
	 * Pixel sizes read from dimension resources in the constructor; popupOffset shifts the popup
	 * left when shown.
	 */
	private int popupWidth = 0;
	private int popupOffset = 0;

	public FilterPopupMenu(Context context) {
		if (context == null) {
			throw new NullPointerException("PopupDropList get a Null Context");
		}

		inflater = LayoutInflater.from(context);
		// The content view is inflated without a parent, and its buttons are looked up from it
		// before the PopupWindow wraps it.
		View content = inflater.inflate(LayoutIds.popup_filter_date, null);
		// gender
		genderAllButton = (Button) content.findViewById(ViewIds.btn_gender_all);
		genderMaleButton = (Button) content.findViewById(ViewIds.btn_gender_male);
		genderFemaleButton = (Button) content.findViewById(ViewIds.btn_gender_female);
		// Each group's 'all' button starts selected to match the zero in selections; changing one
		// without the other would show a pick that confirm does not send.
		genderAllButton.setSelected(true);
		genderAllButton.setOnClickListener(this);
		genderMaleButton.setOnClickListener(this);
		genderFemaleButton.setOnClickListener(this);
		// type
		typeAllButton = (Button) content.findViewById(ViewIds.btn_type_all);
		typeSingleButton = (Button) content.findViewById(ViewIds.btn_type_single);
		typeMultiButton = (Button) content.findViewById(ViewIds.btn_type_multi);
		typeAllButton.setSelected(true);
		typeAllButton.setOnClickListener(this);
		typeSingleButton.setOnClickListener(this);
		typeMultiButton.setOnClickListener(this);
		// pay
		payAllButton = (Button) content.findViewById(ViewIds.btn_pay_all);
		payMeButton = (Button) content.findViewById(ViewIds.btn_pay_me);
		payYouButton = (Button) content.findViewById(ViewIds.btn_pay_you);
		payAaButton = (Button) content.findViewById(ViewIds.btn_pay_aa);
		payAllButton.setSelected(true);
		payAllButton.setOnClickListener(this);
		payMeButton.setOnClickListener(this);
		payYouButton.setOnClickListener(this);
		payAaButton.setOnClickListener(this);
		// city
		cityAllButton = (Button) content.findViewById(ViewIds.btn_city_all);
		citySameButton = (Button) content.findViewById(ViewIds.btn_city_same);
		cityAllButton.setSelected(true);
		cityAllButton.setOnClickListener(this);
		citySameButton.setOnClickListener(this);
		// others
		confirmButton = (Button) content.findViewById(ViewIds.btn_confirm);
		cancelButton = (Button) content.findViewById(ViewIds.btn_cancel);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// getDimensionPixelSize gives whole pixels for this device, which the PopupWindow takes as
		// its fixed width.
		popupWidth = context.getResources().getDimensionPixelSize(DimenResIds.date_filter_width);
		popupOffset = context.getResources().getDimensionPixelSize(DimenResIds.date_filter_offset);
		popupWindow = new PopupWindow(content, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Background drawable plus outside-touchable lets a tap outside the popup close it.
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(ColorResIds.item_transparent));
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	/**
	 * Closes the popup and detaches every button handler, so the popup no longer reacts to taps
	 * afterwards, unlike a close via confirm or cancel, which keeps the handlers.
	 */
	public final void dismiss() {
		popupWindow.dismiss();
		genderAllButton.setOnClickListener(null);
		genderMaleButton.setOnClickListener(null);
		genderFemaleButton.setOnClickListener(null);
		typeAllButton.setOnClickListener(null);
		typeSingleButton.setOnClickListener(null);
		typeMultiButton.setOnClickListener(null);
		payAllButton.setOnClickListener(null);
		payMeButton.setOnClickListener(null);
		payYouButton.setOnClickListener(null);
		payAaButton.setOnClickListener(null);
		cityAllButton.setOnClickListener(null);
		citySameButton.setOnClickListener(null);
		confirmButton.setOnClickListener(null);
		cancelButton.setOnClickListener(null);
	}

	public final void showAt(View v) {
		// Anchors below v, moved popupOffset pixels left; with an offset of 20 the popup's left
		// edge is 20 px left of v's.
		popupWindow.showAsDropDown(v, -popupOffset, 0);
	}

	public final void setOnFilterConfirmListener(OnFilterConfirmListener l) {
		this.listener = l;
	}

	@Override
	public final void onClick(View v) {
		// Group taps only update state and buttons; nothing is reported until confirm. For example
		// male, then AA, then confirm sends {1, 0, 3, 0}.
		if (v.getId() == ViewIds.btn_gender_all) {
			selections[0] = 0;
			genderAllButton.setSelected(true);
			genderMaleButton.setSelected(false);
			genderFemaleButton.setSelected(false);
		} else if (v.getId() == ViewIds.btn_gender_male) {
			selections[0] = 1;
			genderAllButton.setSelected(false);
			genderMaleButton.setSelected(true);
			genderFemaleButton.setSelected(false);
		} else if (v.getId() == ViewIds.btn_gender_female) {
			selections[0] = 2;
			genderAllButton.setSelected(false);
			genderMaleButton.setSelected(false);
			genderFemaleButton.setSelected(true);
		} else if (v.getId() == ViewIds.btn_type_all) {
			selections[1] = 0;
			typeAllButton.setSelected(true);
			typeSingleButton.setSelected(false);
			typeMultiButton.setSelected(false);
		} else if (v.getId() == ViewIds.btn_type_single) {
			selections[1] = 1;
			typeAllButton.setSelected(false);
			typeSingleButton.setSelected(true);
			typeMultiButton.setSelected(false);
		} else if (v.getId() == ViewIds.btn_type_multi) {
			selections[1] = 2;
			typeAllButton.setSelected(false);
			typeSingleButton.setSelected(false);
			typeMultiButton.setSelected(true);
		} else if (v.getId() == ViewIds.btn_pay_all) {
			selections[2] = 0;
			payAllButton.setSelected(true);
			payMeButton.setSelected(false);
			payYouButton.setSelected(false);
			payAaButton.setSelected(false);
		} else if (v.getId() == ViewIds.btn_pay_me) {
			selections[2] = 1;
			payAllButton.setSelected(false);
			payMeButton.setSelected(true);
			payYouButton.setSelected(false);
			payAaButton.setSelected(false);
		} else if (v.getId() == ViewIds.btn_pay_you) {
			selections[2] = 2;
			payAllButton.setSelected(false);
			payMeButton.setSelected(false);
			payYouButton.setSelected(true);
			payAaButton.setSelected(false);
		} else if (v.getId() == ViewIds.btn_pay_aa) {
			selections[2] = 3;
			payAllButton.setSelected(false);
			payMeButton.setSelected(false);
			payYouButton.setSelected(false);
			payAaButton.setSelected(true);
		} else if (v.getId() == ViewIds.btn_city_all) {
			selections[3] = 0;
			cityAllButton.setSelected(true);
			citySameButton.setSelected(false);
		} else if (v.getId() == ViewIds.btn_city_same) {
			selections[3] = 1;
			cityAllButton.setSelected(false);
			citySameButton.setSelected(true);
		} else if (v.getId() == ViewIds.btn_confirm) {
			if (listener != null) {
				listener.onFilterConfirmed(selections);
			}
			popupWindow.dismiss();
		} else if (v.getId() == ViewIds.btn_cancel) {
			popupWindow.dismiss();
		}
	}
}
