/*
 * Runs a two-screen completion flow inside one activity: a real-name verification screen, then a
 * deposit screen, under a header of step indicators. A boolean intent extra picks the starting
 * step. onCreate reads that step before it draws the header and adds the matching fragment,
 * because both of those depend on the step field. onVerifyRealName replaces the verification
 * fragment with the deposit fragment and moves the step forward. onDeposit waits, checks the
 * account's deposit state and then closes the activity.
 */
package com.iot.ebike.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.iot.ebike.R;
import com.iot.ebike.base.BaseActivity;
import com.iot.ebike.ui.activity.fragment.DepositChargeFragment;
import com.iot.ebike.ui.activity.fragment.VerifyRealNameFragment;
import com.iot.ebike.ui.uitl.DialogMaker;
import com.iot.ebike.ui.uitl.ToolbarHelper;
import com.iot.ebike.util.RxUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class CompletionInfoActivity extends BaseActivity {

    /**
     * Passing false skips verification, so the activity opens directly on the deposit step.
     */
    public static void start(Context from, boolean needVerifyRealName){
        Intent i = new Intent(from, CompletionInfoActivity.class);
        i.putExtra(EXTRA_NEED_VERIFY_REAL_NAME, needVerifyRealName);
        from.startActivity(i);
    }

    private static final String EXTRA_NEED_VERIFY_REAL_NAME = "EXTRA_NEED_VERIFY_REAL_NAME";

    @BindView(R.id.line2) View line2;
    @BindView(R.id.line3) View line3;
    @BindView(R.id.line4) View line4;
    @BindView(R.id.deposit_indicator) View depositIndicator;
    @BindView(R.id.deposit_indicator_text) View depositIndicatorText;
    @BindView(R.id.finish_indicator) View finishIndicator;
    @BindView(R.id.finish_indicator_text) View finishIndicatorText;

    /**
     * The step values are ordered so the header can enable indicators with greater-than checks;
     * STEP_FINISH is the only value above STEP_DEPOSIT_CHARGE.
     */
    private static final int STEP_VERIFY_REAL_NAME = 0;
    private static final int STEP_DEPOSIT_CHARGE = 1;
    private static final int STEP_FINISH = 2;
    private int step;
    private Fragment verifyRealNameFragment;
    private Fragment depositChargeFragment;

    @Override
    protected int layout() {
        return R.layout.completion_information_activity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because updateHeaderUI and initFragment both read step.
        processIntent();
        updateHeaderUI();
        initFragment();
    }

    @Override
    protected void setupToolBar(@NonNull View toolbar) {
        ToolbarHelper.backToolBar(this, toolbar);
    }

    private void processIntent(){
        // A missing extra defaults to true, so the flow starts at verification.
        boolean needVerifyRealName = getIntent().getBooleanExtra(EXTRA_NEED_VERIFY_REAL_NAME, true);
        if (needVerifyRealName){
            step = STEP_VERIFY_REAL_NAME;
        }else{
            step = STEP_DEPOSIT_CHARGE;
        }
    }

    private void initFragment(){
        verifyRealNameFragment = new VerifyRealNameFragment();
        depositChargeFragment = new DepositChargeFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Adds only the fragment for the current step to R.id.container; when the flow starts at
        // verification, onVerifyRealName adds the deposit fragment later.
        if (step == STEP_VERIFY_REAL_NAME){
            verifyRealNameFragment = new VerifyRealNameFragment();
            ft.add(R.id.container, verifyRealNameFragment);
        }else if (step == STEP_DEPOSIT_CHARGE){
            depositChargeFragment = new DepositChargeFragment();
            ft.add(R.id.container, depositChargeFragment);
        }
        // commitAllowingStateLoss commits even if the activity state has already been saved,
        // instead of throwing.
        ft.commitAllowingStateLoss();
    }

    private void updateHeaderUI(){
        // Example: at STEP_DEPOSIT_CHARGE (1), the first four checks are true and the last three
        // are false, so line2, line3 and the deposit indicator turn on while line4 and the finish
        // indicator stay off; at step 0 all seven are off.
        line2.setEnabled(step > STEP_VERIFY_REAL_NAME);
        line3.setEnabled(step > STEP_VERIFY_REAL_NAME);
        depositIndicator.setEnabled(step > STEP_VERIFY_REAL_NAME);
        depositIndicatorText.setEnabled(step > STEP_VERIFY_REAL_NAME);
        line4.setEnabled(step > STEP_DEPOSIT_CHARGE);
        finishIndicator.setEnabled(step > STEP_DEPOSIT_CHARGE);
        finishIndicatorText.setEnabled(step > STEP_DEPOSIT_CHARGE);
        // The verification title is used only at step 0; any later step, including STEP_FINISH,
        // gets the deposit title.
        ToolbarHelper.centerTitle(getToolbar(), step == STEP_VERIFY_REAL_NAME ? R.string.real_name_verify : R.string.deposit_charge);
    }

    /**
     * The remove and the add share one transaction, so the container never holds both fragments;
     * setStep then redraws the header for the deposit step.
     */
    public void onVerifyRealName(){
        depositChargeFragment = new DepositChargeFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(verifyRealNameFragment);
        ft.add(R.id.container, depositChargeFragment);
        ft.commitAllowingStateLoss();
        setStep(STEP_DEPOSIT_CHARGE);
    }

    /**
     * The dialog is shown in doOnSubscribe, and subscribeOn(mainThread) makes that subscription
     * run on the main thread; doOnTerminate dismisses the dialog after both success and error.
     */
    public void  onDeposit(){
        // Waits 3 seconds before reading user info, with a blocking dialog shown until it arrives.
        // Every outcome closes the activity. Only the toast differs: a request error gets the same
        // "delayed" message as a not-yet-deposited result.
        Observable.timer(3, TimeUnit.SECONDS)
                .doOnSubscribe(() -> DialogMaker.showBlockLoadingDialog(this, R.string.check_deposit_result))
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(value -> request().user().getForceUserInfo())
                .compose(RxUtil.applySchedulers())
                .doOnTerminate(DialogMaker::dismissProgressDialog)
                .subscribe(userInfo -> {
                    if (userInfo.getVip().isDeposited()){
                        Toast.makeText(this, R.string.deposit_success, Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        Toast.makeText(this, R.string.deposit_success_delay, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, throwable -> {
                    Toast.makeText(this, R.string.deposit_success_delay, Toast.LENGTH_SHORT).show();
                    finish();
                });
    }

    /**
     * Set the step through this method rather than the field, so the header always matches it.
     */
    private void setStep(int step){
        this.step = step;
        updateHeaderUI();
    }
}
