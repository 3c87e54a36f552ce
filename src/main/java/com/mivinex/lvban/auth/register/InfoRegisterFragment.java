/*
 * Collects a nickname, gender and birthday for registration. Gender clicks write 1 (male) or 2
 * (female) into the host activity's userInfo and swap the two button images. The birthday comes
 * from a date picker opened by BirthPickerClickListener and reported back through onDateSet, which
 * keeps only dates between 150 years before creation and the creation day. validate copies the
 * nickname and birthday into userInfo once both are present.
 */
package com.mivinex.lvban.auth.register;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.DrawableResources;

import java.util.Calendar;
import java.util.Date;

public final class InfoRegisterFragment extends RegisterStepFragment
        implements DatePickerDialog.OnDateSetListener, View.OnClickListener {
    private EditText nicknameEdit;
    private ImageView femaleButton;
    private ImageView maleButton;

    private TextView birthView;
    private ImageView clearButton;

    /**
     * Stays null until onDateSet accepts a date, so validate rejects the step until then.
     */
    private String birthDate = null;
    /**
     * Captured once in onCreate, so "today" for the range check is the day the fragment was
     * created.
     */
    private Calendar calendar = null;
    private Calendar earliestBirthCalendar = null;

    /**
     * Value 2 highlights female and 1 highlights male; any other value leaves both images as they
     * are.
     */
    private void selectGender(int gender) {
        if (gender == 2) {
            maleButton.setImageResource(DrawableResources.img_male_unselected);
            femaleButton.setImageResource(DrawableResources.img_female);
        } else if (gender == 1) {
            femaleButton.setImageResource(DrawableResources.img_female_unselected);
            maleButton.setImageResource(DrawableResources.img_male);
        }
    }

    /**
     * Returns false only after storing both values; a missing nickname or birthday sets an error
     * and returns true.
     */
    @Override
    public final boolean validate() {
        String nickname = nicknameEdit.getText().toString();
        if (TextUtils.isEmpty(nickname)) {
            nicknameEdit.setError("昵称不能为空");
        } else if (TextUtils.isEmpty(birthDate)) {
            birthView.setError("生日不能为空");
        } else {
            activity.userInfo.nickname = nickname;
            activity.userInfo.birthday = birthDate;
            return false;
        }
        return true;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == ViewIds.btn_female) {
            activity.userInfo.gender = 2;
            selectGender(activity.userInfo.gender);
        } else if (v.getId() == ViewIds.btn_male) {
            activity.userInfo.gender = 1;
            selectGender(activity.userInfo.gender);
        } else if (v.getId() == ViewIds.im_clear_input) {
            nicknameEdit.setText("");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendar = Calendar.getInstance();
        earliestBirthCalendar = (Calendar) calendar.clone();
        // Lower bound for birthdays: the creation moment moved back 150 years, keeping month and
        // day.
        earliestBirthCalendar.add(Calendar.YEAR, -150);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) inflater.inflate(LayoutIds.fragment_auth_info, container, false);
        nicknameEdit = (EditText) root.findViewById(ViewIds.ed_nickname);
        femaleButton = (ImageView) root.findViewById(ViewIds.btn_female);
        maleButton = (ImageView) root.findViewById(ViewIds.btn_male);
        birthView = (TextView) root.findViewById(ViewIds.tv_birth);
        clearButton = (ImageView) root.findViewById(ViewIds.im_clear_input);
        birthView.setOnClickListener(new BirthPickerClickListener(this));
        femaleButton.setOnClickListener(this);
        maleButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        return root;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The Date constructor takes the year minus 1900 and a 0-based month, so the picker's
        // 1990, 0, 1 becomes Date(90, 0, 1), midnight on 1 January 1990. Both bounds are built the
        // same way, so comparisons are by whole day and both limit days themselves are accepted.
        Date newSelectDate = new Date(year - 1900, monthOfYear, dayOfMonth);
        if (newSelectDate.after(new Date(
                calendar.get(Calendar.YEAR) - 1900,
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
                )
        )) {
            //晚于今天
            Toast.makeText(getActivity(), "生日不能小于今天", Toast.LENGTH_SHORT).show();

        } else if (newSelectDate.before(new Date(
                earliestBirthCalendar.get(Calendar.YEAR) - 1900,
                earliestBirthCalendar.get(Calendar.MONTH),
                earliestBirthCalendar.get(Calendar.DAY_OF_MONTH)))) {
            Toast.makeText(getActivity(), "生日不能超过限定范围", Toast.LENGTH_SHORT).show();
        } else {
            // Only an accepted date updates birthDate and the label; a rejected one keeps the
            // previous choice.
            birthDate = AppUtils.formatDate(newSelectDate);
            birthView.setText(birthDate);
        }
    }

    @Override
    public final void onDestroyView() {
        femaleButton.setOnClickListener(null);
        maleButton.setOnClickListener(null);
        super.onDestroyView();
    }

    @Override
    public final void onStart() {
        super.onStart();
        activity.setTitleBar("注册", "下一步");
        activity.setCurrentStep(this);
        // Gender is reset to 1 on every start, so an earlier female choice is shown as male again
        // after the fragment restarts.
        activity.userInfo.gender = 1;
        selectGender(activity.userInfo.gender);
    }
}
