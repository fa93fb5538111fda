/*
 * Adds nothing to BaseSaveFormPromptHandler; SaveFormController creates one for each save prompt.
 */
package com.alrivik.feature.saveform.prompt;

import wx1.BaseSaveFormPromptHandler;

public class SaveFormPromptHandler extends BaseSaveFormPromptHandler {


}
