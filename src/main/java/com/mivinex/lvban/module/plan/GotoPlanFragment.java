/*
 * Edits a plan of type 2: destination and source cities, arrival and leave dates, a transport mode
 * with its number, a date flag and a note. onCreate builds the PlanInfo from the fragment
 * arguments. The plan is either blank or built from the PlanManager's current plan, and onResume
 * fills the views from the latter once. Clicks open a region picker with request code 4, where
 * regionTarget says which city, or one shared date picker, where dateTarget says which date.
 * Results are written straight into the plan. A caller runs validate, which also copies the typed
 * text into the plan, before reading getPlan.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.ViewIds;

import java.util.Calendar;
import java.util.Date;

public class GotoPlanFragment extends Fragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener{
	private TextView destCityView;
	private TextView srcCityView;
	
	/**
	 * Every accepted pick or click writes into this object. It is null after onDestroy.
	 */
	private PlanInfo plan;
	
	private DatePickerDialog datePickerDialog;
	private TextView arriveTimeView;
	private TextView leaveTimeView;
	private ImageButton planeButton;
	private ImageButton trainButton;
	private ImageButton carButton;
	private LinearLayout enableDateLayout;
	private ImageView checkImage;
	private EditText transpNumEdit;
	private EditText noteEdit;

	private PlanManager planManager;
	
	/**
	 * dateTarget is 1 for arrival and 2 for leave, and regionTarget is 1 for destination and 2 for
	 * source. Both are set just before the shared picker opens, so the callbacks know which field
	 * to fill.
	 */
	private int dateTarget = 0;
	private int regionTarget = 0;
	private int command = 0;
	
	/**
	 * restored is true only when the plan comes from the current plan. viewsFilled stops onResume
	 * from refilling the views until a new view is created.
	 */
	private boolean restored = false;
	private boolean viewsFilled = false;
	

	// 1: plane, 2: train, 3: car
	private void selectTransport(int vehicle){
		// Any other value, such as 0, changes no image and leaves the number field as it is.
		switch(vehicle){
		case 1:
			planeButton.setImageResource(DrawableResources.img_transp_plane_selected);
			trainButton.setImageResource(DrawableResources.img_transp_train);
			carButton.setImageResource(DrawableResources.img_transp_car);
			setTransportInput(true, vehicle);
			break;
		case 2:
			planeButton.setImageResource(DrawableResources.img_transp_plane);
			trainButton.setImageResource(DrawableResources.img_transp_train_selected);
			carButton.setImageResource(DrawableResources.img_transp_car);
			setTransportInput(true, vehicle);
			break;
		case 3:
			planeButton.setImageResource(DrawableResources.img_transp_plane);
			trainButton.setImageResource(DrawableResources.img_transp_train);
			carButton.setImageResource(DrawableResources.img_transp_car_selected);
			setTransportInput(false, vehicle);
			break;
		}
	}
	
	private void setTransportInput(boolean enable, int vehicle){
		
		// Every selection clears the typed number, so switching modes drops it. This is also why
		// onResume sets the restored number only after selectTransport.
		transpNumEdit.setText("");
		
		if(enable){
			if(vehicle == 1){
				transpNumEdit.setHint(StringIds.plan_hint_plane);
			}else if(vehicle == 2){
				transpNumEdit.setHint(StringIds.plan_hint_train);
			}
			transpNumEdit.setVisibility(View.VISIBLE);
		}else{
			transpNumEdit.setVisibility(View.GONE);
		}
		
	}
	
	
	
	
    public GotoPlanFragment(){
    	
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		planManager = PlanManager.getInstance(getActivity().getApplicationContext());
		// Command 1 gives a blank plan, and 2 gives a blank plan with the user id. Command 3
		// copies the current plan only when the type argument is 2; otherwise it is blank with the
		// user id.
		command = this.getArguments().getInt("cmd", 0);
		long userid = this.getArguments().getLong("user_id", -1);
		int type = this.getArguments().getInt("type", 0);
		switch(command){
		case 1:
			plan = new PlanInfo();
			break;
		case 2:
			plan = new PlanInfo();
			plan.userId = userid;
			break;
		case 3:
			// an existing goto plan is edited from the current plan
			if(type == 2){
				PlanInfo tmpPlan = planManager.getCurrentPlan();
				plan = new PlanInfo(tmpPlan);
				// Makes onResume fill the views from this plan.
				restored = true;
			}else{
				plan = new PlanInfo();
				plan.userId = userid;
			}
			break;
		}
		// goto plan type
		plan.type = 2;

		// Both date bounds are fixed here, when the fragment is created. If it is created on the
		// 15th, maxCalendar is the 15th three months later.
		nowCalendar = Calendar.getInstance();
		maxCalendar = (Calendar)nowCalendar.clone();
		maxCalendar.add(Calendar.MONTH, 3);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.activity_goto, container, false);
		// Reset so that onResume fills a newly created view again.
		viewsFilled = false;
		
		destCityView = (TextView)view.findViewById(ViewIds.tv_dest_city);
		srcCityView = (TextView)view.findViewById(ViewIds.tv_src_city);
		destCityView.setOnClickListener(this);
		srcCityView.setOnClickListener(this);

		arriveTimeView = (TextView)view.findViewById(ViewIds.tv_arrive_time);
		leaveTimeView = (TextView)view.findViewById(ViewIds.tv_leave_time);
		arriveTimeView.setOnClickListener(this);
		leaveTimeView.setOnClickListener(this);
		
		planeButton = (ImageButton)view.findViewById(ViewIds.imbtn_plane);
		trainButton = (ImageButton)view.findViewById(ViewIds.imbtn_train);
		carButton = (ImageButton)view.findViewById(ViewIds.imbtn_car);
		
		planeButton.setOnClickListener(this);
		trainButton.setOnClickListener(this);
		carButton.setOnClickListener(this);

		enableDateLayout = (LinearLayout)view.findViewById(ViewIds.ly_enable_date);
		checkImage = (ImageView)view.findViewById(ViewIds.iv_check);
		enableDateLayout.setOnClickListener(this);

		transpNumEdit = (EditText)view.findViewById(ViewIds.ed_transp_num);
		noteEdit = (EditText)view.findViewById(ViewIds.ed_plan_note);
		
		return view;
	}
	
	
	private Calendar nowCalendar;
	private Calendar maxCalendar;
	
	private boolean isBeforeToday(Date date){
		if(date != null){
			// The deprecated Date constructor takes the year minus 1900 and a zero-based month, so
			// this gives midnight of the creation day. Any time on that day therefore does not
			// count as before it. A null date counts as before today and is rejected.
			Date tmpDate = new Date(nowCalendar.get(Calendar.YEAR)-1900, nowCalendar.get(Calendar.MONTH), nowCalendar.get(Calendar.DAY_OF_MONTH));
			return date.before(tmpDate);
		}
		return true;
	}
	
	private boolean isAfterMaxDate(Date date){
		if(date == null) return false;
		// This is midnight of the last allowed day. With a maximum on the 15th, the 15th passes
		// and the 16th fails. A null date passes.
		Date tmpDate = new Date(maxCalendar.get(Calendar.YEAR)-1900, maxCalendar.get(Calendar.MONTH), maxCalendar.get(Calendar.DAY_OF_MONTH));
		return date.after(tmpDate);
	}
	
	/**
	 * Returns true only when every check passes; otherwise it shows a toast. Only the order
	 * failure, an arrival after the stored leave date, also clears the stored arrival and its
	 * text.
	 */
	private boolean checkArriveDate(Date arr){
		
		if(isBeforeToday(arr)){
			AppUtils.showToast(getActivity(), "所选时间不能小于今天");
		}else if(isAfterMaxDate(arr)){
			AppUtils.showToast(getActivity(), "最大日期不能超过3个月");
		}else if(!TextUtils.isEmpty(plan.leaveTime) && AppUtils.parseDate(plan.leaveTime).before(arr)){
			AppUtils.showToast(getActivity(), "所选日期不能超过离开日期");
			plan.arriveTime = null;
			arriveTimeView.setText("");
		}else{
			return true;
		}
		return false;
		
	}
	
	/**
	 * Mirrors checkArriveDate. An order failure clears the stored leave date.
	 */
	private boolean checkLeaveDate(Date leave){
		
		if(isBeforeToday(leave)){
			AppUtils.showToast(getActivity(), "所选时间不能小于今天");
		}else if(isAfterMaxDate(leave)){
			AppUtils.showToast(getActivity(), "最大日期不能超过3个月");
		}else
		
		if(!TextUtils.isEmpty(plan.arriveTime) && AppUtils.parseDate(plan.arriveTime).after(leave)){
			AppUtils.showToast(getActivity(), "所选日期不能小于到达日期");
			plan.leaveTime = null;
			leaveTimeView.setText("");
		}else{
			return true;
		}
		return false;
		
	}
	
	
	/**
	 * Stops at the first failure with a toast, in this order: destination chosen, destination
	 * differs from source, arrival set and valid, leave set and valid. Only then are the number
	 * and note copied into the plan.
	 */
	public final boolean validate(){
		
		if(TextUtils.isEmpty(plan.destName)){
			AppUtils.showToast(getActivity(), "请选择目的城市");
			return false;
		}else if(plan.destId == plan.srcId){
			AppUtils.showToast(getActivity(), "出发城市不能与目的城市相同");
			return false;
		}
		
		if(TextUtils.isEmpty(plan.arriveTime)){
			AppUtils.showToast(getActivity(), "请选择到达时间");
			return false;
		}
		
		Date arr = AppUtils.parseDate(plan.arriveTime);
		// Stored dates are checked again because a restored plan's dates never passed through
		// onDateSet here.
		if(!checkArriveDate(arr)){
			return false;
		}
		
		
		if(TextUtils.isEmpty(plan.leaveTime)){
			AppUtils.showToast(getActivity(), "请选择离开时间");
			return false;
		}
		
		Date leave = AppUtils.parseDate(plan.leaveTime);
		if(!checkLeaveDate(leave)){
			return false;
		}

		// Only plane and train read the number field. For car, transpNum keeps its earlier value.
		if(plan.transpType == 1){
			plan.transpNum = transpNumEdit.getText().toString();
		}else if(plan.transpType == 2){
			plan.transpNum = transpNumEdit.getText().toString();
		}
		plan.note = noteEdit.getText().toString();
		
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
			// A missing region_id extra gives -1.
			if(regionTarget == 1){
				plan.destId = data.getLongExtra("region_id", -1);
				plan.destName = data.getStringExtra("name");
				destCityView.setText(plan.destName);
			}else if(regionTarget == 2){
				plan.srcId = data.getLongExtra("region_id", -1);
				plan.srcName = data.getStringExtra("name");
				srcCityView.setText(plan.srcName);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == ViewIds.tv_src_city){
			Intent intent = new Intent(getActivity().getApplicationContext(), RegionActivity.class);
			regionTarget = 2;
			startActivityForResult(intent, 4);
		}else if(v.getId() == ViewIds.tv_dest_city){
			Intent intent = new Intent(getActivity().getApplicationContext(), RegionActivity.class);
			regionTarget = 1;
			startActivityForResult(intent, 4);
		}else if(v.getId() == ViewIds.tv_arrive_time){
			// The first click creates the dialog at the stored date, or at today's date if none is
			// stored. Later clicks reuse it and move it only when the target field has a value;
			// otherwise it keeps the last date shown. The picker's months are zero-based, so a
			// stored month 3 becomes 2.
			if(datePickerDialog == null){
				if(TextUtils.isEmpty(plan.arriveTime)){
					datePickerDialog = new DatePickerDialog(getActivity(), this, nowCalendar.get(Calendar.YEAR), nowCalendar.get(Calendar.MONTH), nowCalendar.get(Calendar.DAY_OF_MONTH));
				}else{
					DateParts parts = new DateParts(plan.arriveTime);
					datePickerDialog = new DatePickerDialog(getActivity(), this, parts.getYear(), parts.getMonth() - 1, parts.getDay());
				}
			}else{
				if(!TextUtils.isEmpty(plan.arriveTime)){
					DateParts parts = new DateParts(plan.arriveTime);
					datePickerDialog.updateDate(parts.getYear(), parts.getMonth() - 1, parts.getDay());
				}
			}
			// Set before show so that onDateSet fills the arrival.
			dateTarget = 1;
			datePickerDialog.show();
		}else if(v.getId() == ViewIds.tv_leave_time){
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
			dateTarget = 2;
			datePickerDialog.show();
		}else if(v.getId() == ViewIds.imbtn_plane){
			selectTransport(1);			
			plan.transpType = 1;
		}else if(v.getId() == ViewIds.imbtn_train){
			selectTransport(2);
			plan.transpType = 2;
		}else if(v.getId() == ViewIds.imbtn_car){
			selectTransport(3);
			plan.transpType = 3;
		}else if(v.getId() == ViewIds.ly_enable_date){
			// Toggles between 0 and 1. Any other value is left unchanged.
			if(plan.enableDate == 1){
				plan.enableDate = 0;
				checkImage.setImageResource(DrawableResources.img_check_normal);
			}else if(plan.enableDate == 0){
				plan.enableDate = 1;
				checkImage.setImageResource(DrawableResources.img_check_checked);
			}
		}
		
	}
	
	@Override
	public void onDateSet(DatePicker picker, int year, int month, int day) {
		// The picker's month is already zero-based, so this builds midnight of the picked day in
		// the same form as the bounds.
		final Date tmpDate = new Date(year - 1900, month, day);
		
		if(dateTarget == 1){
			if(checkArriveDate(tmpDate)){
				// The date is stored and shown only when the checks pass. A rejected pick leaves
				// the earlier value, unless the order check cleared it.
				plan.arriveTime = AppUtils.formatDate(tmpDate);
				arriveTimeView.setText(plan.arriveTime);
				arriveTimeView.setVisibility(View.VISIBLE);
			}
		}else if(dateTarget == 2){
			if(checkLeaveDate(tmpDate)){
				plan.leaveTime = AppUtils.formatDate(tmpDate);
				leaveTimeView.setText(plan.leaveTime);
				leaveTimeView.setVisibility(View.VISIBLE);
			}
		}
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
		// Views are filled once per created view, only for a plan copied from the current plan.
		if(restored && !viewsFilled){
			viewsFilled = true;
			
			destCityView.setText(plan.destName);
			
			if(!TextUtils.isEmpty(plan.arriveTime)){
				arriveTimeView.setText(plan.arriveTime);
				arriveTimeView.setVisibility(View.VISIBLE);
			}

			if(!TextUtils.isEmpty(plan.leaveTime)){
				leaveTimeView.setText(plan.leaveTime);
				leaveTimeView.setVisibility(View.VISIBLE);
			}

			if(!TextUtils.isEmpty(plan.srcName)){
				srcCityView.setText(plan.srcName);
			}

			if(plan.enableDate == 1){
				checkImage.setImageResource(DrawableResources.img_check_checked);
			}else{
				checkImage.setImageResource(DrawableResources.img_check_normal);
			}
			
			
			// Runs before the number is restored, because selectTransport clears the field.
			selectTransport(plan.transpType);	
			
			if(!TextUtils.isEmpty(plan.transpNum))
				transpNumEdit.setText(plan.transpNum);

			if(!TextUtils.isEmpty(plan.note))
				noteEdit.setText(plan.note);
		}
	}
	
	@Override
	public void onStop() {
		// The reference is dropped so the next click builds a fresh dialog for the current
		// activity.
		if(datePickerDialog != null){
			if(datePickerDialog.isShowing())
				datePickerDialog.dismiss();
			datePickerDialog = null;
		}
		super.onStop();
	}

}
