package com.zf.zbuild;

import android.app.Application;

/**
 * Application base of the build. GameApplication adds the game's start-up to it.
 */
public class BaseApplication extends Application {
}
