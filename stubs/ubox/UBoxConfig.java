/*
 * Stand-in for the UBox template renderer SDK (com.uc.ubox), which no public registry serves.
 * The config of a UBox page: what MSG_OPEN_UBOX_WINDOW carries and a NormalSADocument is built
 * from.
 */
package ubox;

public class UBoxConfig {
}
