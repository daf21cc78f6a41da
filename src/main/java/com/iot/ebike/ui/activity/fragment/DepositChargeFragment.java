/*
 * Lets the user pick one of three deposit plans and one of two payment tools, enables confirm only
 * when both are picked, and then starts the chosen payment. A tap on a plan row or payment row
 * sets selectPlan or selectPayTool and re-checks every box, so each group behaves as a single
 * choice. The checked-state streams of all five boxes feed combineLatest, which drives whether
 * confirm is enabled. charge passes selectPlan to PayHelper and, on success, calls back into the
 * hosting activity, which is cast to CompletionInfoActivity.
 */
package com.iot.ebike.ui.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.utils.ToastUtils;
import com.iot.ebike.R;
import com.iot.ebike.base.BaseActivity;
import com.iot.ebike.base.BaseFragment;
import com.iot.ebike.pay.PayHelper;
import com.iot.ebike.ui.activity.CompletionInfoActivity;
import com.iot.ebike.ui.uitl.DialogMaker;
import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.vondear.rxtools.interfaces.OnRequestListener;

import rx.Observable;

/**
 * Deposit charge stage.
 * @classname: DepositChargeFragment
 */
public class DepositChargeFragment extends BaseFragment {

    /**
     * Plan codes are passed unchanged to PayHelper as the plan argument.
     */
    private static final int PLAN_1 = 1;
    private static final int PLAN_2_1 = 2;
    private static final int PLAN_2_2 = 3;

    private static final int PAY_TOOL_WX = 1;
    private static final int PAY_TOOL_ALIPAY = 2;

    @BindView(R.id.plan_1_check_box)
    CheckBox plan1CheckBox;
    @BindView(R.id.plan_2_1_check_box)
    CheckBox plan21CheckBox;
    @BindView(R.id.plan_2_2_check_box)
    CheckBox plan22CheckBox;

    @BindView(R.id.confirm)
    View confirm;

    @BindView(R.id.pay_tool_wx)
    View payToolWx;
    @BindView(R.id.pay_tool_alipay)
    View payToolAlipay;

    /**
     * These are not bound fields: both payment rows contain a child with the same id,
     * pay_check_box, so each is looked up inside its own row in onViewCreated.
     */
    CheckBox wxCheckbox;
    CheckBox alipayCheckBox;


    /**
     * -1 matches no constant, so while it holds, every box in its group stays unchecked.
     */
    private int selectPlan = -1;
    private int selectPayTool = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.deposit_charge_fragment,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Searching inside each row view is what tells apart the two checkboxes that share one id.
        wxCheckbox = ButterKnife.findById(payToolWx,R.id.pay_check_box);
        alipayCheckBox = ButterKnife.findById(payToolAlipay, R.id.pay_check_box);

        // checkedChanges emits each box's current state on subscribe, so combineLatest produces a
        // value right away and confirm starts in the correct state. The subscription ends at
        // DESTROY_VIEW, along with the views it touches.
        Observable.combineLatest(
                RxCompoundButton.checkedChanges(plan1CheckBox),
                RxCompoundButton.checkedChanges(plan21CheckBox),
                RxCompoundButton.checkedChanges(plan22CheckBox),
                RxCompoundButton.checkedChanges(wxCheckbox),
                RxCompoundButton.checkedChanges(alipayCheckBox),
                this::checkChecked)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(this::updateConfirmBtn);

    }

    private void updateConfirmBtn(Boolean enable){
        confirm.setEnabled(enable);
    }

    private boolean checkChecked(Boolean plan1,Boolean plan21,Boolean plan22, Boolean wx,Boolean alipay){
        // Example: plan21 checked with neither wx nor alipay gives false, so confirm stays
        // disabled until a tool is picked.
        boolean selectPlan = plan1 ||  plan21 || plan22;
        boolean selectPayTool =  wx || alipay;
        return selectPlan && selectPayTool;
    }

    @OnClick(R.id.plan_1_layout)
    protected void onPlan1Click(){
        setPlan(PLAN_1);
    }

    @OnClick(R.id.plan_2_1_layout)
    protected void onPlan21Click(){
        setPlan(PLAN_2_1);
    }

    @OnClick(R.id.plan_2_2_layout)
    protected void onPlan22Click(){
        setPlan(PLAN_2_2);
    }

    @OnClick(R.id.pay_tool_wx)
    protected void onWxClick(){
        setPayTool(PAY_TOOL_WX);
    }

    @OnClick(R.id.pay_tool_alipay)
    protected void onAlipayClick(){
        setPayTool(PAY_TOOL_ALIPAY);
    }

    private void setPlan(int plan){
        this.selectPlan = plan;
        updatePlanCheckBoxes();
    }

    /**
     * Every box is set from the single selectPlan value, which unchecks the others. Example:
     * selectPlan 2 leaves only plan21CheckBox checked.
     */
    private void updatePlanCheckBoxes(){
        plan1CheckBox.setChecked(selectPlan == PLAN_1);
        plan21CheckBox.setChecked(selectPlan == PLAN_2_1);
        plan22CheckBox.setChecked(selectPlan == PLAN_2_2);
    }

    /**
     * Public, so a caller outside the fragment can preselect a tool; a value other than 1 or 2
     * unchecks both boxes.
     */
    public void setPayTool(int payTool){
        this.selectPayTool = payTool;
        updatePayToolCheckBoxes();
    }

    private void updatePayToolCheckBoxes(){
        wxCheckbox.setChecked(selectPayTool == PAY_TOOL_WX);
        alipayCheckBox.setChecked(selectPayTool == PAY_TOOL_ALIPAY);
    }

    // Charge
    // =============================================================================================

    @OnClick(R.id.confirm)
    protected void charge(){
        // With no tool chosen, neither branch runs and nothing happens.
        if(selectPayTool == PAY_TOOL_ALIPAY){
            // The Alipay path returns a paid flag: true moves the host activity on, false shows a
            // payment-failed toast, and an error shows an order-failed toast.
            PayHelper.aliPayDeposit((BaseActivity) getActivity(),selectPlan)
                    .subscribe(paid -> {
                        if (paid) {
                            ((CompletionInfoActivity)getActivity()).onDeposit();
                        } else {
                            ToastUtils.showShortToast(R.string.pay_failed);
                        }
                    }, throwable -> ToastUtils.showShortToast(R.string.order_fail));
        }else if(selectPayTool == PAY_TOOL_WX){
            // The WeChat path uses a callback instead. The blocking dialog shown here is dismissed
            // in both onSuccess and onError.
            DialogMaker.showBlockLoadingDialog(getActivity(),R.string.launch_wx_pay);
            PayHelper.wxPayDeposit((BaseActivity)getActivity(), selectPlan, new OnRequestListener(){
                    @Override
                    public void onSuccess(String s) {
                        DialogMaker.dismissProgressDialog();
                        ((CompletionInfoActivity)getActivity()).onDeposit();
                    }

                    @Override
                    public void onError(String s) {
                        DialogMaker.dismissProgressDialog();
                        ToastUtils.showShortToast(R.string.pay_failed);
                    }
                });
        }
    }
}
