package com.iot.ebike.request.services.impl;

import android.text.TextUtils;

import com.iot.ebike.request.RequestCore;
import com.iot.ebike.request.meta.AbnormalState;
import com.iot.ebike.request.model.CurrTrip;
import com.iot.ebike.request.model.RealName;
import com.iot.ebike.request.model.Result;
import com.iot.ebike.request.model.UserInfo;
import com.iot.ebike.request.model.Vip;
import com.iot.ebike.request.services.RequestService;
import com.iot.ebike.request.services.UserService;
import com.iot.ebike.session.TripState;
import com.iot.ebike.ui.ble.BleUtil;
import com.iot.ebike.util.RxUtil;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Holds the rider's state as BehaviorSubjects, so subscribers get the latest value at once.
 * getForceUserInfo fetches user info and fans it out: VIP data is saved and emitted, then trip
 * state, current trip and abnormal state are derived, then the beacon flag. Other services call it
 * after actions that change the account.
 */
public class UserServiceImpl extends RequestService<UserService.API> implements UserService {


    private BehaviorSubject<Vip> userInfoSubject;
    private BehaviorSubject<TripState> tripStateSubject;
    private BehaviorSubject<CurrTrip> currentTrip;
    private BehaviorSubject<Boolean> shouldScanBeacon;
    private BehaviorSubject<AbnormalState> abnormalStateSubject;

    public UserServiceImpl(RequestCore core) {
        super(core);
        init();
    }

    private void init() {
        if(userDB()!=null) {
            // When a user database exists, the saved VIP info becomes the first value; otherwise
            // subscribers see nothing until the first fetch.
            this.userInfoSubject = BehaviorSubject.create(userDB().getPref().getVipInfo());
        }else {
            this.userInfoSubject = BehaviorSubject.create();
        }
        this.tripStateSubject = BehaviorSubject.create(TripState.NONE);
        this.currentTrip = BehaviorSubject.create();
        this.abnormalStateSubject = BehaviorSubject.create();
        this.shouldScanBeacon = BehaviorSubject.create(false);

    }

    @Override
    public BehaviorSubject<Vip> getVipInfo() {
        return userInfoSubject;
    }

    @Override
    public BehaviorSubject<TripState> tripState() {
        return tripStateSubject;
    }

    @Override
    public BehaviorSubject<CurrTrip> currentTrip() {
        return currentTrip;
    }

    @Override
    public BehaviorSubject<Boolean> shouldScanBeacon() {
        return shouldScanBeacon;
    }

    @Override
    public BehaviorSubject<AbnormalState> abnormalState() {
        return abnormalStateSubject;
    }

    private void updateVip(UserInfo userInfo) {
        Vip vip = userInfo.getVip();
        userDB().getPref().setVipInfo(vip);
        userInfoSubject.onNext(vip);
    }

    private void updateTripState(UserInfo info) {
        CurrTrip trip = null;
        Vip vip = null;
        if (info != null) {
            trip = info.getCurrTrip();
            if (trip != null) {
                // The server MAC is converted to the lock format before subscribers see it.
                trip.setbMac(BleUtil.covertToLockMac(trip.getbMac()));
            }
            vip = info.getVip();
        }
        TripState state;
        // No VIP gives NONE; a trip plus isInProcessTrip gives INTRIP; a VIP with no trip, or not
        // in a trip, gives NOT_INTRIP.
        if (vip == null) {
            state = TripState.NONE;
        } else if (trip != null && vip.isInProcessTrip()) {
            state = TripState.INTRIP;
        } else {
            state = TripState.NOT_INTRIP;
        }
        tripStateSubject.onNext(state);
        // currentTrip may emit null, which means there is no current trip.
        currentTrip.onNext(trip);
        if (vip != null) {
            AbnormalState abnormalState = null;
            // A missing deposit comes before a pending trade number. When neither applies, null is
            // emitted to clear an earlier state; with no VIP nothing is emitted.
            if (!vip.isDeposited()) {
                abnormalState = new AbnormalState(AbnormalState.Type.DEPOSIT);
            } else if (!TextUtils.isEmpty(info.getTradeNo())) {
                abnormalState = new AbnormalState(AbnormalState.Type.TRIP, info.getTradeNo());
            }
            abnormalStateSubject.onNext(abnormalState);
        }
    }

    @Override
    public Observable<UserInfo> getForceUserInfo() {
        return getService()
                .getUserInfo()
                .map(Result::getData)
                .doOnNext(r -> {
                    // VIP data is stored and emitted before the trip state is derived, then the
                    // beacon flag is emitted last.
                    updateVip(r);
                    updateTripState(r);
                    shouldScanBeacon.onNext(r.isUseBeacon());
                });
    }

    @Override
    public Observable<Result> verifyRealName(String name, String idCard) {
        RealName real = new RealName(name, idCard);
        return getService()
                .verifyRealName(real)
                .doOnNext(r -> RxUtil.connect(getForceUserInfo()));
    }

}
