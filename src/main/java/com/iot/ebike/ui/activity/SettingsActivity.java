/*
 * Shows the settings screen as a vertical list of separator and arrow rows, sends row taps to
 * contact, cache clearing, feedback and about actions, and offers a logout button. onCreate builds
 * the adapter before filling the shared settings list, so updateSettings can rely on both
 * existing. A tap travels from the delegate's click listener to onItemClick, which reads the row's
 * tag and hands it to launchByTag. Logout ends the session behind a blocking dialog and closes the
 * screen only when that succeeds.
 */
package com.iot.ebike.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.iot.ebike.R;
import com.iot.ebike.app.AppProfile;
import com.iot.ebike.base.BaseActivity;
import com.iot.ebike.base.adpter.BaseAdapter;
import com.iot.ebike.base.adpter.BaseVH;
import com.iot.ebike.session.SessionManager;
import com.iot.ebike.ui.activity.vh.SettingDelegate;
import com.iot.ebike.ui.activity.vh.SettingVH;
import com.iot.ebike.ui.activity.vo.SettingItem;
import com.iot.ebike.ui.uitl.DialogMaker;
import com.iot.ebike.ui.uitl.ToolbarHelper;
import com.iot.ebike.util.RxUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * @classname: SettingsActivity
 */
public class SettingsActivity extends BaseActivity {

    @BindView(R.id.settings)
    RecyclerView recyclerView;

    /**
     * Renders the rows and reports row taps back through the click listener set in configAdapter.
     */
    private SettingDelegate delegate;

    private BaseAdapter adapter;

    private List<SettingItem> settings;

    /**
     * Needs no extras, because every row and URL is resolved at tap time.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int layout() {
        return R.layout.settings_activity;
    }

    @Override
    protected void setupToolBar(@NonNull View toolbar) {
        ToolbarHelper.centerTitle(toolbar,R.string.settings);
        ToolbarHelper.backToolBar(this,toolbar);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: configAdapter creates the settings list and adapter that updateSettings
        // clears and fills, so reversing the calls would dereference null fields.
        configAdapter();
        updateSettings();
    }

    private void configAdapter(){
        delegate = new SettingDelegate();
        // The method reference hands each tap's view, holder and position to onItemClick.
        delegate.setItemClickListener(this::onItemClick);
        settings = new ArrayList<>();
        // The adapter gets the same list instance that updateSettings later clears and refills.
        adapter = new BaseAdapter(delegate,settings);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    // OnItemClick
    // ===================================================================================================================

    private void onItemClick(View v,BaseVH vh,int position){
        // Taps on holders other than SettingVH are ignored; for a SettingVH, the tag of its bound
        // item picks the action.
        if(vh instanceof SettingVH){
            int tag = ((SettingVH) vh).getData().getTag();
            launchByTag(tag);
        }
    }

    // Tags: 0 contact, 1 clear cache, 2 feedback, 3 about
    private  void launchByTag(int tag){
        // Tags that match no case fall through to default and do nothing.
        switch (tag){
            case SettingDelegate.Tag.CONTACT_US:{
                // The URL is read from the app preferences at tap time, so a changed value takes
                // effect without rebuilding the list.
                WebViewActivity.start(SettingsActivity.this, AppProfile.pref().getContactUrl());
            }
            break;

            case SettingDelegate.Tag.CLEAR_CACHE:{
                clearCache();
            }break;

            case SettingDelegate.Tag.USER_FEEDBACK:{
                CustomServiceActivity.start(this);
            }
            break;

            case SettingDelegate.Tag.ABOUT_US:{
                WebViewActivity.start(SettingsActivity.this,AppProfile.pref().getAboutUrl());
            }
            break;

            default:
                break;
        }
    }

    /**
     * The one-second timer emits on RxJava's computation scheduler, so Glide's clearDiskCache runs
     * in doOnNext off the main thread. The success toast follows once the stream passes
     * RxUtil.applySchedulers.
     */
    private void clearCache(){
        Observable.timer(1, TimeUnit.SECONDS)
                .doOnNext(time -> Glide.get(this).clearDiskCache())
                .compose(RxUtil.applySchedulers())
                .subscribe(time -> {
                    ToastUtils.showShortToast(R.string.clear_cache_success);
                });
    }

    // Settings list
    // ===================================================================================================================

    private void updateSettings(){
        // Clearing first means a repeated call rebuilds the same six rows instead of appending
        // duplicates.
        settings.clear();
        // Separator rows carry no title. The two separators split the list into one group for
        // contact and clear cache and another for feedback and about.
        settings.add(new SettingItem(SettingDelegate.Type.SEPARATE_TYPE,SettingDelegate.Tag.SEPARATE,null));
        settings.add(new SettingItem(SettingDelegate.Type.ARROW_TYPE_SINGLE,SettingDelegate.Tag.CONTACT_US,getString(R.string.contact_us)));
        settings.add(new SettingItem(SettingDelegate.Type.ARROW_TYPE_SINGLE,SettingDelegate.Tag.CLEAR_CACHE,getString(R.string.clear_cache)));
        settings.add(new SettingItem(SettingDelegate.Type.SEPARATE_TYPE,SettingDelegate.Tag.SEPARATE,null));
        settings.add(new SettingItem(SettingDelegate.Type.ARROW_TYPE_SINGLE,SettingDelegate.Tag.USER_FEEDBACK,getString(R.string.feedback)));
        settings.add(new SettingItem(SettingDelegate.Type.ARROW_TYPE_SINGLE,SettingDelegate.Tag.ABOUT_US,getString(R.string.about_us)));
        // The list is already the adapter's own list, and notifyDataSetChanged redraws every row.
        adapter.setDatas(settings);
        adapter.notifyDataSetChanged();
    }

    // Logout
    // ===================================================================================================================

    @OnClick(R.id.logout)
    protected void logout(){
        // The blocking dialog stays up while the session exits. On success the screen finishes; on
        // error a toast appears and the user stays here.
        SessionManager
                .get()
                .exit()
                .compose(DialogMaker.applyBlockDialog(this,R.string.logouting))
                .subscribe(
                        aBoolean -> finish(),
                        throwable -> ToastUtils.showShortToast(R.string.logout_failed));
    }

}
