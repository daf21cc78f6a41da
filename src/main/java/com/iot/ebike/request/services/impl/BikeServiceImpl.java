package com.iot.ebike.request.services.impl;

import com.iot.ebike.request.RequestCore;
import com.iot.ebike.request.model.Bike;
import com.iot.ebike.request.model.KeySource;
import com.iot.ebike.request.model.LockInfo;
import com.iot.ebike.request.model.LockKey;
import com.iot.ebike.request.model.LockRecord;
import com.iot.ebike.request.model.Result;
import com.iot.ebike.request.model.Site;
import com.iot.ebike.request.param.Location;
import com.iot.ebike.request.param.ParamBikeNo;
import com.iot.ebike.request.services.BikeService;
import com.iot.ebike.request.services.RequestService;
import com.iot.ebike.ui.ble.BleUtil;
import com.iot.ebike.util.TimeUtil;

import java.util.List;

import rx.Observable;

/**
 * Turns bike and lock calls into request objects for the bike API and unwraps the data from each
 * Result. Location searches build a lat/lng body, trade records are reshaped through BleUtil and
 * TimeUtil, and key and info lookups send a MAC or bike number. The class holds no state, so each
 * call stands alone.
 */
public class BikeServiceImpl extends RequestService<BikeService.API> implements BikeService {


    public BikeServiceImpl(RequestCore core) {
        super(core);
    }

    @Override
    public Observable<List<Bike>> nearby(double lat, double lng) {
        // nearby and nearbySite send the same Location body and differ only in the endpoint and
        // the list type they unwrap.
        Location location = new Location();
        location.setLat(lat);
        location.setLng(lng);
        return getService()
                .nearby(location)
                .map(Result::getData);
    }

    @Override
    public Observable<List<Site>> nearbySite(double lat, double lng) {
        Location location = new Location();
        location.setLat(lat);
        location.setLng(lng);
        return getService()
                .nearbySite(location)
                .map(Result::getData);
    }

    @Override
    public Observable<Boolean> tradeRecord(String phone, String bikeTradeNo,
                                           String timestamp, String transType,
                                           String mackey,
                                           String index,
                                           String cap, String vol,
                                           double lat, double lng, boolean locationIn) {
        LockRecord record = new LockRecord();
        // Phone and transaction type both go through BleUtil.removeFirst0, and the bike-side
        // timestamp is converted with TimeUtil.bikeTime2Server, before upload.
        record.setPhoneNumber(BleUtil.removeFirst0(phone));
        record.setTimestamp(TimeUtil.bikeTime2Server(timestamp));
        // Coordinates are sent as their String.valueOf text, so 31.5 becomes "31.5".
        record.setLat(String.valueOf(lat));
        record.setLng(String.valueOf(lng));
        record.setTranstype(BleUtil.removeFirst0(transType));
        record.setIndex(index);
        record.setMackey(mackey);
        record.setCap(cap);
        record.setVol(vol);
        record.setTradeNo(bikeTradeNo);
        // The boolean is sent as an int: true gives 1, false gives 0.
        record.setInside(locationIn?1:0);

        // The caller gets only true on success; the server's Result body is dropped.
        return getService()
                .tradeRecord(record)
                .map(r -> true);
    }

    @Override
    public Observable<LockKey> getLockKey(String deviceMac, String keySource) {
        KeySource source = new KeySource();
        // The device MAC is converted to the server's MAC format before the key is requested. The
        // key source is passed through unchanged.
        source.setbMac(BleUtil.convertMacToServerMac(deviceMac));
        source.setKeySource(keySource);

        return getService()
                .getLockKey(source)
                .map(Result::getData);
    }

    @Override
    public Observable<LockInfo> getLockInfoByNo(String no) {
        ParamBikeNo bikeNo = new ParamBikeNo();
        bikeNo.setBikeNo(no);

        // The bike number goes to the server exactly as given.
        return getService()
                .getLockInfoByNo(bikeNo)
                .map(Result::getData);
    }

}
