/*
 * Drives a multi-step registration screen in which each step is a RegisterStepFragment shown in
 * one container. The title bar's right button advances and the left button or system back
 * retreats. fragmentDepth counts the steps on screen, and together with flowType it tells
 * dispatchStep which fragment to push next or when to start the final RegisterTask. The account
 * and userInfo objects are created once in onCreate and held for the whole flow. Photo steps call
 * takePhoto or pickPhoto, whose results return through onActivityResult, get cropped into cropFile
 * and are then submitted as step 4.
 */
package com.mivinex.lvban.auth;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivinex.lvban.AnimResIds;
import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.auth.register.EmailRegisterFragment;
import com.mivinex.lvban.auth.register.InfoRegisterFragment;
import com.mivinex.lvban.auth.register.PhoneRegisterFragment;
import com.mivinex.lvban.auth.register.PhotoRegisterFragment;
import com.mivinex.lvban.auth.register.RegisterStepFragment;
import com.mivinex.lvban.auth.register.VerifyRegisterFragment;
import com.mivinex.lvban.common.imagefetcher.ImageUtils;
import com.mivinex.lvban.module.userinfo.UserInfo;
import com.mivinex.plugin.statistics.MivinexAgent;

import java.io.File;
import java.io.IOException;

/**
 * 注册Activity
 */
public class RegisterActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Singleton from AuthManager.getInstance, used by launchNextScreen to show the agreement and
     * released in onDestroy.
     */
    AuthManager accountManager;

    // Title bar
    private TextView titleView;
    private ImageButton backButton;
    Button nextButton;//submit button
    ProgressBar progressBar;

    /**
     * If still running in onDestroy, it is cancelled with interruption and then dropped.
     */
    private AsyncTask task;

    public Account account;
    public UserInfo userInfo;
    /**
     * Static, so every instance shares one camera file. An instance destroyed while finishing
     * deletes it; one destroyed only to be recreated leaves it for the new instance.
     */
    public static File cameraFile;//照片文件，保存拍照返回的原始文件
    /**
     * Per instance, unlike cameraFile: it is replaced for each crop in onActivityResult and
     * deleted in every onDestroy.
     */
    public File cropFile;//裁剪过的照片文件

    /**
     * Request codes passed to the camera, gallery and crop intents; onActivityResult routes on
     * them, so the three values must stay distinct.
     */
    public final int requestCamera = 10;
    public final int requestGallery = 11;
    public final int requestCrop = 12;
    /**
     * Set to 1 by replaceFragment, raised by one per pushFragment and lowered by one per goBack;
     * its value is the step number given to dispatchStep, so it must track the back stack exactly.
     */
    int fragmentDepth = 1;//当前压入的Fragment层数
    int flowType = 0;//注册流程类型
    RegisterStepFragment currentStep = null;//当前的Fragment
    /**
     * While true, a repeated Next tap at the submit step starts no second final submission.
     */
    boolean submitting = false;//是否正在提交注册请求

    @Override
    public void onClick(View v) {
        // Next advances only when the current step's validate() returns false; the current depth
        // is passed as the step, so at depth 1 in flow 0 the InfoRegisterFragment is pushed.
        if (v.getId() == ViewIds.title_btn_right) {
            RegisterStepFragment currentStep = this.currentStep;
            if (!currentStep.validate()) {
                dispatchStep(flowType, fragmentDepth);
            }
        } else if (v.getId() == ViewIds.title_imbtn_left) {
            goBack(false);
        }
    }

    @Override
    public void onBackPressed() {
        // super pops one back-stack entry or finishes when the stack is empty; goBack(true) then
        // only lowers fragmentDepth, finishing if it was already at the first step.
        super.onBackPressed();
        goBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_register);
        // Title bar
        titleView = (TextView) findViewById(ViewIds.title_text);
        backButton = (ImageButton) findViewById(ViewIds.title_imbtn_left);
        nextButton = (Button) findViewById(ViewIds.title_btn_right);
        progressBar = (ProgressBar) findViewById(ViewIds.title_progress);

        setTitleBar("注册", "下一步");

        accountManager = AuthManager.getInstance(this);
        account = new Account();
        userInfo = new UserInfo();

        // The email step opens the flow through replaceFragment, which adds no back-stack entry,
        // so going back from here finishes the activity.
        fragmentDepth = 1;
        currentStep = new EmailRegisterFragment();
        replaceFragment(currentStep);

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (task != null) {
            if (!task.isCancelled()) {
                task.cancel(true);
            }
            task = null;
        }
        // Listeners are cleared so the buttons no longer hold this activity.
        backButton.setOnClickListener(null);
        nextButton.setOnClickListener(null);
        accountManager = null;
        account = null;
        userInfo = null;
        // Temporary image files are deleted when the activity is destroyed. The camera file only
        // when it is finishing, so a recreated instance still finds it when the camera returns.
        if (cameraFile != null && isFinishing()) {
            cameraFile.delete();
            cameraFile = null;
        }
        if (cropFile != null) {
            cropFile.delete();
            cropFile = null;
        }
        currentStep = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both statistics agents get onPause here to pair with the onResume calls below.
        com.umeng.analytics.MobclickAgent.onPause(this);
        MivinexAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
        MivinexAgent.onResume(this);
    }

    /**
     * Maps (flow, depth) to the next step: in flow 0, depth 1 pushes Info, 2 pushes Photo and 3
     * submits; flow 1 puts a Verify step first, so it submits at depth 4. Any other pair does
     * nothing. Example: flow 1 at depth 3 pushes PhotoRegisterFragment and depth becomes 4.
     */
    void dispatchStep(int flow, int step) {
        if (flow == 0) {
            switch (step) {
                case 1:
                    currentStep = new InfoRegisterFragment();
                    pushFragment(currentStep);
                    break;
                case 2:
                    currentStep = new PhotoRegisterFragment();
                    pushFragment(currentStep);
                    break;
                case 3:
                    //submit
                    if (!submitting) {
                        submitting = true;
                        submitStep(5);
                        com.umeng.analytics.MobclickAgent.onEvent(this, "register_third_step_click");
                        MivinexAgent.trackPage(this, "register_third_step_click");
                    }
                    break;
            }
        } else if (flow == 1) {
            switch (step) {
                case 1:
                    currentStep = new VerifyRegisterFragment();
                    pushFragment(currentStep);
                    break;
                case 2:
                    currentStep = new InfoRegisterFragment();
                    pushFragment(currentStep);
                    break;
                case 3:
                    currentStep = new PhotoRegisterFragment();
                    pushFragment(currentStep);
                    break;
                case 4:
                    //submit
                    if (!submitting) {
                        submitting = true;
                        submitStep(5);
                        MivinexAgent.trackPage(this, "register_forth_step_click");
                    }
                    break;
            }
        }
    }

    /**
     * Swaps in a fragment without a back-stack entry and resets the depth to 1, so the flow
     * restarts at its first step.
     */
    private void replaceFragment(Fragment fragment) {
        fragmentDepth = 1;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.replace(ViewIds.container, fragment);
        ft.commit();
    }

    /**
     * Title-button back pops the back stack here and finishes if nothing was popped, while system
     * back already popped in super.onBackPressed. At depth 1 it finishes either way. Example: at
     * depth 3 the title button pops to the Info step and depth becomes 2.
     */
    private void goBack(boolean isSystemAct) {
        if (fragmentDepth <= 1) {
            finish();
        }
        if (!isSystemAct) {
            if (!getSupportFragmentManager().popBackStackImmediate()) {
                finish();
            }
        }
        fragmentDepth--;
    }

    /**
     * Adds a back-stack entry with slide animations for both directions; goBack undoes the depth
     * increase made here.
     */
    private void pushFragment(Fragment fragment) {
        fragmentDepth++;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(AnimResIds.fragment_slide_left_enter, AnimResIds.fragment_slide_left_exit, AnimResIds.fragment_slide_right_enter, AnimResIds.fragment_slide_right_exit);
        ft.replace(ViewIds.container, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /*
    * 显示第一步界面
    */
    public final void showFirstStep() {
        // Restarts at the PhoneRegisterFragment, with replaceFragment resetting depth to 1.
        currentStep = new PhoneRegisterFragment();
        replaceFragment(currentStep);
    }

    /*
    * 提交各步骤数据
    */
    public final void submitStep(int step) {
        // Each call starts a fresh RegisterTask with this activity and the step number: 5 from
        // dispatchStep, 4 after cropping.
        new RegisterTask(this, step).execute();
    }

    /*
    * 设置当前UI组件
    */
    public final void setCurrentStep(RegisterStepFragment step) {
        // Replaces the fragment whose validate() the Next button calls.
        currentStep = step;
    }

    /*
    * 设置Title Bar TextView
    */
    public final void setTitleBar(String text, String nextString) {
        // Each call relabels Next with the given text and shows both title buttons.
        if (titleView != null) {
            titleView.setText(text);
        }
        //默认都显示返回键
        backButton.setImageResource(DrawableResources.selector_title_btn_back);
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
        }
        if (nextButton != null) {
            nextButton.setText(nextString);
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    public final void launchNextScreen() {
        // Delegates to the AuthManager singleton, with this activity as the context.
        accountManager.showAgreement(this);
    }

    /*
      * 拍照
      */
    public final void takePhoto() {
        try {
            // Any earlier capture is deleted first, so at most one camera file is kept. A null
            // from createImageFile or an IOException both end in the storage warning toast.
            if (cameraFile != null) {
                cameraFile.delete();
                cameraFile = null;
            }
            cameraFile = ImageUtils.createImageFile();
            if (cameraFile != null) {
                // The camera writes its output to this file URI, and the result arrives in
                // onActivityResult under requestCamera.
                ImageUtils.takePhoto(this, requestCamera, Uri.fromFile(cameraFile));
            } else {
                AppUtils.showToast(getApplicationContext(), "无法创建文件，请检查SD卡");
            }
        } catch (IOException e) {
            e.printStackTrace();
            AppUtils.showToast(getApplicationContext(), "无法创建文件，请检查SD卡");
        }
    }

    /*
      * 从相册获取图片
      */
    public final void pickPhoto() {
        ImageUtils.pickImage(this, requestGallery);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving cameraFile and cropFile as they were. A
        // successful crop result starts RegisterTask with step 4.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestCamera) {
                //照相返回
                //开始裁剪
                try {
                    // The camera image stays in cameraFile as crop input, while any earlier crop
                    // output is replaced by a new file for the crop to write into.
                    if (cropFile != null) {
                        cropFile.delete();
                        cropFile = null;
                    }
                    cropFile = ImageUtils.createImageFile();
                    if (cameraFile != null && cropFile != null) {
                        ImageUtils.startCrop(this, requestCrop, Uri.fromFile(cameraFile), Uri.fromFile(cropFile));
                    } else {
                        AppUtils.showToast(getApplicationContext(), "无法创建文件，请检查SD卡");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    AppUtils.showToast(getApplicationContext(), "无法创建文件，请检查SD卡");
                }
            } else if (requestCode == requestGallery) {
                //从相册选择返回
                //开始裁剪
                try {
                    // The gallery result's intent carries the image URI, which is cropped directly
                    // without using cameraFile.
                    Uri dataUri = data.getData();
                    if (cropFile != null) {
                        cropFile.delete();
                        cropFile = null;
                    }
                    cropFile = ImageUtils.createImageFile();
                    if (cropFile != null) {
                        ImageUtils.startCrop(this, requestCrop, dataUri, Uri.fromFile(cropFile));
                    } else {
                        AppUtils.showToast(getApplicationContext(), "无法创建文件，请检查SD卡");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    AppUtils.showToast(getApplicationContext(), "无法创建文件，请检查SD卡");
                }
            } else if (requestCode == requestCrop) {
                //裁剪返回
                new RegisterTask(this, 4).execute();
            }
        }
    }

}
