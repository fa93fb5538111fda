package com.alrivik.chat_native.input

/**
 * value is the source's string form, for example VOICE gives "voice".
 */
enum class InputQuerySource(val value: String) {
    //软键盘输入上屏
    INPUT("input"),
    //点击SUG来源
    SUGGESTION("suggestion"),
    //语音输入来源
    VOICE("voice"),
    //扫题解题
    CAMERA_STUDY("camera_study"),
    //AI输入补全PAA来源
    SUG_PAA("sug_paa"),
    //input框url点击发送
    INPUT_URL("input_url"),
    //actionbar来源
    ACTION_BAR("action_bar"),
    //点击paa抽屉
    PAA_CLICK("paa_click")
}
