/*
 * Abstract reader view model base that adds nothing to BaseViewModel.
 */
package com.uc.application.novel.readerbusiness.vm;

import lifecycle.BaseViewModel;

abstract class ReaderBaseViewModel extends BaseViewModel{

}
