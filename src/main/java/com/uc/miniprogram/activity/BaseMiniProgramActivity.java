package com.uc.miniprogram.activity;

import android.app.Activity;

/** The base of the activities that host a mini program; login flows return to it. */
public abstract class BaseMiniProgramActivity extends Activity {
}
