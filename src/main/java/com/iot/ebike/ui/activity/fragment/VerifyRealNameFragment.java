/*
 * Collects a real name and an ID card number, enables the next button only while both pass
 * validation, and submits them for real-name verification. Every text change in either field runs
 * checkInputs through combineLatest, which updates the button. On click, requestVerifyRealName
 * reads both fields and shows a blocking dialog while the request runs. On success it calls
 * onVerifyRealName on the host, which is cast to CompletionInfoActivity; failures are shown as
 * toasts.
 */
package com.iot.ebike.ui.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.utils.ToastUtils;
import com.github.yoojia.inputs.Input;
import com.github.yoojia.inputs.InputProviders;
import com.github.yoojia.inputs.NextInputs;
import com.github.yoojia.inputs.StaticScheme;
import com.github.yoojia.inputs.ValueScheme;
import com.iot.ebike.R;
import com.iot.ebike.base.BaseFragment;
import com.iot.ebike.request.exception.ApiException;
import com.iot.ebike.ui.activity.CompletionInfoActivity;
import com.iot.ebike.ui.uitl.DialogMaker;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.trello.rxlifecycle.android.FragmentEvent;

import rx.Observable;

/**
 * @classname: VerifyRealNameFragment
 */
public class VerifyRealNameFragment extends BaseFragment {

    @BindView(R.id.user_name)
    TextView username;
    @BindView(R.id.id_card)
    TextView idCard;
    @BindView(R.id.next)
    View next;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.real_name_fragment,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // afterTextChangeEvents emits once on subscribe, so the button's initial state is set
        // before any typing. The subscription lasts until DESTROY rather than DESTROY_VIEW.
        Observable.combineLatest(
                RxTextView.afterTextChangeEvents(ButterKnife.findById(view, R.id.user_name)),
                RxTextView.afterTextChangeEvents(ButterKnife.findById(view, R.id.id_card)),
                this::checkInputs)
        .compose(bindUntilEvent(FragmentEvent.DESTROY))
        .subscribe(this::updateNextBtn);
    }

    private void updateNextBtn(Boolean enable){
        next.setEnabled(enable);
    }

    private Boolean checkInputs(TextViewAfterTextChangeEvent e1,TextViewAfterTextChangeEvent e2){
        // Each check wraps a snapshot of the current text rather than reading the views again.
        Input username = InputProviders.fixedString(e1.editable().toString());
        Input idcard = InputProviders.fixedString(e2.editable().toString());
        NextInputs inputs = new NextInputs();
        // The name must be non-blank and at least two characters; the ID must pass the Chinese ID
        // card scheme. Example: a one-letter name fails MinLength(2), so next stays disabled.
        inputs.add(username, StaticScheme.NotBlank(), ValueScheme.MinLength(2))
                .add(idcard, StaticScheme.ChineseIDCard());
        return inputs.test();
    }

    // Verify
    // =====================================================================================================================================

    @OnClick(R.id.next)
    public void requestVerifyRealName(){
        String name = username.getText().toString();
        String id = idCard.getText().toString();
        // doOnSubscribe shows the dialog when the request starts, and doOnTerminate dismisses it
        // on either completion or error.
        request()
                .user()
                .verifyRealName(name,id)
                .doOnSubscribe(()-> DialogMaker.showBlockLoadingDialog(getActivity(),R.string.verifing_real_name))
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .doOnTerminate(DialogMaker::dismissProgressDialog)
                .subscribe(
                        result -> {
                            // A response that is not ok shows the generic request-error toast.
                            if(result.isOk()){
                                ((CompletionInfoActivity)getActivity()).onVerifyRealName();
                            }else{
                                ToastUtils.showShortToast(R.string.request_error);
                            }
                        },
                        error -> {
                            // The server's own message is shown for ApiException; any other error
                            // falls back to the generic text.
                            if(error instanceof ApiException){
                                ToastUtils.showShortToast(error.getMessage());
                            }else{
                                ToastUtils.showShortToast(R.string.request_error);
                            }
                        });
    }

}
