/*
 * Lets the user pick a career from the career table and type a free-text job, then returns both to
 * the caller when leaving. The incoming careerId and job extras preselect the choice; tapping a
 * row replaces the selection, and onResume rebuilds the cursor and adapter each time. On back,
 * returnResult reports RESULT_CANCELED when neither a career nor a job is present, else RESULT_OK
 * with the data.
 */
package com.mivinex.lvban.module.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.database.CareerDbHelper;
import com.mivinex.plugin.statistics.MivinexAgent;
import com.umeng.analytics.MobclickAgent;

public class CareerActivity extends Activity implements AdapterView.OnItemClickListener {
	
    CareerIconCache careerManager;
    
    private CareerDbHelper careerDao;
    
    private TextView titleText;
    private ImageButton backButton;
    
    private EditText jobEdit;
    private ListView careerList;
    
    private CareerListAdapter adapter;
    
    private Cursor cursor;
    
    /**
     * Starts with only careerId filled from the intent; it is replaced by a full row when the user
     * taps an item.
     */
    CareerItem selected = new CareerItem();
    
    /**
     * Traces: careerId 0 and job "  " trims to empty and cancels; careerId 0 and job "teacher"
     * returns OK with only "job"; careerId 5 returns careerId, careerName and job, where job may
     * be an empty string.
     */
    final void returnResult(CareerItem selected){
    	String job = jobEdit.getText().toString().trim();
		if((selected == null || selected.careerId == 0) && TextUtils.isEmpty(job)){
			setResult(Activity.RESULT_CANCELED);
		}else{
			Intent data = new Intent();
			if(selected != null && selected.careerId != 0){
				data.putExtra("careerId", selected.careerId);
				data.putExtra("careerName", selected.name);
			}
			data.putExtra("job", job);
			setResult(Activity.RESULT_OK, data);
		}
    }
    
    @Override
    public void onBackPressed() {
    	// The result must be set before finish() so the caller receives it.
    	returnResult(selected);
    	finish();
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_career);
        
        titleText = (TextView)findViewById(ViewIds.title_text);
        titleText.setText("编辑职业");
        backButton = (ImageButton)findViewById(ViewIds.title_imbtn_left);
        backButton.setImageResource(DrawableResources.selector_title_btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new CareerConfirmListener(this));
        
        jobEdit = (EditText)findViewById(ViewIds.ed_job);
        careerList = (ListView)findViewById(ViewIds.ls_career);
        careerList.setOnItemClickListener(this);
        
        // 0 is the default when no career was passed and counts as "none selected".
        selected.careerId = getIntent().getLongExtra("careerId", 0);
        String job = getIntent().getStringExtra("job");
        if(!TextUtils.isEmpty(job)){
        	jobEdit.setText(job);
        }
        
        careerDao = new CareerDbHelper(getApplicationContext());
        careerManager = CareerIconCache.getInstance(getApplicationContext());
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position maps directly to the cursor row because the adapter is backed by this
		// cursor.
		cursor.moveToPosition(position);
		selected = careerDao.fromCursor(cursor);
		// Redraws the list, presumably so the adapter, which holds this activity, can mark the new
		// selection.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		if(cursor != null){
			cursor.close();
			// Nulled so it cannot be closed or used again after destruction.
			cursor = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MivinexAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Closes the cursor of the previous resume before a new one and a new adapter replace it,
		// keeping one cursor open at a time.
		if(cursor != null){
			cursor.close();
		}
		cursor = careerDao.getCareers();
	    adapter = new CareerListAdapter(this, getApplicationContext(), LayoutIds.item_career_list, cursor, new String[] {"name"}, new int[] {ViewIds.tv_career});
	    careerList.setAdapter(adapter);
    	MobclickAgent.onResume(this);
  	    MivinexAgent.onResume(this);
	}
}
