/*
 * Stand-in for the Baidu push SDK's Application base class, which cannot be had here.
 * It is a plain Application; no push service is started.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
