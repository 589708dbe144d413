package com.fenrorel.android.gms.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for Play services' KeepName: tells the shrinker to keep the class name.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface KeepName {
}
