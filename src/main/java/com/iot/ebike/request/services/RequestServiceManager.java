/*
 * Builds one proxied instance of each service interface on first access, each wrapping its Impl
 * over a RequestCore made from the session and shared by all of them. Login state drives the
 * cache: onAuthed starts a user-info request and then releases pending requests, while onUnAuth
 * discards pending requests and drops every cached proxy. After onUnAuth, the next accessor call
 * builds a fresh Impl and proxy, and the RequestCore is kept and reused.
 */
package com.iot.ebike.request.services;

import com.iot.ebike.request.RequestCore;
import com.iot.ebike.request.services.impl.AuthServiceImpl;
import com.iot.ebike.request.services.impl.BikeServiceImpl;
import com.iot.ebike.request.services.impl.DispersiveServiceImpl;
import com.iot.ebike.request.services.impl.OrderServiceImpl;
import com.iot.ebike.request.services.impl.TripServiceImpl;
import com.iot.ebike.request.services.impl.UserServiceImpl;
import com.iot.ebike.session.Session;
import com.iot.ebike.util.RxUtil;

/**
 * @package: com.iot.ebike.request.services
 * @description: 服务管理，如果需要添加新的Service统一在管理里面添加
 */

public class RequestServiceManager {

    private AuthService authService;

    private UserService userService;

    private BikeService bikeService;

    private TripService tripService;

    private OrderService orderService;

    private DispersiveService dispersiveService;

    private RequestCore core;

    /**
     * Each manager owns exactly one RequestCore, and every service it creates shares that core.
     */
    public RequestServiceManager(Session session) {
        core = new RequestCore(session);
    }

    public void onAuthed() {
        // The forced user-info request is connected before dealPending runs on the queued calls.
        RxUtil.connect(user().getForceUserInfo());
        core.dealPending();
    }

    public void onUnAuth() {
        // Pending requests are cleared first, so none of them run against the services that are
        // about to be dropped.
        core.clearPending();

        authService = null;
        userService = null;
        bikeService = null;
        tripService = null;
        orderService = null;
        dispersiveService = null;
    }

    /**
     * Built on first call and cached until onUnAuth; every accessor below follows the same
     * pattern.
     */
    public AuthService auth() {
        if (authService == null) {
            authService = createService(AuthService.class, new AuthServiceImpl(core));
        }

        return authService;
    }

    public UserService user() {
        if (userService == null) {
            userService = createService(UserService.class, new UserServiceImpl(core));
        }

        return userService;
    }

    public BikeService bike() {
        if (bikeService == null) {
            bikeService = createService(BikeService.class, new BikeServiceImpl(core));
        }

        return bikeService;
    }

    public TripService trip() {
        if (tripService == null) {
            tripService = createService(TripService.class, new TripServiceImpl(core));
        }

        return tripService;
    }

    public OrderService order() {
        if (orderService == null) {
            orderService = createService(OrderService.class, new OrderServiceImpl(core));
        }

        return orderService;
    }

    public DispersiveService dispersive() {
        if (dispersiveService == null) {
            dispersiveService = createService(DispersiveService.class, new DispersiveServiceImpl(core));
        }

        return dispersiveService;
    }

    /**
     * Each service needs a new handler because a handler stores a single target.
     */
    private <T> T createService(Class<T> tClass, RequestService service) {
        RequestInvocationHandler<T> handler = new RequestInvocationHandler<>();
        return handler.create(tClass, service);
    }

}
