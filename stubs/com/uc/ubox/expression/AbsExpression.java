/*
 * Stand-in for the UBox template renderer SDK (com.uc.ubox), which no public registry serves.
 * A function that template expressions can call: onCall gets its name and arguments and gives
 * the result as text.
 */
package com.uc.ubox.expression;

public abstract class AbsExpression {
    public abstract String onCall(String function, String[] args);
}
