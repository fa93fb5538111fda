package com.alrivik.feature.personal.mianpage;

import app.evvevel.aloha.LiveBenefitChecker;

public final class PersonalPageRefHolder implements LiveBenefitChecker.LiveBenefitTarget {
    public final AccountSettingPresenter presenter;

    public PersonalPageRefHolder(AccountSettingPresenter presenter2) {
        this.presenter = presenter2;
    }
}
