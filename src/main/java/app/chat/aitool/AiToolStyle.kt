/*
 * Holds the display settings of one tool bar entry: colours as name strings, and start padding,
 * end padding and height converted from dp to pixels when the object is built.
 */
package app.chat.aitool

import util.DimenUtil

/**
 * 工具栏条目样式
 */
class AiToolStyle {
    //背景颜色和边框颜色
    var bgColor = "OnPage_Bg_Grey4"
    var activeBgColor = "Button_LightBlue"
    var borderColor = "transparent"
    var iconColor = "transparent"
    //文字颜色
    val textColor = "Text_Black"
    //按钮颜色
    var buttonColor = "Button_Blue"

    var paddingStart = DimenUtil.dpToPxI(10f)
    var paddingEnd = DimenUtil.dpToPxI(17f)
    var height = DimenUtil.dpToPxI(32f)
    var cornerShown = false
}
