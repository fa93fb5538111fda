/*
 * Stand-in for the UBox template renderer SDK (com.uc.ubox), which no public registry serves.
 * Told an action a template triggers (a URL-like string with its parameter); true when handled.
 */
package com.uc.ubox.delegate;

public interface IUBoxActionListener {
    boolean onUBoxAction(String action, Object param);
}
