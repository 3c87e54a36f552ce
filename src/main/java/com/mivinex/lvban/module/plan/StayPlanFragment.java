/*
 * Edits a plan of type 1: a destination city, either a leave date or settling, a date flag and a
 * note. onCreate builds the PlanInfo from the fragment arguments as a blank plan or one built from
 * the PlanManager's current plan. onResume fills the views from the latter once per view. Clicks
 * open the region picker or the leave-date picker, or switch between the settle and leave tabs,
 * writing the choice straight into the plan. validate checks the plan and fills in defaults before
 * a caller reads getPlan.
 */
package com.mivinex.lvban.module.plan;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;

import java.util.Calendar;
import java.util.Date;

public class StayPlanFragment extends Fragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener{
	private TextView destCityView;
	private TextView leaveTab;
	private TextView leaveTimeView;
	private EditText noteView;
	private LinearLayout enableDateLayout;
	private ImageView checkImage;
	
	private int command = 0;
	private PlanInfo plan;
	/**
	 * restored is true only when the plan comes from the current plan. viewsFilled is reset in
	 * onCreateView.
	 */
	private boolean restored = false;
	private boolean viewsFilled = false;
	
	private TextView settleTab;
	
	private DatePickerDialog datePickerDialog;
	private Calendar nowCalendar;
	private Calendar maxCalendar;
	
	private PlanManager planManager;
	
	
	public StayPlanFragment(){
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		planManager = PlanManager.getInstance(getActivity().getApplicationContext());
		command = this.getArguments().getInt("cmd", 0);
		long userid = this.getArguments().getLong("user_id", -1);
		int type = this.getArguments().getInt("type", 0);
		// Command 1 gives a blank plan, and 2 gives a blank plan with the user id. Command 3
		// copies the current plan only when the type argument is 1.
		switch(command){
		case 1:
			plan = new PlanInfo();
			break;
		case 2:
			plan = new PlanInfo();
			plan.userId = userid;
			break;
		case 3:
			// an existing stay plan is edited from the current plan
			if(type == 1){
				PlanInfo tmpPlan = planManager.getCurrentPlan();
				plan = new PlanInfo(tmpPlan);
				restored = true;
			}else{
				plan = new PlanInfo();
				plan.userId = userid;
			}
			break;
		}
		// stay plan type
		plan.type = 1;

		// Fixed at creation: the bounds run from that day to three months later.
		nowCalendar = Calendar.getInstance();
		maxCalendar = (Calendar)nowCalendar.clone();
		maxCalendar.add(Calendar.MONTH, 3);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.activity_at, container, false);
		viewsFilled = false;
		
		destCityView = (TextView)view.findViewById(ViewIds.tv_dest_city);
		leaveTab = (TextView)view.findViewById(ViewIds.tv_leave);
		leaveTimeView = (TextView)view.findViewById(ViewIds.tv_leave_time);
		noteView = (EditText)view.findViewById(ViewIds.ed_plan_note);
		enableDateLayout = (LinearLayout)view.findViewById(ViewIds.ly_enable_date);
		checkImage = (ImageView)view.findViewById(ViewIds.iv_check);
		settleTab = (TextView)view.findViewById(ViewIds.tv_settle);
		
		destCityView.setOnClickListener(this);
		leaveTab.setOnClickListener(this);
		leaveTimeView.setOnClickListener(this);
		enableDateLayout.setOnClickListener(this);
		settleTab.setOnClickListener(this);
		
		return view;
	}
	
	/**
	 * Builds midnight of the creation day. A null date counts as before it; a null date never
	 * counts as after the maximum.
	 */
	private boolean isBeforeToday(Date date){
		if(date != null){
			Date tmpDate = new Date(nowCalendar.get(Calendar.YEAR)-1900, nowCalendar.get(Calendar.MONTH), nowCalendar.get(Calendar.DAY_OF_MONTH));
			return date.before(tmpDate);
		}
		return true;
	}
	
	private boolean isAfterMaxDate(Date date){
		if(date == null) return false;
		Date tmpDate = new Date(maxCalendar.get(Calendar.YEAR)-1900, maxCalendar.get(Calendar.MONTH), maxCalendar.get(Calendar.DAY_OF_MONTH));
		return date.after(tmpDate);
	}
	
	public final boolean validate(){
		
		if(TextUtils.isEmpty(plan.destName)){
			AppUtils.showToast(getActivity(), "请选择到达城市");
			return false;
		}
		
		// Settling skips the date checks, and an empty leave date defaults to the maximum day. The
		// arrival is written only by onDateSet, so a plan that settles without a pick keeps
		// whatever arrival it had.
		if(plan.settle == 1){
			if(TextUtils.isEmpty(plan.leaveTime)){
				plan.leaveTime = AppUtils.formatDate(maxCalendar.getTimeInMillis());
			}
		}else{
			if(TextUtils.isEmpty(plan.leaveTime)){
				AppUtils.showToast(getActivity(), "请选择离开时间");
				return false;
			}
			// Checked again because a restored leave date never passed through onDateSet.
			final Date leave = AppUtils.parseDate(plan.leaveTime);
			
			if(isBeforeToday(leave)){
				AppUtils.showToast(getActivity(), "所选时间不能小于今天");
				return false;
			}
			
			if(isAfterMaxDate(leave)){
				AppUtils.showToast(getActivity(), "最大日期不能超过3个月");
				return false;
			}
		}
		
		plan.note = noteView.getText().toString();
		return true;
	}
	
	public final PlanInfo getPlan(){
		return plan;
	}
	
	public final boolean isRestored(){
		return restored;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// request code 4: region picker
		if(resultCode == Activity.RESULT_OK&&requestCode==4){
			// There is only one city here, so no target flag is needed.
			plan.destId = data.getLongExtra("region_id", -1);
			plan.destName = data.getStringExtra("name");
			destCityView.setText(plan.destName);
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == ViewIds.tv_dest_city){
			Intent intent = new Intent(getActivity().getApplicationContext(), RegionActivity.class);
			startActivityForResult(intent, 4);
		}else if(v.getId() == ViewIds.tv_leave_time){
			
			// The picker does nothing while settle is selected.
			if(plan.settle == 1) return;
			
			// The shared dialog is created at the stored date, or at today's date, then reused. It
			// is moved only when a leave date is stored. The picker's months are zero-based, hence
			// getMonth() - 1.
			if(datePickerDialog == null){
				if(TextUtils.isEmpty(plan.leaveTime)){
					datePickerDialog = new DatePickerDialog(getActivity(), this, nowCalendar.get(Calendar.YEAR), nowCalendar.get(Calendar.MONTH), nowCalendar.get(Calendar.DAY_OF_MONTH));
				}else{
					DateParts parts = new DateParts(plan.leaveTime);
					datePickerDialog = new DatePickerDialog(getActivity(), this, parts.getYear(), parts.getMonth() - 1, parts.getDay());
				}
			}else{
				if(!TextUtils.isEmpty(plan.leaveTime)){
					DateParts parts = new DateParts(plan.leaveTime);
					datePickerDialog.updateDate(parts.getYear(), parts.getMonth() - 1, parts.getDay());
				}
			}
			datePickerDialog.show();
		}else if(v.getId() == ViewIds.ly_enable_date){
			if(plan.enableDate == 1){
				plan.enableDate = 0;
				checkImage.setImageResource(DrawableResources.img_check_normal);
			}else if(plan.enableDate == 0){
				plan.enableDate = 1;
				checkImage.setImageResource(DrawableResources.img_check_checked);
			}
		}else if(v.getId() == ViewIds.tv_settle){
			// Hides the date view but keeps any stored leave date, which validate then keeps
			// instead of using the default.
			plan.settle = 1;
			leaveTimeView.setVisibility(View.GONE);			
			settleTab.setSelected(true);
			leaveTab.setSelected(false);
		}else if(v.getId() == ViewIds.tv_leave){
			plan.settle = 0;
			leaveTimeView.setVisibility(View.VISIBLE);
			leaveTab.setSelected(true);
			settleTab.setSelected(false);
		}
		
	}
	
	@Override
	public void onDateSet(DatePicker picker, int year, int month, int day) {
		// Midnight of the picked day, built in the same form as the bounds.
		final Date tmpDate = new Date(year - 1900, month, day);
		
		if(isBeforeToday(tmpDate)){
			AppUtils.showToast(getActivity(), "所选时间不能小于今天");
			return;
		}
		
		if(isAfterMaxDate(tmpDate)){
			AppUtils.showToast(getActivity(), "最大日期不能超过3个月");
			return;
		}
		
		// Each accepted pick also sets the arrival to the creation day, so the stay runs from then
		// to the picked date. A rejected pick stores neither value.
		final Date startDate = new Date(nowCalendar.get(Calendar.YEAR)-1900, nowCalendar.get(Calendar.MONTH), nowCalendar.get(Calendar.DAY_OF_MONTH));
		
		plan.arriveTime = AppUtils.formatDate(startDate);
		plan.leaveTime = AppUtils.formatDate(tmpDate);
		
		leaveTimeView.setText(plan.leaveTime);
	}
	
	@Override
	public void onDestroy() {
		// getPlan returns null after this.
		plan = null;
		nowCalendar = null;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Views are filled once per created view, only for a plan taken from the current plan; new
		// plans keep the layout defaults.
		if(restored && !viewsFilled){
			viewsFilled = true;

			destCityView.setText(plan.destName);
			
			// Restores the tab selection. With settle chosen, the date view stays hidden.
			if(plan.settle == 1){
				leaveTimeView.setVisibility(View.GONE);
				settleTab.setSelected(true);
				leaveTab.setSelected(false);
			}else{
				if(!TextUtils.isEmpty(plan.leaveTime))
					leaveTimeView.setText(plan.leaveTime);
				leaveTimeView.setVisibility(View.VISIBLE);
				leaveTab.setSelected(true);
				settleTab.setSelected(false);
			}

			if(!TextUtils.isEmpty(plan.note))
				noteView.setText(plan.note);

			if(plan.enableDate == 1){
				checkImage.setImageResource(DrawableResources.img_check_checked);
			}else{
				checkImage.setImageResource(DrawableResources.img_check_normal);
			}
		}
	}

	@Override
	public void onStop() {
		// The reference is dropped so the next click builds a fresh dialog.
		if(datePickerDialog != null){
			if(datePickerDialog.isShowing())
				datePickerDialog.dismiss();
			datePickerDialog = null;
		}
		super.onStop();
	}
	
}
