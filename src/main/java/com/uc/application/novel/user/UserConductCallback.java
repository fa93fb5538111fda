package com.uc.application.novel.user;

/** Hears the outcome of a user conduct request; the same contract as {@link ConductCallback}. */
public interface UserConductCallback extends ConductCallback {
}
