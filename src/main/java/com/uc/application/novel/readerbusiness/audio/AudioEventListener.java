/*
 * An empty interface that declares no methods.
 */
package com.uc.application.novel.readerbusiness.audio;

public interface AudioEventListener {

}
