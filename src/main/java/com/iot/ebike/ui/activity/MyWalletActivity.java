/*
 * Shows the wallet balance and lets the user top up through Alipay or WeChat Pay. bindViews
 * fetches the Vip info, and its user type picks the layout: type 1 gets a four-column grid of
 * fixed amounts and a return-deposit button, type 2 gets the products_2 plan area. The chosen
 * product or plan and the chosen pay tool are held in fields, and each change re-runs
 * updateConfirmBtn, so confirm is enabled only when both are set. charge places the order and
 * hands the returned key to the matching pay SDK, and onPayResult reports the outcome and
 * refetches user info.
 */
package com.iot.ebike.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.utils.ToastUtils;
import com.iot.ebike.R;
import com.iot.ebike.base.BaseActivity;
import com.iot.ebike.base.adpter.BaseAdapter;
import com.iot.ebike.base.adpter.BaseVH;
import com.iot.ebike.base.adpter.OnItemClickListener;
import com.iot.ebike.pay.PayHelper;
import com.iot.ebike.pay.PayResult;
import com.iot.ebike.request.model.AliPayKey;
import com.iot.ebike.request.model.Product;
import com.iot.ebike.request.model.Vip;
import com.iot.ebike.request.model.WxPayKey;
import com.iot.ebike.ui.activity.vh.ProductDelegate;
import com.iot.ebike.ui.uitl.DialogMaker;
import com.iot.ebike.ui.uitl.ToolbarHelper;
import com.iot.ebike.util.CurrencyUtil;
import com.iot.ebike.util.RxUtil;
import com.vondear.rxtools.interfaces.OnRequestListener;
import com.vondear.rxtools.module.wechat.pay.WechatPayModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class MyWalletActivity extends BaseActivity implements OnItemClickListener {
    /**
     * Pay-tool codes, sent to the server as the payTool argument of charge and also used to decide
     * how its reply is cast.
     */
    private static final int PAY_TOOL_ALIPAY = 1;
    private static final int PAY_TOOL_WX = 2;

    /**
     * Plan codes for type 2 users, sent as payPlan; type 1 orders always send plan 1.
     */
    private static final int PLAN_2_1 = 2;
    private static final int PLAN_2_2 = 3;

    @BindView(R.id.products_1) RecyclerView recyclerView;
    @BindView(R.id.products_2) View products2;
    @BindView(R.id.pay_tool_wx) View wxPay;
    @BindView(R.id.pay_tool_alipay) View alipay;
    @BindView(R.id.confirm) View confirm;
    @BindView(R.id.balance) TextView balance;

    @BindView(R.id.plan_2_1_check_box) CheckBox plan21CheckBox;
    @BindView(R.id.plan_2_2_check_box) CheckBox plan22CheckBox;
    @BindView(R.id.return_deposit) View returnDeposit;

    /**
     * Both pay rows contain a child with the same id, pay_check_box, so each box is found inside
     * its own row in bindViews.
     */
    CheckBox wxCheckbox;
    CheckBox alipayCheckBox;
    private BaseAdapter adapter;
    private ProductDelegate delegate;
    private List<Product> products;
    /**
     * Set from the Vip info; until that arrives it is 0, and updateConfirmBtn takes the plan
     * branch.
     */
    private int userType;

    /**
     * -1 means nothing chosen; updateConfirmBtn tests for exactly this value.
     */
    private int selectPayTool = -1;
    private int selectPlan = -1;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyWalletActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int layout() {
        return R.layout.my_wallet_activity;
    }

    @Override
    protected void setupToolBar(@NonNull View toolbar) {
        ToolbarHelper.backToolBar(this, toolbar);
        ToolbarHelper.centerTitle(toolbar, R.string.menu_wallet);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // The filter drops a null Vip, so updateUI never gets one, and the screen keeps its
        // defaults until a value arrives.
        request().user().getVipInfo()
                .filter(vip -> vip != null)
                .compose(RxUtil.applySchedulers())
                .subscribe(this::updateUI);

        wxCheckbox = ButterKnife.findById(wxPay, R.id.pay_check_box);
        alipayCheckBox = ButterKnife.findById(alipay, R.id.pay_check_box);
        // selectPayTool is still -1 here, so confirm starts disabled.
        updateConfirmBtn();
    }

    @OnClick(R.id.plan_2_1_layout)
    protected void onPlan21Click() {
        setPlan(PLAN_2_1);
    }

    @OnClick(R.id.plan_2_2_layout)
    protected void onPlan22Click() {
        setPlan(PLAN_2_2);
    }

    private void setPlan(int plan) {
        selectPlan = plan;
        updatePlanCheckBoxes();
    }

    /**
     * Keeps the two plan boxes mutually exclusive, then rechecks the confirm button.
     */
    private void updatePlanCheckBoxes() {
        plan21CheckBox.setChecked(selectPlan == PLAN_2_1);
        plan22CheckBox.setChecked(selectPlan == PLAN_2_2);
        updateConfirmBtn();
    }

    private void updateUI(Vip vip) {
        userType = vip.getUserType();
        // Only type 1 users see the return-deposit button.
        returnDeposit.setVisibility(userType == 1 ? View.VISIBLE : View.GONE);
        updateBalance(vip);
        initProducts();
    }

    private void initProducts() {
        // A user type other than 1 or 2 hides both product areas.
        recyclerView.setVisibility(userType == 1 ? View.VISIBLE : View.GONE);
        products2.setVisibility(userType == 2 ? View.VISIBLE : View.GONE);

        if (userType == 1) {
            initProduct();
        }
    }

    private void initProduct() {
        // Four columns; SpaceItemDecoration uses the same count for its column and row math.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        configAdapter();
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(10));
    }

    private void updateBalance(Vip vip) {
        // The balance arrives as an integer and is formatted by CurrencyUtil.jiao2Yuan for
        // display.
        balance.setText(CurrencyUtil.jiao2Yuan(vip.getBalance()));
    }

    private void configAdapter() {
        buildProducts();
        delegate = new ProductDelegate();
        delegate.setItemClickListener(this);
        adapter = new BaseAdapter(delegate, products);
    }

    /**
     * Fixed list for type 1 users; the four amounts 10, 20, 30 and 50 fill one grid row.
     */
    private void buildProducts() {
        products = new ArrayList<>();
        products.add(new Product(1, 10));
        products.add(new Product(1, 20));
        products.add(new Product(1, 30));
        products.add(new Product(1, 50));
    }

    /**
     * The delegate keeps track of the selected product itself; this only refreshes the confirm
     * button's enabled state.
     */
    @Override public void onItemClick(View v, BaseVH vh, int position) {
        updateConfirmBtn();
    }

    @OnClick(R.id.pay_tool_wx) protected void onWxClick() {
        setPayTool(PAY_TOOL_WX);
    }

    @OnClick(R.id.pay_tool_alipay) protected void onAlipayClick() {
        setPayTool(PAY_TOOL_ALIPAY);
    }

    /**
     * Type 1 counts a product as chosen when the delegate's selected index is 0 or more, and every
     * other type needs a plan. Example: userType 2, selectPlan 3 and selectPayTool 2 enable
     * confirm.
     */
    private void updateConfirmBtn() {
        boolean hasSelectProduct;

        if (userType == 1) {
            hasSelectProduct = delegate.getSelected() >= 0;
        } else {
            hasSelectProduct = (selectPlan != -1);
        }

        boolean hasSelectPayTool = (selectPayTool != -1);
        confirm.setEnabled(hasSelectProduct && hasSelectPayTool);
    }

    public void setPayTool(int payTool) {
        selectPayTool = payTool;
        updatePayToolCheckBoxes();
    }

    /**
     * Exactly the box that matches selectPayTool is checked and the other is cleared.
     */
    private void updatePayToolCheckBoxes() {
        wxCheckbox.setChecked(selectPayTool == PAY_TOOL_WX);
        alipayCheckBox.setChecked(selectPayTool == PAY_TOOL_ALIPAY);
        updateConfirmBtn();
    }

    /**
     * Runs only when confirm is enabled, so for type 1 the delegate already has a selection.
     */
    @OnClick(R.id.confirm) protected void charge() {
        int productValue = 0;
        int payPlan;

        if (userType == 1) {
            Product product = (Product) adapter.getDataByPosition(delegate.getSelected());
            // The server gets ten times the listed amount, e.g. the 20 item is sent as 200; type 2
            // users send 0 and let the plan decide.
            productValue = product.getValue() * 10;
            payPlan = 1;
        } else {
            payPlan = selectPlan;
        }

        // Copied to a local so the reply is cast by the tool that was in effect when the order was
        // sent, even if the selection changes before the reply.
        int payTool = selectPayTool;
        request().order().charge(productValue, payPlan, payTool)
                .compose(bindToLifecycle())
                .compose(DialogMaker.applyBlockDialog(this, R.string.submit_pay_info))
                .subscribe(object -> {
                    // The reply type depends on the tool: AliPayKey for Alipay, WxPayKey
                    // otherwise.
                    if (payTool == PAY_TOOL_ALIPAY) {
                        onGetAliPaySign((AliPayKey) object);
                    } else {
                        onGetWxPaySign((WxPayKey) object);
                    }
                }, this::onFail);
    }

    private void onGetWxPaySign(WxPayKey key) {
        // A blocking dialog covers the hand-off to WeChat, and both callbacks dismiss it before
        // reporting.
        DialogMaker.showBlockLoadingDialog(this, R.string.launch_wx_pay);
        WechatPayModel model = new WechatPayModel(key.getAppid(), key.getPartnerid()
                , key.getPrepayid(), key.getWpackage(), key.getNoncestr()
                , key.getTimestamp(), key.getSign());
        PayHelper.doWxPay(this, key.getAppid(), model, new OnRequestListener() {
            @Override public void onSuccess(String message) {
                DialogMaker.dismissProgressDialog();
                onPayResult(true);
            }

            @Override public void onError(String message) {
                DialogMaker.dismissProgressDialog();
                onPayResult(false);
            }
        });
    }

    private void onGetAliPaySign(AliPayKey payKey) {
        final String orderInfo = payKey.getOrderString();
        // An empty order string means there is nothing to pay, so the SDK is not launched.
        if (TextUtils.isEmpty(orderInfo)) {
            ToastUtils.showShortToast(R.string.order_fail);
        } else {
            Observable.just(0)
                    .map(ignored -> {
                        PayTask alipay = new PayTask(this);
                        Map<String, String> result = alipay.payV2(orderInfo, false);
                        PayResult payResult = new PayResult(result);
                        return TextUtils.equals(payResult.getResultStatus(), "9000");
                    }).compose(RxUtil.applySchedulers())
                    .compose(bindToLifecycle())
                    .compose(DialogMaker.applyBlockDialog(this, R.string.launch_alipay))
                    .doOnTerminate(() -> RxUtil.connect(request().user().getForceUserInfo()))
                    .subscribe(this::onPayResult, this::onPayFailed);
        }
    }

    private void onPayFailed(Throwable throwable) {
        ToastUtils.showShortToast(R.string.pay_failed);
    }

    private void onPayResult(Boolean result) {
        // User info is refreshed after every outcome; on success the wallet screen also closes.
        RxUtil.connect(request().user().getForceUserInfo());

        if (result) {
            ToastUtils.showShortToast(R.string.pay_success);
            finish();
        } else {
            ToastUtils.showShortToast(R.string.pay_failed);
        }
    }

    private void onFail(Throwable throwable) {
        ToastUtils.showShortToast(R.string.order_fail);
    }

    @OnClick(R.id.return_deposit)
    protected void returnDeposit() {
        // The reply's content is ignored; on failure the toast shows the throwable's own message.
        request().order().returnDeposit().compose(DialogMaker.applyBlockDialog(this, R.string.returning_deposit))
                .subscribe(object -> {
                    ToastUtils.showShortToast(R.string.return_deposit_success);
                }, throwable -> {
                    ToastUtils.showShortToast(throwable.getMessage());
                });
    }

    /**
     * Spacing for the four-column grid: first-column items get no left gap and the others get
     * space pixels, and items after the first row get a fixed top gap of 10.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example: position 5 is column 1 of row 2, so left = space (10) and top = 10;
            // position 0 gets 0 and 0.
            if (parent.getChildAdapterPosition(view) % 4 == 0) {
                outRect.left = 0;
            } else {
                outRect.left = space;
            }
            // 给一定距离的像素
            if (parent.getChildAdapterPosition(view) >= 4) {
                outRect.top = 10;
            } else {
                outRect.top = 0;
            }
        }
    }
}
