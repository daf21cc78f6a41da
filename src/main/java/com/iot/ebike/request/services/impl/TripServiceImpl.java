package com.iot.ebike.request.services.impl;

import com.blankj.utilcode.utils.EmptyUtils;
import com.iot.ebike.request.RequestCore;
import com.iot.ebike.request.model.RentRecord;
import com.iot.ebike.request.model.Result;
import com.iot.ebike.request.model.Trip;
import com.iot.ebike.request.param.ParamTrip;
import com.iot.ebike.request.services.RequestService;
import com.iot.ebike.request.services.TripService;
import com.iot.ebike.util.RxUtil;
import com.iot.ebike.util.TimeUtil;
import com.galtavia.blelocker.library.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Loads the rider's trip history into one in-memory list, using startTime as a paging cursor. An
 * empty startTime fetches the newest trips and merges them at the front. A non-empty one loads the
 * next page and appends it. preTakeBike sends a rent request built from the bike number, location,
 * the session's phone number and a converted time, then refreshes user info.
 */
public class TripServiceImpl extends RequestService<TripService.API> implements TripService {


    private static final String TAG = "TripService";

    /**
     * A page shorter than this ends paging for appended loads.
     */
    private static final int PER_RESULT_MAX_LENGTH = 10;

    /**
     * Starts true and is only ever set to false here, so a refresh does not turn paging back on.
     */
    private boolean hasMore = true;
    private List<Trip> trips = new ArrayList<>();

    public TripServiceImpl(RequestCore core) {
        super(core);
    }


    @Override
    public List<Trip> getDatas() {
        return trips;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }


    @Override
    public Observable<Integer> getTrip(String startTime) {
        ParamTrip param = new ParamTrip();
        param.setStartTime(startTime);
        return getService()
                .getTrip(param)
                .map(datas -> datas == null? null:datas.getData())
                .doOnNext(tripList -> updateTrips(tripList, EmptyUtils.isNotEmpty(startTime)))
                .map(tripList -> EmptyUtils.isEmpty(tripList) ? 0 : tripList.size())
                ;
    }

    private void updateTrips(List<Trip> result, boolean append) {
        // A short page counts as the end only when appending; a refresh of any size leaves hasMore
        // unchanged.
        if (append && PER_RESULT_MAX_LENGTH > ListUtils.size(result)) {
            hasMore = false;
        }

        if(EmptyUtils.isEmpty(result)){
            return;
        }

        if (!append) {
            // Trips at the end of the fresh page that are already in the list are removed from the
            // list, working backwards until one is new. Example: list [C,B,A], page [E,D,C]: C is
            // removed, D stops the loop, giving [E,D,C,B,A].
            for (int i = result.size() - 1; i >= 0; i--) {
                Trip t = result.get(i);
                if (!trips.contains(t)) {
                    break;
                }
                trips.remove(t);
            }
            trips.addAll(0, result);
        }else {
            trips.addAll(result);
        }
    }

    @Override
    public Observable<Integer> getTrip() {
        return getTrip("");
    }

    @Override
    public Observable<Result> preTakeBike(String bikeNo,double lat,double lng, int utcsecond) {
        RentRecord r = new RentRecord();
        r.setLpBNo(bikeNo);
        r.setLat(lat);
        r.setLng(lng);
        // The phone number is read from the session's auth service, so it is empty when no login
        // data is held.
        r.setPhoneNumber(getCore().getSession().request().auth().getPhoneNumber());
        r.setTimestamp(TimeUtil.bikeTime2Server(String.valueOf(utcsecond)));

        return getService().preTakeBike(r)
                 .doOnNext(result -> RxUtil.connect(getManager().user().getForceUserInfo()))
                ;
    }

}
