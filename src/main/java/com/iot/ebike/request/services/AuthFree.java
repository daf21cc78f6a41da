/*
 * Runtime method marker letting the proxy handler send a call without first requiring login.
 */
package com.iot.ebike.request.services;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AuthFree {

}
